/*
 * Dialog subclass whose release and attachFragment hooks do nothing here.
 */
package com.JalnoVo.Android.Tools;

import android.app.Dialog;
import android.app.Fragment;

public class ManagedDialog extends Dialog
{
	void release()
	{ }

	void attachFragment(Fragment fragment)
	{
	}

	protected ManagedDialog()
	{ super(null); }
}
