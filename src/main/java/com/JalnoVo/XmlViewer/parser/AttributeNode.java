/*
 * Models one attribute as a name split by NameParts plus a raw value, placed under a parent node.
 * It renders a colored one-line form for the tree, builds a plain name="value" string for getText,
 * and resolves prefixes through the owning element, falling back to XmlNamespace.forPrefix with a
 * null second argument.
 */
package com.JalnoVo.XmlViewer.parser;

import com.JalnoVo.XmlViewer.ColoredTextBuilder;

public class AttributeNode extends XmlNode {
    private NameParts qname;
    private String value;

    public AttributeNode(String qn, String v) {
        qname = new NameParts(qn);
        value = v;
    }

    public String getName() {
        return qname.localName;
    }

    public String getNamespace() {
        return qname.getNamespaceUri();
    }

    public String getPrefix() {
        return qname.prefix;
    }

    public String getValue() {
        return value;
    }

    @Override
    public XmlNamespace findNamespace(String prefix) {
        // With no element parent, every prefix resolves to the fallback.
        XmlElement element = getElement();
        if (element == null) {
            return XmlNamespace.forPrefix(prefix, null);
        }
        // An empty prefix takes the element's own namespace; any other prefix is looked up through
        // the element, and a null from either becomes the fallback.
        XmlNamespace xns = prefix.length() < 1 ? element.getNamespace() : element.lookupNamespace(prefix);
        return xns == null ? XmlNamespace.forPrefix(prefix, null) : xns;
    }

    @Override
    public CharSequence render(int[] drawableState) {
        ColoredTextBuilder r = new ColoredTextBuilder(drawableState);
        // Numbers are ColorPalette slots: 3 and 2 for the name parts, 0 for '=', 4 for the
        // value.
        qname.renderTo(r, 3, 2);
        r.appendColored("=", 0);
        r.appendColored(value, 4);
        return r;
    }

    @Override
    public CharSequence getText() {
        StringBuilder tmp = new StringBuilder();
        appendTo(tmp);
        return tmp;
    }

    /**
     * The value is appended verbatim between double quotes.
     */
    void appendTo(StringBuilder builder) {
        qname.appendTo(builder);
        builder.append("=\"");
        builder.append(value);
        builder.append("\"");
    }

    /**
     * Null when there is no parent or the parent is not an XmlElement.
     */
    public XmlElement getElement() {
        XmlNode p = getParent();
        return p instanceof XmlElement ? (XmlElement) p : null;
    }
}
