/*
 * Host that can be locked, clamps a float value and takes an integer offset.
 */
package com.JalnoVo.Android.Widget;

public interface ValueHost {
	public void setLocked(boolean lock);
	public float clampValue(float value);
	public void setOffset(int offset);
}
