package com.JalnoVo.Android.Widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewDebug;
import android.widget.Checkable;
import android.widget.ImageView;

/**
 * An image button with a checked flag and an "activ" flag. They are exposed as the drawable states
 * state_checked and state_active.
 */
public class BarButton extends ImageView implements Checkable {
	
	/** Listener notified when the checked state changes */
	public interface CheckedChangeListener {

		/**
		 * 
		 * @param view associated BarButton
		 * @param checked new state
		 */
		public void onCheckedChanged(BarButton view, boolean checked);
	
	}//CheckedChangeListener

	public BarButton(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.barButtonStyle);
	}

	public BarButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Attributes are not read in edit mode. Any exception while reading them leaves the
		// defaults: checked false, autoCheck true.
		try {/** Styled attributes are skipped in edit mode */
			if (isInEditMode())
				return;
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BarButton, 
				R.attr.barButtonStyle, defStyle);
			checked = a.getBoolean(R.styleable.BarButton_android_checked, false);
			autoCheck = a.getBoolean(R.styleable.BarButton_autoCheck, true);
			a.recycle();
		} catch (Exception e) {}
	} //BarButton
	
	private boolean activ;
	
	public boolean getActiv() {
		return activ;
	}

	private static final int[] STATE_CHECKED_SET = { android.R.attr.state_checked };
	private static final int[] STATE_ACTIVE_SET = { android.R.attr.state_active };
	
	/** Toggle checked state on click */
	private boolean autoCheck = true;
	/** Indicate current state after setChecked(boolean) called  */
	private boolean checked;
	/** Listener that performed when on checked state changed */
	private CheckedChangeListener listener;
	/** Guard for listener loop */
	private boolean notifying = false;
	
	/**
	 * Indicate current state after setChecked(boolean) called
	 */
	@Override
	@ViewDebug.ExportedProperty()
	public boolean isChecked() {
		return checked;
	}
	
	@Override 
	public int[] onCreateDrawableState(int extraSpace) {
		if (!activ && !checked)
			return super.onCreateDrawableState(extraSpace);
		// One extra slot is reserved for each state added, so the merge has room.
		final int[] drawableState = super.onCreateDrawableState(
			extraSpace + (checked ? 1 : 0) + (activ ? 1 : 0));
		if (checked)
			BarButton.mergeDrawableStates(drawableState, STATE_CHECKED_SET);
		if (activ)
			BarButton.mergeDrawableStates(drawableState, STATE_ACTIVE_SET);
		return drawableState;
	}

	/*
	 * Register for auto toggle on click event
	 * @see android.widget.ImageView#performClick()
	 */
	@Override
	public boolean performClick() {
		// Toggles before super.performClick, so click listeners already see the new state.
		if (isEnabled() && autoCheck)
			toggle();
		return super.performClick();
	} //performClick
	
	public void setActiv(boolean a) {
		if (activ == a)
			return;
		activ = a;
		refreshDrawableState();
	}
	
	/**
	 * @param autoCheck Set to false to let checked state set out of view
	 */
	public void setAutoCheck(boolean autoCheck) {
		this.autoCheck = autoCheck;
	}
	
	/**
	 * Force checked state, while UI and background changes as checked
	 * @param check new state
	 */
	@Override
	public void setChecked(boolean check) {
		if (checked == check)
			return;
		checked = check;
		this.refreshDrawableState();
		// A listener that calls setChecked changes the state and the drawable, but no second
		// notification is sent, which prevents recursion.
		if (notifying)
			return;
		this.notifying = true;
		if (listener != null)
			listener.onCheckedChanged(this, checked);
		this.notifying = false;
	}
	
	/**
	 * 
	 * @param listener Listener when checked state changed
	 */
	public void setOnCheckedChangeListener(CheckedChangeListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Change checked state status. 
	 */
	@Override
	public void toggle() {
		this.setChecked(!isChecked());
	}

} //BarButton
