/*
 * Draws a row's expand/collapse marker as a cross-fade between a collapsed and an expanded
 * drawable, turned and shifted by a TimedProgress value. setLevel picks the state: levels 0 and 1
 * are drawn, and the animation is told whether the new level is 1. Level 2, the initial value, and
 * any other value draw nothing. onDraw reads the progress each frame and reposts itself while the
 * animation runs, and the view measures as a square of the given height.
 */
package com.JalnoVo.XmlViewer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

import app.anim.TimedProgress;

public class KnotenExpander
	extends View
{
	private int					level	= 2;

	private Drawable			collapsedDrawable;
	private Drawable			expandedDrawable;
	private TimedProgress		animation	= new TimedProgress(300);

	public KnotenExpander(Context context, AttributeSet attributeSet)
	{
		this(context, attributeSet, 0);
	}

	public KnotenExpander(Context context, AttributeSet attributeSet, int defStyleAttr)
	{
		super(context, attributeSet, defStyleAttr);
		try
		{
			Resources resources = context.getResources();
			if (collapsedDrawable == null)
				collapsedDrawable = resources.getDrawable(R.drawable.expander_c).mutate();
			if (expandedDrawable == null)
				expandedDrawable = resources.getDrawable(R.drawable.expander_e).mutate();
		}
		catch (Exception ignore)
		{
		}
	}

	public void setLevel(int value, boolean animate)
	{
		if (level == value)
			return;
		long time = AnimationUtils.currentAnimationTimeMillis();
		// Coming from the hidden level 2, or without animation, the progress jumps straight to its
		// end; an animated move to 2 leaves the animation alone and only hides the marker.
		if (level == 2 || !animate)
			animation.complete(value == 1, time);
		else if (value != 2)
			animation.reverseAt(value == 1, time);
		level = value;
		invalidate();
	}

	public int getLevel()
	{
		return level;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		if (isInEditMode())
			return;
		if (level > 1 || level < 0)
			return;

		float width = super.getWidth(), height = super.getHeight();
		collapsedDrawable.setBounds(0, 0, (int) width, (int) height);
		expandedDrawable.setBounds(0, 0, (int) width, (int) height);

		canvas.save();

		long now = AnimationUtils.currentAnimationTimeMillis();

		float progress = animation.update(now);
		
		// Shrinks to 70% about a point right of centre, then shifts left and down and turns up to
		// 45 degrees as progress grows.
		canvas.scale(0.7f, 0.7f, width * 0.8f, height * 0.5f);
		canvas
		.translate(width * progress * -0.4f, height * progress * 0.5f);
		canvas.rotate(45 * progress, width, height * progress);

		if (progress <= 0)
		{
			collapsedDrawable.setAlpha(255);
			collapsedDrawable.draw(canvas);
		}
		else if (progress >= 1)
		{
			expandedDrawable.setAlpha(255);
			expandedDrawable.draw(canvas);
		}
		else
		{
			// Progress 0.4, for example, gives alpha 102 to the expanded drawable and 153 to the
			// collapsed one.
			int alpha = (int) (255 * progress);
			collapsedDrawable.setAlpha(255 - alpha);
			expandedDrawable.setAlpha(alpha);
			collapsedDrawable.draw(canvas);
			expandedDrawable.draw(canvas);
		}
		canvas.restore();
		// Redraws about every 30 ms until the animation finishes.
		if (animation.isRunning())
			postInvalidateDelayed(30);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);

		if (isInEditMode())
		{
			return;
		}
		int h = bottom - top;
		int w = right - left;
		// Heights of 64 px or more select drawable level 1; smaller ones select level 0.
		int drawableLevel = (h >= 64 ? 1 : 0);
		collapsedDrawable.setLevel(drawableLevel);
		expandedDrawable.setLevel(drawableLevel);
		collapsedDrawable.setBounds(0, 0, w, h);
		expandedDrawable.setBounds(0, 0, w, h);
		return;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		if (isInEditMode())
		{
			setMeasuredDimension(20, 20);
			return;
		}
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED)
		{
			setMeasuredDimension(collapsedDrawable.getMinimumWidth(), collapsedDrawable
					.getMinimumHeight());
			return;
		}
		int h = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(h, h);
		return;
	}
}
