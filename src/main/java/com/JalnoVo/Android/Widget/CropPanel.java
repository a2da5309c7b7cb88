package com.JalnoVo.Android.Widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

/**
 * Shows its children through a window. Each edge is cut by a fraction of the largest child's size,
 * and the fractions animate. All children get the same rectangle.
 */
public class CropPanel extends ViewGroup {

	public CropPanel(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.cropPanelStyle);
	}//CropPanel

	public CropPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(
			attrs, R.styleable.CropPanel, R.attr.cropPanelStyle, defStyle);
		transitDuration = a.getInt(R.styleable.CropPanel_transit, 300);
		horizontalAxis.setTransitDuration(transitDuration);
		verticalAxis.setTransitDuration(transitDuration);
		horizontalAxis.setCropStart(a.getFloat(R.styleable.CropPanel_cropLeft, 0));
		horizontalAxis.setCropEnd(a.getFloat(R.styleable.CropPanel_cropRight, 0));
		verticalAxis.setCropStart(a.getFloat(R.styleable.CropPanel_cropTop, 0));
		verticalAxis.setCropEnd(a.getFloat(R.styleable.CropPanel_cropBottom, 0));
		a.recycle();
	}//CropPanel

	private CropAxis horizontalAxis = new CropAxis();
	private CropAxis verticalAxis = new CropAxis();
	private Rect paddingRect = new Rect();
	private int transitDuration;
	private long measureTime;

	/**
	 * Whether a settle pass is already posted
	 */
	private boolean scheduled;
	/**
	 * Schedule a yield report, keep animation moving
	 */
	private void scheduleSettle() {
		// At most one settle pass is pending. The flag is cleared when the pass runs.
		if (scheduled)
			return;
		scheduled = true;
		// A 25 ms delay means about 40 relayouts per second while the crop animates.
		super.postDelayed(settleRunnable, 25);
	}//scheduleSettle

	/**
	 * Redraws and lays out again while animating
	 */
	private Runnable settleRunnable = new Runnable() {

		@Override
		public void run() {
			scheduled = false;
			invalidate();
			requestLayout(); // measure and layout children if any animate moving
		}//run
		
	};//settleRunnable
	
	/**
	 * Padding comes from the background drawable's padding, not from the view padding.
	 */
	private void readBackgroundPadding() {
		Drawable background = super.getBackground();
		if (background == null) {
			horizontalAxis.setPaddings(0, 0);
			verticalAxis.setPaddings(0, 0);
			return;
		}
		background.getPadding(paddingRect);
		horizontalAxis.setPaddings(paddingRect.left, paddingRect.right);
		verticalAxis.setPaddings(paddingRect.top, paddingRect.bottom);
	}//readBackgroundPadding

	public void animateCropLeft(float start, boolean jump) {
		horizontalAxis.animateCropStart(start, jump, AnimationUtils.currentAnimationTimeMillis());
	}

	public float getCropBottom() {
		return verticalAxis.getCropEnd();
	}

	public float getCropLeft() {
		return horizontalAxis.getCropStart();
	}

	public float getCropRight() {
		return horizontalAxis.getCropEnd();
	}

	public float getCropTop() {
		return verticalAxis.getCropStart();
	}

	@Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cc = getChildCount();
		if (cc < 1)
			return;

		// Children keep their full content size and are shifted back by the start crop, while the
		// panel bounds cut the end. For example, content 200, start crop 0.25 and no padding give
		// 50 to 250 before the shift, that is −50 to 150.
		horizontalAxis.updatePosition(r - l);
		verticalAxis.updatePosition(b - t);
		for (int i = 0; i < cc; i++)
			getChildAt(i).layout(
				horizontalAxis.startPosition, verticalAxis.startPosition,
				horizontalAxis.endPosition, verticalAxis.endPosition);

		// Keep animation going

		if (horizontalAxis.isAnimating() || verticalAxis.isAnimating())
			scheduleSettle();

	}//onLayout

	@Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		readBackgroundPadding();

		// One timestamp for both axes, so they advance to the same moment.
		measureTime = AnimationUtils.currentAnimationTimeMillis();
		widthMeasureSpec = horizontalAxis.buildChildSpec(widthMeasureSpec);
		heightMeasureSpec = verticalAxis.buildChildSpec(heightMeasureSpec);
		int cc = getChildCount();
		for (int i = 0; i < cc; i++) {
			View child = getChildAt(i);
			child.measure(widthMeasureSpec, heightMeasureSpec);
			horizontalAxis.recordChildSize(child.getMeasuredWidth());
			verticalAxis.recordChildSize(child.getMeasuredHeight());
		} // child measure

		/**
		 * Set exact size if parent define exact size
		 */
		super.setMeasuredDimension(
			horizontalAxis.measureSize(), verticalAxis.measureSize());
	}//onMeasure

	private class CropAxis {
		
		private int contentSize;
		private int specMode;
		private int specSize;

		public int startPosition;

		public int endPosition;
		
		private int paddingStart, paddingEnd;
		
		private FlingScroller startAnimator = new FlingScroller(); // crop fraction at the start side
		private FlingScroller endAnimator = new FlingScroller(); // crop fraction at the end side

		/**
		 * @return Target crop fraction at the end side
		 */
		public float getCropEnd() {
			return endAnimator.getTarget();
		}//getCropEnd

		/**
		 * Exact spec size, else cropped content size plus paddings
		 */
		public int measureSize() {
			// For example, content 200 with crops of 0.25 and 0.25 gives 100 plus the paddings.
			if (specMode == MeasureSpec.EXACTLY)
				return specSize;
			return Math.max(0, Math.round(contentSize
				* (1 - startAnimator.getPosition() - endAnimator.getPosition())))
				+ paddingStart + paddingEnd;
		}//measureSize

		/**
		 * Input measureSpec with padding, output child spec without padding
		 * @param measureSpec
		 */
		public int buildChildSpec(int measureSpec) {
			// Advances the animators, so this must run before measureSize and updatePosition in
			// each pass.
			startAnimator.advance(measureTime);
			endAnimator.advance(measureTime);
			int lastSize = contentSize;
			int lastMode = specMode;
			specMode = MeasureSpec.getMode(measureSpec);
			specSize = MeasureSpec.getSize(measureSpec);
			// Filled by recordChildSize with the largest child.
			contentSize = 0; // record soon
			/**
			 * Recalculate origin size while exact mode
			 */
			int childSize;
			// With an exact size after an AT_MOST pass, the earlier content size is reused.
			// Otherwise the content space is scaled up by 1/shrink: 100 at shrink 0.5 gives 200.
			// If the crops sum to 1, shrink is 0 and Math.round returns Integer.MAX_VALUE.
			if (specMode == MeasureSpec.EXACTLY)
				if (lastSize > 0 && lastMode == MeasureSpec.AT_MOST)
					childSize = lastSize;
				else {
					int contentSpace = Math.max(0, specSize - paddingStart - paddingEnd);
					float shrink = 1 - startAnimator.getPosition() - endAnimator.getPosition();
					/**
					 * Final size is half of original size means children must use double size to get final size
					 */
					childSize = Math.round(contentSpace / shrink);
				} // from origin size
			else if (specMode == MeasureSpec.AT_MOST)
				childSize = Math.max(0, specSize - paddingStart - paddingEnd);
			else
				childSize = specSize;
			// An UNSPECIFIED spec passes its size through unchanged.
			return MeasureSpec.makeMeasureSpec(childSize, specMode);
		}//buildChildSpec

		public float getCropStart() {
			return startAnimator.getTarget();
		}
		
		public boolean isAnimating() {
			return startAnimator.isMoving() || endAnimator.isMoving();
		}//isAnimating

		/**
		 * @param pm Laid out size
		 */
		public void updatePosition(int pm) {
			// The start crop, as a fraction of the content size, moves the content back from the
			// start padding.
			startPosition = paddingStart - Math.round(startAnimator.getPosition() * contentSize);
			endPosition = startPosition + contentSize;
		}//updatePosition

		public void recordChildSize(int measureSize) {
			contentSize = Math.max(contentSize, measureSize);
		}//recordChildSize

		public void setCropEnd(float w) {
			animateCropEnd(w, false, 0);
		}//setCropEnd

		public void animateCropEnd(float w, boolean jump, long startTime) {
			if (endAnimator.fling(w, jump, startTime))
				requestLayout();
		}//animateCropEnd

		public void setPaddings(int start, int end) {
			paddingStart = start;
			paddingEnd = end;
		}//setPaddings

		public void setTransitDuration(int t) {
			startAnimator.setFriction(t, 1.0f);
			endAnimator.setFriction(t, 1.0f);
		}//setTransitDuration

		public void setCropStart(float v) {
			animateCropStart(v, false, 0);
		}//setCropStart

		public void animateCropStart(float v, boolean jump, long startTime) {
			if (startAnimator.fling(v, jump, startTime))
				requestLayout();
		}//animateCropStart

	}//CropAxis

}//CropPanel
