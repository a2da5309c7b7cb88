/*
 * Pairs a prefix with a URI; forPrefix supplies fallbacks for prefixes that no element declares.
 */
package com.JalnoVo.XmlViewer.parser;

public class XmlNamespace
{
    public final String prefix;
    public final String uri;

    public XmlNamespace(String prefix,String uri, XmlElement element)
    {
        this.prefix=prefix;
        this.uri=uri;
    }

    public boolean isDefaultPrefix()
    { return prefix.length()<1; }

    /**
     * Shared for the empty prefix, with both prefix and uri empty.
     */
    public static XmlNamespace EMPTY=new XmlNamespace("","",null);

    /**
     * A null or empty prefix maps to EMPTY; any other undeclared prefix gets the uri "?".
     */
    public static XmlNamespace forPrefix(String prefix,XmlElement elem)
    {
        if((prefix==null)||(prefix.length()<1))
            return XmlNamespace.EMPTY;
        else
            return new XmlNamespace(prefix,"?",elem);
    }
}
