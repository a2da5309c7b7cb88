/*
 * Shows one namespace declaration in two forms: render builds a colored text from name, equals
 * sign and uri with the given drawable state, while getText returns the plain attribute text with
 * quotes. Both take the attribute name from getName, which gives the bare xmlns for the default
 * prefix.
 */
package com.JalnoVo.XmlViewer.parser;

import com.JalnoVo.XmlViewer.ColoredTextBuilder;

/**
 * The row of one namespace declaration: xmlns="uri" or xmlns:p="uri".
 */
public class XmlnsNode extends XmlNode {
    private final XmlNamespace namespace;

    public XmlnsNode(XmlNamespace namespace) {
        this.namespace = namespace;
    }

    public String getPrefix() {
        return namespace.prefix;
    }

    public String getNamespace() {
        return namespace.uri;
    }

    @Override
    public CharSequence render(int[] drawableState) {
        ColoredTextBuilder r = new ColoredTextBuilder(drawableState);
        r.appendColored(getName(), 6);
        r.appendColored("=", 0);
        r.appendColored(namespace.uri, 4);
        return r;
    }

    @Override
    public CharSequence getText() {
        // For prefix a and uri u this returns xmlns:a="u"; the rendered form has no quotes.
        return getName() + "=\"" + namespace.uri + "\"";
    }

    private String getName() {
        return namespace.isDefaultPrefix() ? "xmlns" : "xmlns:" + namespace.prefix;
    }
}
