/*
 * Binds XML nodes to KnotenZeile rows for LazyListAdapter: a row reports its node back through
 * getKnoten, and every node uses the single knotenzeile layout as its item type.
 */
package com.JalnoVo.XmlViewer;

import com.JalnoVo.Android.Widget.LazyListAdapter;
import com.JalnoVo.XmlViewer.parser.XmlNode;

public class KnotenZeileAdapter
        extends LazyListAdapter<XmlNode, KnotenZeile>
{
    @Override
    protected XmlNode getItem(KnotenZeile row)
    {
        return row.getKnoten();
    }

    @Override
    protected void bindView(KnotenZeile row, XmlNode node)
    {
        row.setKnoten(node);
    }

    @Override
    protected int getItemType(XmlNode node)
    {
        return R.layout.knotenzeile;
    }
}
