package com.JalnoVo.Android.Tools;

import android.graphics.Rect;
import android.view.View;

public class LayoutBox
{
	public int bottom;
	public int right;
	public int top;
	public int left;

	/**
	 * setBounds zeroes top and left, so this is the full bounds height.
	 */
	public int getHeight()
	{
		return bottom - top;
	}

	public int getWidth()
	{
		return right - left;
	}

	public void setBounds(int left, int top, int right, int bottom)
	{
		this.top = 0;
		this.left = 0;
		// Bounds (10,20,110,70) give width 100 and height 50.
		this.right = right - left;
		this.bottom = bottom - top;
	}

	/**
	 * Layout a view at this box's left and top offset plus the view's margins.
	 *
	 * @param view The view to apply a layout to
	 * @param result Rect that first receives the view's margins and then its
	 * left and top edges, with the right and bottom edges added to the margins;
	 * or null
	 * @return The value of argument "result", or a new Rect if result is null
	 */
	public Rect layoutView(View view, Rect result)
	{
		if (result == null)
			result = new Rect();

		if (view == null)
		{
			result.top = result.left = result.bottom = result.right = 0;
			return result;
		}

		// Apply margins to layout coordinates
		Rect margin = MeasureHelper.getMargins(view, result);
		int width = view.getMeasuredWidth();
		int height = view.getMeasuredHeight();
		// Box left 10, margin left 4, measured width 50 give left 14 and right 64.
		int left = this.left + margin.left;
		int top = this.top + margin.top;
		int right = left + width;
		int bottom = top + height;

		view.layout(left, top, right, bottom);

		result.left = left;
		result.top = top;
		// Right and bottom are added to the margins still held in result: margin right 6 gives 70.
		result.right += right;
		result.bottom += bottom;

		return result;
	}
}
