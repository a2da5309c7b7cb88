/*
 * Keeps a mutable pair of width and height measure specs for custom layout code. Specs are set
 * from raw values, from another helper or from a view's measured size. They are then shrunk by
 * margins or padding and passed to View.measure. The nested MeasureSpec packs the mode into the
 * top two bits of one int and the size into the low thirty, as Android's View.MeasureSpec does.
 */
package com.JalnoVo.Android.Tools;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

public class MeasureHelper
{
	public static class MeasureSpec
	{
		/**
		 * These masks match the layout of Android's EXACTLY, AT_MOST and UNSPECIFIED constants.
		 */
		private static final int MODE_MASK = 0xc0000000;
		private static final int SIZE_MASK = 0x3fffffff;

		public int spec;

		/**
		 * Grows the size by wantedSize, never below currentSize, and returns the growth: size 100,
		 * wanted 30 and current 50 give 130 and return 30; with current 200 the result is 200 and
		 * it returns 100.
		 */
		public int resolveSize(int wantedSize, int currentSize)
		{
			currentSize = Math.max(0, currentSize);
			int oldSize = getSize();
			int newSize = Math.max(currentSize, oldSize + wantedSize);
			setSize(newSize);
			return newSize - oldSize;
		}
		
		public void grow(int byCount)
		{
			// Clamped at zero, so shrinking a size of 10 by 15 gives 0.
			int size = Math.max(0, getSize() + byCount);
			setSize(size);
		}
		
		public int getMode()
		{
			return spec & MeasureSpec.MODE_MASK;
		}
		
		public int getSize()
		{
			return spec & MeasureSpec.SIZE_MASK;
		}

        public boolean isUnspecified()
        {
            return (spec & MODE_MASK) == View.MeasureSpec.UNSPECIFIED;
        }

        public int getSizeOrNone()
        {
            // -1 marks a size that means nothing because the mode is unspecified.
            return isUnspecified() ? -1 : getSize();
        }

		public MeasureSpec replaceMode(int match, int mode)
		{
			// The mode changes only when it equals match; the size is kept either way.
			if (getMode() == match)
				setMode(mode);
			return this;
		}

		public MeasureSpec setModeAndSize(int mode, int size)
		{
			spec = mode | size;
			return this;
		}

		public MeasureSpec setMode(final int mode)
		{
			spec = mode | (spec & SIZE_MASK);
			return this;
		}
		
		public MeasureSpec setSize(int size)
		{
			spec = size | (spec & MODE_MASK);
			return this;
		}
	}

	public final MeasureSpec widthSpec = new MeasureSpec();
	public final MeasureSpec heightSpec = new MeasureSpec();

	/**
	 * Copies view margins into a Rect.
	 *
	 * Margins are taken from the view's layout parameters.
	 *
	 * @param target The view to extract margins from.
	 * @param margins An existing Rect to store margins or null.
	 * @return Either the given Rect, or a newly allocated object if margins was null
	 */
	public static Rect getMargins(View target, Rect margins)
	{
		if (margins == null)
			margins = new Rect();
		if (target != null)
		{
			ViewGroup.LayoutParams lp = target.getLayoutParams();
			if (lp instanceof ViewGroup.MarginLayoutParams)
			{
				ViewGroup.MarginLayoutParams mlp =
					(ViewGroup.MarginLayoutParams) lp;
				margins.left = mlp.leftMargin;
				margins.top = mlp.topMargin;
				margins.right = mlp.rightMargin;
				margins.bottom = mlp.bottomMargin;
				return margins;
			}
		}
		// A null view, or one without margin layout params, gives all-zero margins.
		margins.top = margins.left = margins.bottom = margins.right = 0;
		return margins;
	}

	public static Rect getPadding(View target, Rect padding)
	{
		if (padding == null)
			padding = new Rect();

		if (target != null)
		{
			padding.left = target.getPaddingLeft();
			padding.right = target.getPaddingRight();
			padding.top = target.getPaddingTop();
			padding.bottom = target.getPaddingBottom();
		}
		else
			padding.top = padding.left = padding.bottom = padding.right = 0;

		return padding;
	}
	
	/**
	 * Sets the height spec's size to the given size less the view's
	 * vertical margins when the view matches its parent's height.
	 */
	public void applyMatchHeight(View target, int available, Rect margins)
	{
		ViewGroup.LayoutParams lp;
		// Nothing changes unless the view's params have MATCH_PARENT height; then available 500
		// with margins 10 and 20 sets 470, and margins larger than the space give 0.
		if ((target == null) || ((lp = target.getLayoutParams()) == null)
			|| (lp.height != ViewGroup.LayoutParams.MATCH_PARENT))
			return;
		margins = MeasureHelper.getMargins(target, margins);
		int height = Math.max(0, available - margins.top - margins.bottom);
		heightSpec.setSize(height);
	}

	/**
	 * Sets the width spec's size to the given size less the view's
	 * horizontal margins when the view matches its parent's width.
	 */
	public void applyMatchWidth(View target, int available, Rect margins)
	{
		ViewGroup.LayoutParams lp;
		if ((target == null) || ((lp = target.getLayoutParams()) == null)
			|| (lp.width != ViewGroup.LayoutParams.MATCH_PARENT))
			return;
		margins = MeasureHelper.getMargins(target, margins);
		int width = Math.max(0, available - margins.left - margins.right);
		widthSpec.setSize(width);
	}

	public MeasureSpec specFor(LayoutAxis axis)
	{
		if (axis == null)
			return null;
		else
			return axis.horizontal ? widthSpec : heightSpec;
	}

	public void measure(View view)
	{
		view.measure(widthSpec.spec, heightSpec.spec);
	}
	
	public void deflate(Rect delta)
	{
		if (delta == null)
			return;
		// Each axis shrinks by the Rect's total on that axis and the mode is kept: left 8 and
		// right 8 take 16 off the width, never going below zero.
		widthSpec.grow(-(delta.left + delta.right));
		heightSpec.grow(-(delta.top + delta.bottom));
	}
	
	public void setRawSpecs(int width, int height)
	{
		widthSpec.spec = width;
		heightSpec.spec = height;
	}
	
	public void copyFrom(MeasureHelper specs)
	{
		widthSpec.spec = specs.widthSpec.spec;
		heightSpec.spec = specs.heightSpec.spec;
	}

	public void setExactSize(View view)
	{
		// A null view gives exact zero sizes on both axes.
		if (view == null)
		{
			widthSpec.setModeAndSize(View.MeasureSpec.EXACTLY, 0);
			heightSpec.setModeAndSize(View.MeasureSpec.EXACTLY, 0);
		}
		else
		{
			widthSpec.setModeAndSize(View.MeasureSpec.EXACTLY, view.getMeasuredWidth());
			heightSpec.setModeAndSize(View.MeasureSpec.EXACTLY, view.getMeasuredHeight());
		}
	}
}
