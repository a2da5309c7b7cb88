/*
 * A LinearLayout that reports every drawable state change, such as pressed or focused, to one
 * optional listener, after super has applied the change.
 */
package com.JalnoVo.Android.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LineButtonLayout
	extends LinearLayout
{
	public interface OnDrawableStateChangedListener {
		/**
		 * Drawable状態の変更を通知する
		 * @param drawableState
		 */
		void onStateChanged(final int [] drawableState);
	}
	
	private OnDrawableStateChangedListener onDrawableStateChangedListener; 

	public LineButtonLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void drawableStateChanged() {
		// super runs first, so getDrawableState already returns the new state when the listener is
		// called.
		super.drawableStateChanged();
		if (onDrawableStateChangedListener!=null) {
			onDrawableStateChangedListener.onStateChanged(getDrawableState());
		}
	}
	
	public OnDrawableStateChangedListener getOnDrawableStateChangedListener() {
		return onDrawableStateChangedListener;
	}
	
	public void setOnDrawableStateChangedListener(OnDrawableStateChangedListener listener) {
		onDrawableStateChangedListener = listener;
	}
}
