/*
 * Two nested interpolators, each inheriting its parent's default constructor and factor 1.0.
 */
package common.base.animation;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

/**
 * Interpolators with fixed factors, made with no arguments.
 */
public final class Interpolators
{
	/**
	 * The outer class only groups the nested types and cannot be instantiated.
	 */
	private Interpolators() {
	}

	/**
	 * Starts fast and slows down towards the end.
	 */
	public static class Decelerate extends DecelerateInterpolator
	{
	}

	/**
	 * Starts slow and speeds up towards the end.
	 */
	public static class Accelerate extends AccelerateInterpolator
	{
	}
}
