package com.JalnoVo.Android.Tools;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * Dimensions for an element or elements layout.
 *
 * Describes the size of a bounding rectangle.
 */
public class ViewSizeSpecs
{
	public static class SizeSpec
	{
		public int size;
		public int mode;

		public SizeSpec(int mode)
		{
			this.mode = mode;
		}

		/** Updates size based on a measured element size */
		private void updateSize(int elementSize, int elementLayoutSize)
		{
			switch (mode)
			{
				case 3:
					// Only elements that wrap their content count
					if (elementLayoutSize == ViewGroup.LayoutParams.WRAP_CONTENT)
						size = Math.max(size, elementSize);
					break;

				case 1:
					// Largest element size
					size = Math.max(size, elementSize);
					break;

				case 2:
					// Sum of element sizes
					size += elementSize;
					break;
			}
		}

		public void updateFromMeasureSpec(MeasureHelper.MeasureSpec spec)
		{
			switch (spec.getMode())
			{
				// Caps the size: 500 at most 300 gives 300. Unspecified leaves it unchanged.
				case View.MeasureSpec.AT_MOST:
					size = Math.min(size, spec.getSize());
					break;

				case View.MeasureSpec.EXACTLY:
					size = spec.getSize();
					break;

				case View.MeasureSpec.UNSPECIFIED:
					break;
			}
		}
	}

	public final SizeSpec width;
	public final SizeSpec height;

	public ViewSizeSpecs(int widthMode, int heightMode)
	{
		width = new SizeSpec(widthMode);
		height = new SizeSpec(heightMode);
	}

	/** Adds padding into sizes */
	public void addPadding(Rect padding)
	{
		if (padding == null)
			return;
		width.size += padding.left;
		width.size += padding.right;
		height.size += padding.top;
		height.size += padding.bottom;
	}

	/** Incorporates measured sizes from a view into current sizes */
	public void updateFromView(View view)
	{
		if (view == null)
			return;
		// Layout params must be set, because their width and height are read.
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		width.updateSize(view.getMeasuredWidth(), lp.width);
		height.updateSize(view.getMeasuredHeight(), lp.height);
	}

	/** Incorporates padded measured sizes from a view into current sizes */
	public void updateFromViewWithPadding(View view, Rect padding)
	{
		if (padding == null)
		{
			updateFromView(view);
			return;
		}

		if (view == null)
			return;
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		// Both sides of the padding are added: width 100 with padding 8 and 12 counts as 120.
		width.updateSize(view.getMeasuredWidth() + padding.left + padding.right, lp.width);
		height.updateSize(view.getMeasuredHeight() + padding.top + padding.bottom, lp.height);
	}

	/** Applies the given measure specs to the current sizes */
	public void updateFromSpec(MeasureHelper spec)
	{
		width.updateFromMeasureSpec(spec.widthSpec);
		height.updateFromMeasureSpec(spec.heightSpec);
	}

	public void reset()
	{
		height.size = width.size = 0;
	}

	public void setSizes(int width, int height)
	{
		this.width.size = width;
		this.height.size = height;
	}
}
