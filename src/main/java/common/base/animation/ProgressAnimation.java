/*
 * Reads the progress afresh on each getValue and maps it through the interpolator onto the span
 * from from to to.
 */
package common.base.animation;

import android.view.animation.Interpolator;

import app.anim.Progress;

/**
 * Maps a progress of 0 to 1 onto the values from to to: progress 0 gives from, 1 gives to.
 */
public class ProgressAnimation
{
	/**
	 * from, to and progress are package-private because PulseAnimation reads them directly.
	 */
	final float from;
	final float to;
	final Progress progress;
	private final Interpolator interpolator;

	public ProgressAnimation(float from, float to, Progress progress, Interpolator interpolator) {
		this.from=from;
		this.to=to;
		this.progress=progress;
		this.interpolator=interpolator;
	}

	public float getValue() {
		return valueAt(progress.getProgress());
	}

	float valueAt(float p) {
		// With from 2, to 10 and an interpolation of 0.5 the result is 6; p is passed on without
		// clamping.
		return from+(to-from)*interpolator.getInterpolation(p);
	}
}
