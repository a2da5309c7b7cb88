/*
 * Measures as a box whose width is its measured height times ratio, e.g. height 40 and ratio 0.5
 * give width 20; ratio starts at 0, so width is 0 until setRatio is called.
 */
package com.JalnoVo.XmlViewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class Intent
	extends View
{
	private float			ratio;

	public Intent(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public float getRatio()
	{
		return ratio;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		if (isInEditMode())
		{
			setMeasuredDimension(20, 20);
			return;
		}
		// With no height constraint there is no height to scale, so the view takes no space.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED)
		{
			setMeasuredDimension(0, 0);
			return;
		}
		int h = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension((int) (h * ratio), h);
		return;
	}

	public void setRatio(float value)
	{
		if (ratio == value)
			return;
		ratio = value;
		// requestLayout marks this view and its parents, so the next layout pass measures the new
		// width.
		requestLayout();
	}
}
