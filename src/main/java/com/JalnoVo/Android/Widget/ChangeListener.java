/*
 * Callback pair reporting a boolean selected state and a reset.
 */
package com.JalnoVo.Android.Widget;

public interface ChangeListener {
	public void onStateChanged(boolean selected);
	public void onReset(); }
