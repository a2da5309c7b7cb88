/*
 * A ViewGroup that shows at most two adjacent children sliding along one axis, according to a
 * fractional slidePosition. The integer part picks the primary child, and when there is a fraction
 * the next child is the secondary one. Both are measured with the group's own specs and laid out
 * at the group's full size, shifted along the axis by the fraction of that size. During layout
 * every other child is set to GONE, and measuring sets a shown child back to VISIBLE.
 * Axis-dependent coordinates go through LayoutAxis and Measure objects, which are obtained and
 * recycled within each call.
 */
package com.JalnoVo.Android.Widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import com.JalnoVo.Android.Tools.LayoutAxis;
import com.JalnoVo.Android.Tools.LayoutAxis.Measure;

public class PanoramaSlider extends ViewGroup {

	private LayoutAxis orientation = LayoutAxis.HORIZONTAL;
	private float slidePosition = 0;

	public PanoramaSlider(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);

		TypedArray a = context.obtainStyledAttributes(attributeSet,
					ResourceStyleables.PanoramaSlider);
		setOrientation(a.getInt(ResourceStyleables.PanoramaSlider_android_orientation, -1));
		a.recycle();

		a = context.obtainStyledAttributes(attributeSet,
					ResourceStyleables.PanoramaSlider_Slide);
		// In the layout editor, the design-time position overrides the runtime one.
		slidePosition = a.getFloat(ResourceStyleables.PanoramaSlider_Slide_slideposition, 0);
		if(isInEditMode())
		{
			slidePosition = a.getFloat(ResourceStyleables.PanoramaSlider_Slide_slidepositionDesign, slidePosition);
		}
		a.recycle();
	}

	private class SlideChildren {
		private int childCount;
		public final int primaryIndex;
		public final View primaryView;
		public final int secondaryIndex;
		public final View secondaryView;
		public final float offset;

		/**
		 * Example: slidePosition 2.25 gives primaryIndex 2, secondaryIndex 3 and offset -0.25; a
		 * whole number such as 2.0 gives no secondary child. Indices outside the child range give
		 * null views, which layout and measure skip.
		 */
		public SlideChildren() {
			childCount = getChildCount();
			primaryIndex = (int) slidePosition;
			primaryView = getChildView(primaryIndex);

			if (primaryIndex != slidePosition) {
				secondaryIndex = primaryIndex + 1;
				secondaryView = getChildView(secondaryIndex);
				offset = primaryIndex - slidePosition;
			} else {
				secondaryIndex = -1;
				secondaryView = null;
				offset = 0;
			}
		}

		private View getChildView(int idx) {
			if (idx < 0 || idx >= childCount)
				return null;
			return getChildAt(idx);
		}
	}

	private void layoutSlideView(View slideView, float offset, Measure fillSize) {
		if (slideView == null)
			return;
		// start's width field becomes offset times fillSize.width, and end's width field is
		// start's plus fillSize.width; with 400, offset -0.25 gives -100..300 and the secondary
		// offset 0.75 gives 300..700.
		Measure start = orientation.obtainSize(0, 0);
		Measure end = fillSize.copy();
		start.width=(int) (offset * fillSize.width);
		end.width+=start.width;
		start.toXY();
		end.toXY();
		slideView.layout(start.width,start.height,end.width,end.height);
		start.recycle();
		end.recycle();
	}

	private void measureSlideView(View child, int widthMeasureSpec,
			int heightMeasureSpec) {
		if (child == null)
			return;
		// Makes the child visible again, because an earlier onLayout may have set it to GONE.
		child.setVisibility(View.VISIBLE);
		child.measure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected PanoramaLayoutParams generateDefaultLayoutParams() {
		if (orientation.horizontal) {
			// Children fill along the slide axis.
			return new PanoramaLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		} else {
			return new PanoramaLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, true);
		}
	}

	@Override
	public PanoramaLayoutParams generateLayoutParams(AttributeSet attributeSet) {
		return new PanoramaLayoutParams(getContext(), attributeSet);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams layoutParams) {
		// Only PanoramaLayoutParams are accepted; anything else is converted through the
		// generateLayoutParams overload that takes LayoutParams.
		return layoutParams instanceof PanoramaLayoutParams;
	}

	@Override
	protected PanoramaLayoutParams generateLayoutParams(
			ViewGroup.LayoutParams layoutParams) {
		return new PanoramaLayoutParams(layoutParams);
	}

	public int getOrientation() {
		return orientation.getIndex();
	}

	public float getSlidePosition() {
		return slidePosition;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		SlideChildren slides = new SlideChildren();
		Measure fillSize = orientation.obtainMeasure(right-left, bottom-top, true);
		layoutSlideView(slides.primaryView, slides.offset, fillSize);
		layoutSlideView(slides.secondaryView, slides.offset + 1, fillSize);
		fillSize.recycle();

		// Every child that is neither primary nor secondary is hidden, so changing slidePosition
		// leaves only the two current children visible.
		int childCount = getChildCount();
		for (int childIndex = 0; childIndex < childCount; ++childIndex) {
			if (slides.primaryIndex == childIndex
					|| slides.secondaryIndex == childIndex)
				continue;
			getChildAt(childIndex).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The group takes exactly the sizes in the specs, whatever their mode and whatever the
		// children measure.
		setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec),
				View.MeasureSpec.getSize(heightMeasureSpec));

		SlideChildren slides = new SlideChildren();
		measureSlideView(slides.primaryView, widthMeasureSpec, heightMeasureSpec);
		measureSlideView(slides.secondaryView, widthMeasureSpec, heightMeasureSpec);
	}

	public void setOrientation(int orientation) {
		// Relayout is requested only when LayoutAxis.of returns a different axis.
		LayoutAxis candidate = LayoutAxis.of(orientation);
		if (this.orientation == candidate)
			return;
		this.orientation = candidate;
		requestLayout();
	}

	public void setSlidePosition(float sliderPosition) {
		if (slidePosition == sliderPosition)
			return;
		// Both relayout and redraw are needed, because the slide position decides which children
		// are shown and where.
		slidePosition = sliderPosition;
		requestLayout();
		invalidate();
	}

	public static class PanoramaLayoutParams extends ViewGroup.MarginLayoutParams {
		public PanoramaLayoutParams(Context c, AttributeSet attributeSet) {
			super(c, attributeSet);
			TypedArray a = c.obtainStyledAttributes(attributeSet,
					ResourceStyleables.PanoramaSlider_Layout);
			a.getBoolean(ResourceStyleables.RelativePanel_Layout_layout_weight, true);
			a.recycle();
		}

		public PanoramaLayoutParams(int width, int height, boolean fill) {
			super(width, height);
		}

		public PanoramaLayoutParams(ViewGroup.LayoutParams layoutParams) {
			super(layoutParams);
		}
	}
}
