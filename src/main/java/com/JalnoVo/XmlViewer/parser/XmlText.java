package com.JalnoVo.XmlViewer.parser;

import com.JalnoVo.XmlViewer.ColoredTextBuilder;

public class XmlText extends XmlNode
{
    private String text = "";
    /**
     * Null until the first entity reference; from then on it holds the source form with references
     * kept. After "a ", entity amp with text "&", then " b", text is "a & b" and rawText is "a
     * &amp; b".
     */
    private String rawText;
    private String renderedText;

    @Override
    public CharSequence render(int[] drawableState)
    {
        if (renderedText == null)
        {
            renderedText = firstNonBlankLine(text, "");
        }

        ColoredTextBuilder coloredText=new ColoredTextBuilder(drawableState);
        coloredText.appendColored(renderedText,4);
        return coloredText;
    }

    @Override
    public CharSequence getText()
    {
        // Prefers the source form with entity references.
        if (rawText != null)
            return rawText;
        else
            return text;
    }

    public void appendText(String text, String entityName)
    {
        if (entityName == null)
        {
            this.text = this.text + text;
            if (rawText != null)
                rawText = rawText + text;
            renderedText = null;
        }
        else
        {
            if (rawText == null)
                rawText = this.text;
            this.text = this.text + text;
            this.rawText = this.rawText + "&" + entityName + ";";
            // Clears the cached first line so render recomputes it.
            renderedText = null;
        }
    }

    public CharSequence getTextValue()
    {
        return text;
    }
}
