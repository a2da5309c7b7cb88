/*
 * An ImageView that keeps a checked flag, adds the checked drawable state while it is set, and
 * reports each change to one listener. Clicks toggle it only when autoCheck was read as true from
 * attributes. An Enter key event whose action is ACTION_UP also toggles it. setChecked refreshes
 * the drawable state before notifying the listener.
 */
package com.JalnoVo.Android.Widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.Checkable;
import android.widget.ImageView;

public class ImageCheck extends ImageView implements Checkable {

    public static interface OnCheckedChangeListener {
        void onCheckedChanged(ImageCheck view, boolean checked);
    }

    private final static int[] checkedState = {
            android.R.attr.state_checked
    };

    private OnCheckedChangeListener checkedChangeListener;
    private boolean checked;
    private boolean notifying = false;
    private boolean autoCheck = false;

    public ImageCheck(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageCheck(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray a = context.obtainStyledAttributes(
                attrs, ResourceStyleables.ImageCheck, AttrResources.imageCheckStyle, defStyle);
        autoCheck = a.getBoolean(ResourceStyleables.ImageCheck_autoCheck, false);
        boolean check = a.getBoolean(ResourceStyleables.ImageCheck_android_checked, false);
        a.recycle();

        // No listener can be set yet, so this never notifies; since checked starts false, a false
        // attribute changes nothing.
        setChecked(check);

        // Made clickable so taps reach performClick, which does the toggling.
        if (autoCheck) setClickable(true);
    }

    /**
     * Counts zero entries as free slots and, if too few, returns a longer copy padded with zeros.
     * Example: {a, 0} needing 3 has 1 free, so {a, 0, 0, 0} comes back. A null array is treated as
     * empty.
     */
    private int[] ensureFreeSlots(int[] states, int freeNeeded) {
        if (freeNeeded <= 0) return states;
        if (states == null) states = new int[0];

        int freeGot = 0;
        for (int i = 0; i < states.length; ++i) if (states[i] == 0) ++freeGot;

        // Already got enough
        if (freeGot >= freeNeeded) return states;

        // Make sure we leave some expansion room
        int[] after = new int[states.length + freeNeeded - freeGot];
        for (int i = 0; i < states.length; ++i) after[i] = states[i];
        return after;
    }

    public OnCheckedChangeListener getOnCheckedChangeListener() {
        return checkedChangeListener;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public int[] onCreateDrawableState(int free) {
        if (checked == false) return super.onCreateDrawableState(free);
        // Asks for extra room for the checked state, and ensureFreeSlots guarantees that room
        // exists before mergeDrawableStates writes into it.
        int[] states = super.onCreateDrawableState(free + checkedState.length);
        states = ensureFreeSlots(states, free + checkedState.length);
        mergeDrawableStates(states, checkedState);
        return states;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_UP) toggle();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean performClick() {
        if (isEnabled() && autoCheck) toggle();
        return super.performClick();
    }

    @Override
    public void setChecked(boolean newValue) {
        if (checked == newValue) return;
        checked = newValue;
        refreshDrawableState();
        // A listener that calls setChecked updates the state but is not notified again; the
        // finally clears the flag even if the listener throws.
        if (notifying || checkedChangeListener == null) return;
        try {
            notifying = true;
            checkedChangeListener.onCheckedChanged(this, checked);
        } finally {
            notifying = false;
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    @Override
    public void toggle() {
        setChecked(checked == false);
    }

}
