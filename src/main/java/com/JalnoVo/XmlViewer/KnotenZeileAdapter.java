package com.JalnoVo.XmlViewer;

import com.JalnoVo.Android.Widget.LazyListAdapter;
import com.JalnoVo.XmlViewer.parser.XmlNode;

public class KnotenZeileAdapter
        extends LazyListAdapter<XmlNode, KnotenZeile>
{
    @Override
    protected XmlNode getItem(KnotenZeile item)
    {
        return item.getKnoten();
    }

    @Override
    protected void bindView(KnotenZeile v, XmlNode orig)
    {
        // setKnoten refreshes the whole row, including the expander and the text.
        v.setKnoten(orig);
    }

    @Override
    protected int getItemType(XmlNode path)
    {
        // Every node uses the same row layout, so all rows share one view type.
        return R.layout.knotenzeile;
    }
}
