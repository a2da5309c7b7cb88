/*
 * Row-size resizer bound to a LazyListView, passing its size bounds and takeSmaller flag to
 * ItemSizeResizer.
 */
package com.JalnoVo.XmlViewer;

import com.JalnoVo.Android.Widget.LazyListView;

class UnitResizer extends LazyListView.ItemSizeResizer
{
	final ActivityMain activity;
	UnitResizer(ActivityMain activity, LazyListView list, float lo, float hi, boolean takeSmaller)
	{
		list.super(lo, hi, takeSmaller);
		this.activity = activity;
	}

	@Override
	public void onItemSizeChanged(int size)
	{
	}
}
