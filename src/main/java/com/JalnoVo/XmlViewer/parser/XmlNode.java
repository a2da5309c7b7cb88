/*
 * Base of the viewer's node tree that also keeps the owning document's shownNodes list, the rows
 * on display, in step with the tree. Each node has a parent, children, an expanded flag and a
 * document reference; only a node that already has a document may adopt children, and addChild
 * passes it on to the child. addChild and setExpanded compute row positions from flatSize and
 * flatOffset and change shownNodes inside tasks passed to runReadLocked. NameParts splits
 * qualified names and resolves their namespace through findNamespace, which subclasses override.
 */
package com.JalnoVo.XmlViewer.parser;

import java.util.ArrayList;

import c.a.task.Executable;
import com.JalnoVo.XmlViewer.ColoredTextBuilder;

public abstract class XmlNode
{
    private boolean expanded=true;
    /**
     * -1 means not yet computed; getDepth fills it in.
     */
    private int depth=-1;
    protected ArrayList<XmlNode> children=new ArrayList<>();
    private XmlNode parent;
    private XmlDocument document;

    protected XmlNode(XmlDocument doc)
    { document=doc; }

    protected XmlNode()
    { }

    protected XmlNode(boolean isExpanded)
    { expanded=isExpanded; }

    public abstract CharSequence render(int[] drawableState);
    public abstract CharSequence getText();

    // position of the child in the flattened list, relative to this node
    private int flatOffset(XmlNode child)
    {
        if(child==null)
            return -1;

        int index=children.indexOf(child);
        if(index<0)
            return -1;

        // Each earlier sibling takes its own row plus its visible descendants; with children A
        // (expanded, two leaves) and B, the offset of B is 1 + 2 = 3.
        int offset=index;
        for(int idx=0;idx<index;idx++)
        { offset += children.get(idx).flatSize(); }

        return offset;
    }

    /**
     * Counts the rows below this node: a collapsed node has none, and a collapsed child still
     * counts its own row.
     */
    private int flatSize()
    {
        if(expanded==false)
            return 0;

        int size=children.size();
        int result=size;

        for(int idx=0;idx<size;idx++)
        {
            XmlNode child=children.get(idx);
            result+= child.flatSize();
        }

        return result;
    }

    /**
     * The parentless root gives -1, so its children, such as the document node, are at depth 0.
     */
    private int computeDepth()
    {
        if(parent==null)
            return -1;
        else
            return 1+parent.computeDepth();
    }

    /**
     * Inserts visible descendants in depth-first order from startIndex and returns the index after
     * the last one; two leaf children inserted at 5 and 6 return 7.
     */
    private int flatten(int startIndex)
    {
        if(expanded==false)
            return startIndex;

        for(XmlNode child:children)
        {
            document.shownNodes.add(startIndex, child);
            startIndex = child.flatten(startIndex+1);
        }
        return startIndex;
    }

    /**
     * Base nodes resolve no prefix; XmlElement overrides this.
     */
    public XmlNamespace findNamespace(String prefix)
    { return null; }

    protected class NameParts
    {
        public final String prefix;
        public final String localName;

        private XmlNamespace namespaceCache;

        /**
         * Splits at the first colon: "a:b:c" gives prefix "a" and local name "b:c", and null gives
         * two empty strings.
         */
        public NameParts(String name)
        {
            if(name==null)
            { prefix=""; localName=""; }
            else
            {
                int colon=name.indexOf(':');
                if(colon<0)
                { prefix=""; localName=name; }
                else
                {
                    prefix=name.substring(0,colon);
                    localName=name.substring(colon+1);
                }
            }
        }

        public void renderTo(ColoredTextBuilder builder,int prefixColor,int localColor)
        {
            if(prefix.length()>0)
            {
                builder.appendColored(prefix,prefixColor);
                builder.appendColored(":",0);
            }

            builder.appendColored(localName,localColor);
        }

        public void appendTo(StringBuilder builder)
        {
            if(prefix.length()>0)
            {
                builder.append(prefix);
                builder.append(':');
            }

            builder.append(localName);
        }

        public String getNamespaceUri()
        {
            XmlNamespace ns=getNamespace();
            return ns.uri;
        }

        /**
         * Resolved on first use through the enclosing node's findNamespace and cached; a null
         * result is looked up again on the next call.
         */
        public XmlNamespace getNamespace()
        {
            if(namespaceCache==null)
                namespaceCache=findNamespace(prefix);
            return namespaceCache;
        }
    }

    /**
     * Trims each line and returns the first non-empty one, or defVal if there is none; "\n  \n hi
     * \nx" gives "hi".
     */
    protected String firstNonBlankLine(String text,String defVal)
    {
        if(text==null)
            return defVal;

        int start=0;

        while(true)
        {
            String line;
            int end=text.indexOf('\n',start);
            if(end<0)
                line=text.substring(start).trim();
            else
            {
                line=text.substring(start,end).trim();
                start=end+1;
                if(line.length()<1)
                    continue;
            }

            if(line.length()<1)
                return defVal;
            else
                return line;
        }
    }

    /**
     * Only non-negative results stick, so a node asked before it is attached computes its depth
     * again later.
     */
    public int getDepth()
    {
        if(depth<0)
            depth=computeDepth();
        return depth;
    }

    public XmlNode getParent()
    { return parent; }

    public boolean hasChildren()
    { return children.size()>0; }

    public boolean isExpanded()
    { return expanded; }

    /**
     * True when every ancestor is expanded, which is when this node's own row is listed.
     */
    public boolean isParentShown()
    {
        if(parent==null)
            return true;
        else
            return parent.isShown();
    }

    /**
     * True when this node and all its ancestors are expanded, which is when its children are
     * listed.
     */
    public boolean isShown()
    {
        if(expanded==false)
            return false;
        else if(parent==null)
            return true;
        else if(parent.isShown())
            return true;
        else
            return false;
    }

    /**
     * The equality check runs on the calling thread before the task; the flag itself changes
     * inside the task.
     */
    public void setExpanded(final boolean value)
    {
        if(expanded==value)
            return;

        document.runReadLocked(new Executable()
        {
            @Override
            public void execute()
            {
                if(expanded)
                {
                    // The size is taken before collapsing because flatSize returns 0 once expanded
                    // is false.
                    int size=flatSize();
                    expanded = value;
                    if (size > 0 && isParentShown())
                    {
                        int index = document.shownNodes.indexOf(XmlNode.this);
                        // Rows are removed from the last back to the first so no removal shifts a
                        // row still to be removed; with index 4 and size 3 it removes 7, 6 and 5.
                        for (int k = index + size; k > index; k--)
                            document.shownNodes.remove(k);
                    }
                }
                else
                {
                    // The flag is set first because flatten returns at once on a collapsed node.
                    expanded = value;
                    if (children.size() > 0 && isParentShown())
                    {
                        int index = document.shownNodes.indexOf(XmlNode.this);
                        flatten(index + 1);
                    }
                }

                if(isParentShown()==false)
                    return;
            }
        });
    }

    /**
     * Throws unless this node has a document and the child is non-null and unattached; the child's
     * parent and document are set inside the task.
     */
    public void addChild(final XmlNode child)
    {
        if(document==null)
            throw new IllegalStateException("No Parent");

        if(child==null)
            throw new IllegalArgumentException("sub");

        if(child.parent!=null)
            throw new IllegalStateException("Added");

        document.runReadLocked(new Executable()
        {
            @Override
            public void execute()
            {
                child.document = document;
                child.parent = XmlNode.this;
                children.add(child);

                // When this node's children are hidden only the tree changes, and a later expand
                // lists the child through flatten.
                if(isShown()==false)
                    return;

                // flatOffset already counts the new child: after siblings with 1 and 0 visible
                // descendants it returns 3, so the child goes at index + 1 + 3.
                int index=document.shownNodes.indexOf(XmlNode.this);
                int offset=index+1+flatOffset(child);
                document.shownNodes.add(offset,child);
            }
        });
    }
}
