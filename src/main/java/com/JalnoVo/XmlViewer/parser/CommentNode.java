/*
 * Holds a comment's text; the tree row shows its first non-blank line in palette slot 5, with
 * "Comment" passed as the fallback, and getText wraps the full text in comment markers.
 */
package com.JalnoVo.XmlViewer.parser;

import com.JalnoVo.XmlViewer.ColoredTextBuilder;

public class CommentNode extends XmlNode {
    private final String firstLine;
    public final String text;

    public CommentNode(String text) {
        this.text = text;
        firstLine = firstNonBlankLine(text, "Comment");
    }

    @Override
    public CharSequence render(int[] drawableState) {
        ColoredTextBuilder r = new ColoredTextBuilder(drawableState);
        r.appendColored(firstLine, 5);
        return r;
    }

    @Override
    public CharSequence getText() {
        return "<!-- " + text + "-->";
    }
}
