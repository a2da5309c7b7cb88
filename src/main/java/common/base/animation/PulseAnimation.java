/*
 * Builds a three-phase scale from two ProgressAnimations, driven only by a's progress source.
 */
package common.base.animation;

/**
 * A pulse over the first animation's progress: in the first third the scale runs from 1 to the
 * end of a, in the second third on to the end of b, and in the last third back to 1.
 */
public class PulseAnimation
{
	private final ProgressAnimation a;
	private final ProgressAnimation b;

	public PulseAnimation(ProgressAnimation a, ProgressAnimation b) {
		this.a=a;
		this.b=b;
	}

	public float getScale() {
		float p=a.progress.getProgress()*3;
		if(p<=1) return a.valueAt(p);
		// Progress 0.9 gives p 2.7, so b.valueAt(0.3): the last third runs b's span backwards from
		// b.to toward b.from.
		if(p>=2) return b.valueAt(3-p);
		// The middle third is linear with no interpolator: at p 1.5 the result lies halfway
		// between a.to and b.to.
		return a.to+(b.to-a.to)*(p-1);
	}
}
