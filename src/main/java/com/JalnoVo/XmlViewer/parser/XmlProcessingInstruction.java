/*
 * Processing-instruction node: the row shows the raw content in color 0, and getText rebuilds the
 * markup, turning "xml-stylesheet href='a'" into "<?xml-stylesheet href='a'?>".
 */
package com.JalnoVo.XmlViewer.parser;

import com.JalnoVo.XmlViewer.ColoredTextBuilder;

public class XmlProcessingInstruction extends XmlNode
{
    private String content;

    public XmlProcessingInstruction(String content)
    {
        this.content = content;
    }

    @Override
    public CharSequence render(int[] drawableState)
    {
        ColoredTextBuilder text=new ColoredTextBuilder(drawableState);
        text.appendColored(content,0);
        return text;
    }

    @Override
    public CharSequence getText()
    { return "<?"+content+"?>"; }
}
