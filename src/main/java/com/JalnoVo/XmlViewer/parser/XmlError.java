/*
 * Error row whose title is a single line and whose text is the full message.
 */
package com.JalnoVo.XmlViewer.parser;

import com.JalnoVo.XmlViewer.ColoredTextBuilder;

public class XmlError extends XmlNode
{
    public final String title;
    public final String message;

    public XmlError(Exception e)
    {
        message=messageOf(e);
        title=firstNonBlankLine(message,"Error");
    }

    /**
     * Falls back to toString when the message is null or empty, and to "Error" for a null
     * throwable.
     */
    private String messageOf(Throwable e)
    {
        if(e==null)
            return "Error";

        String msg=e.getMessage();
        if((msg==null)||(msg.length()<1))
            msg=e.toString();
        return msg;
    }

    @Override
    public CharSequence render(int[] drawableState)
    {
        ColoredTextBuilder text=new ColoredTextBuilder(drawableState);
        text.appendColored(title, 7);
        return text;
    }

    @Override
    public CharSequence getText()
    { return message; }

    public XmlError(Throwable e,String title)
    {
        this.title=title;
        message=this.title+"\n"+messageOf(e);
    }
}
