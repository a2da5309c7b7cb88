package com.JalnoVo.Android.Tools;

/**
 * Tracks how far a touch press moved from its start position along each axis.
 */
public class MotionTracker
{
	private float startX;
	private float startY;

	private float maxDeltaX;
	private float maxDeltaY;

	public float getMaxDeltaX()
	{
		return maxDeltaX;
	}

	public float getMaxDeltaY()
	{
		return maxDeltaY;
	}

	public void track(float x, float y)
	{
		// Maxima are kept per axis, so they may come from different points.
		maxDeltaX = Math.max(maxDeltaX, Math.abs(startX - x));
		maxDeltaY = Math.max(maxDeltaY, Math.abs(startY - y));
	}

	/**
	 * Moves (3,0) then (0,4) from the start give 25, though neither point is 5 away.
	 */
	public float getDistanceSquared()
	{
		return maxDeltaX * maxDeltaX + maxDeltaY * maxDeltaY;
	}

	public void reset(float x, float y)
	{
		startX = x;
		startY = y;
		maxDeltaX = 0;
		maxDeltaY = 0;
	}
}
