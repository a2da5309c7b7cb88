package com.JalnoVo.Android.Widget;

public interface ChangeListener {
	public void onStateChanged(boolean animate);
	public void onReset(); }
