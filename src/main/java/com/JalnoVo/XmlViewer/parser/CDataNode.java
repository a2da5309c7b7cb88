/*
 * Holds a CDATA section's text; the tree shows only its first non-blank line, computed once here
 * with an empty fallback, while getText restores the full section inside CDATA markers.
 */
package com.JalnoVo.XmlViewer.parser;

import com.JalnoVo.XmlViewer.ColoredTextBuilder;

public class CDataNode extends XmlNode {
    private String text;
    private String firstLine;

    public CDataNode(String text) {
        this.text = text;
        firstLine = firstNonBlankLine(text, "");
    }

    @Override
    public CharSequence render(int[] drawableState) {
        ColoredTextBuilder r = new ColoredTextBuilder(drawableState);
        r.appendColored(firstLine, 0);
        return r;
    }

    @Override
    public CharSequence getText() {
        return "<![CDATA[" + text + "]]>";
    }
}
