/*
 * Represents one start tag as a tree node whose children are its attributes, with namespace
 * declarations turned into namespace nodes. The constructor attaches the element to its parent and
 * then adds each attribute as a child; xmlns attributes also register an XmlNamespace on the
 * element. Prefix lookups walk up through enclosing elements, and an undeclared prefix gets a
 * fallback namespace recorded on the element.
 */
package com.JalnoVo.XmlViewer.parser;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import c.a.log.Logger;
import com.JalnoVo.XmlViewer.ColoredTextBuilder;

public class XmlElement extends XmlNode
{
    private static String TAG="Element";
    private NameParts name;
    private ArrayList<XmlNamespace> namespaces;

    public XmlElement(XmlNode parent, XmlPullParser parser)
    {
        this.name=new NameParts(parser.getName());

        parent.addChild(this);

        for(int idx=0;idx<parser.getAttributeCount();idx++)
        {
            String attName=parser.getAttributeName(idx);
            String attValue=parser.getAttributeValue(idx);
            addChild(createAttribute(attName,attValue));
        }
    }

    /**
     * "xmlns" alone declares the default namespace with prefix "", and "xmlns:svg" declares prefix
     * "svg"; names such as "xmlnsX" or a bare "xmlns:" stay ordinary attributes.
     */
    private XmlNode createAttribute(String name,String value)
    {
        XmlNamespace nspc;
        XmlnsNode nspcNode;

        if(name.startsWith("xmlns")==false)
            return new AttributeNode(name,value);

        if(name.length()==5)
        {
            nspc=new XmlNamespace("",value,this);
            nspcNode=new XmlnsNode(nspc);
        }
        else if(name.charAt(5)==':' && name.length()>6)
        {
            nspc=new XmlNamespace(name.substring(6),value,this);
            nspcNode=new XmlnsNode(nspc);
        }
        else
            return new AttributeNode(name,value);

        addNamespace(nspc);
        return nspcNode;
    }

    /**
     * Searches this element's declarations, then each enclosing element; the climb stops at the
     * first parent that is not an XmlElement, such as the document or root node, and returns null.
     */
    public XmlNamespace lookupNamespace(String prefix)
    {
        if(namespaces!=null)
            for(XmlNamespace test:namespaces)
            {
                if(prefix.equals(test.prefix))
                    return test;
            }

        if(getParent() instanceof XmlElement)
            return ((XmlElement)getParent()).lookupNamespace(prefix);
        else
            return null;
    }

    public String getNamespaceUri()
    { return name.getNamespaceUri(); }

    public XmlNamespace getNamespace()
    { return name.getNamespace(); }

    public String getPrefix()
    { return name.prefix; }

    public String getLocalName()
    { return name.localName; }

    /**
     * Reached from NameParts.getNamespace. An unresolved prefix gets XmlNamespace.forPrefix's
     * result, stored here so later lookups on this element and its descendants return the same
     * object.
     */
    @Override
    public XmlNamespace findNamespace(String prefix)
    {
        XmlNamespace ns=lookupNamespace(prefix);
        if(ns!=null)
            return ns;

        ns=XmlNamespace.forPrefix(prefix,this);
        addNamespace(ns);
        return ns;
    }

    @Override
    public CharSequence render(int[] drawableState)
    {
        ColoredTextBuilder text=new ColoredTextBuilder(drawableState);
        // The prefix uses color 3 and the local name color 1; NameParts writes the colon in color
        // 0.
        name.renderTo(text,3,1);
        return text;
    }

    @Override
    public CharSequence getText()
    {
        // Builds only the start tag: AttributeNode children are written, each after a space, and
        // nothing is closed. Name "p:item" with one attribute gives "<p:item ", that attribute,
        // then ">".
        StringBuilder text=new StringBuilder();

        text.append('<');
        name.appendTo(text);
        try
        {
            for (XmlNode child : children)
            {
                if (child instanceof AttributeNode)
                {
                    AttributeNode att = (AttributeNode) child;
                    text.append(' ');
                    att.appendTo(text);
                }
            }
        }
        catch(Exception e)
        {
            // A failure while walking the children is logged and the partial tag still gets its
            // ">".
            Logger.error(TAG,"name",e);
        }

        text.append('>');

        return text;
    }

    /**
     * The list is created on first use, so elements without declarations keep namespaces null.
     */
    void addNamespace(XmlNamespace value)
    {
        if(namespaces==null)
            namespaces=new ArrayList<>();
        namespaces.add(value);
    }
}
