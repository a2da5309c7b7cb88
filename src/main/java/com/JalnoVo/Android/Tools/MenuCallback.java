package com.JalnoVo.Android.Tools;

import android.view.Menu;

/**
 * Hook for contributing to menu inflation and preparation.
 */
public interface MenuCallback
{
	public void onInflateMenu(int resId, Menu menu);

	public void onPrepareMenu(Menu menu);
}
