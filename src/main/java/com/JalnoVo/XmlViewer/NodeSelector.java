/*
 * Lets the node list report a picked row: accept stores it as the activity's selected node and
 * shows it in the text and property fragments.
 */
package com.JalnoVo.XmlViewer;

import com.JalnoVo.Android.Widget.LazyListView;
import com.JalnoVo.XmlViewer.parser.XmlNode;

class NodeSelector extends LazyListView.ItemSelector
{
	final ActivityMain activity;
	NodeSelector(ActivityMain activity, LazyListView listView)
	{
		// ItemSelector is an inner class of LazyListView, so the list is passed as its enclosing
		// instance.
		listView.super();
		this.activity = activity;
	}
	@Override
	public boolean accept(Object item)
	{
		activity.selectedNode = (XmlNode) item;
		activity.textControl.setKnoten(activity.selectedNode);
		activity.propertyControl.showKnoten(activity.selectedNode);
		return true;
	}

}
