package com.JalnoVo.XmlViewer.parser;

public class XmlLiteral extends XmlNode
{
    public final String value;

    public XmlLiteral(String value)
    { this.value=value; }

    /**
     * Returns the value itself, uncolored; drawableState is ignored.
     */
    @Override
    public CharSequence render(int[] drawableState)
    { return value; }

    @Override
    public CharSequence getText()
    { return value; }
}
