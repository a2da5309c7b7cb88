/*
 * Base class for a dialog that a DialogManager builds on demand. The constructor registers the
 * slot to get an id. buildDialog creates the dialog and hooks its dismissal, which recycles it.
 */
package com.JalnoVo.Android.Tools;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public abstract class DialogSlot<D extends Dialog>
{
	Dialog dialog;
	int dialogId;

	protected DialogManager manager;

	public DialogSlot(Context context)
	{
		manager = DialogManager.forContext(context);
		manager.registerDialog(this);
	}

	/**
	 * Prepare a dialog before it is shown.
	 */
	public void onPrepareDialog(D dialog)
	{ }

	public abstract D createDialog();

	public abstract void recycleDialog(D dialog);

	void onDismissed(Dialog dialog)
	{
		recycleDialog((D) dialog);
	}

	Dialog buildDialog()
	{
		dialog = createDialog();
		if (dialog == null)
			return null;

		// On dismiss the dialog is recycled and the activity drops its cached copy, so the next
		// show builds a new one.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				onDismissed(dialog);
				manager.activity.removeDialog(dialogId);
				dialog = null;
			}
		});
		return dialog;
	}

	void prepareDialog(Dialog dialog)
	{
		onPrepareDialog((D) dialog);
	}

	public boolean showDialog()
	{
		return manager.showDialog(this);
	}
}
