package com.JalnoVo.Android.Tools;

import android.graphics.Rect;
import android.view.View;

public class LayoutBox
{
	public int height;
	public int width;
	public int top;
	public int left;

	/**
	 * setBounds zeroes top and left, so this is the full bounds height.
	 */
	public int getHeight()
	{
		return height - top;
	}

	public int getWidth()
	{
		return width - left;
	}

	public void setBounds(int left, int top, int right, int bottom)
	{
		this.top = 0;
		this.left = 0;
		// Bounds (10,20,110,70) give width 100 and height 50.
		this.width = right - left;
		this.height = bottom - top;
	}

	/**
	 * Layout a view at this box's left and top offset plus the view's margins.
	 *
	 * @param view The view to apply a layout to
	 * @param ef Rect that first receives the view's margins and then its
	 * left and top edges, with the right and bottom edges added to the margins;
	 * or null
	 * @return The value of argument "ef", or a new Rect if ef is null
	 */
	public Rect layoutView(View view, Rect ef)
	{
		if (ef == null)
			ef = new Rect();

		if (view == null)
		{
			ef.top = ef.left = ef.bottom = ef.right = 0;
			return ef;
		}

		// Apply margins to layout coordinates
		Rect margin = MeasureHelper.getMargins(view, ef);
		int width = view.getMeasuredWidth();
		int height = view.getMeasuredHeight();
		// Box left 10, margin left 4, measured width 50 give left 14 and right 64.
		int left = this.left + margin.left;
		int top = this.top + margin.top;
		int right = left + width;
		int bottom = top + height;

		view.layout(left, top, right, bottom);

		ef.left = left;
		ef.top = top;
		// Right and bottom are added to the margins still held in ef: margin right 6 gives 70.
		ef.right += right;
		ef.bottom += bottom;

		return ef;
	}
}
