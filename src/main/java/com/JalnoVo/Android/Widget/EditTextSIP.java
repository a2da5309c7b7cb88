package com.JalnoVo.Android.Widget;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

/**
 * EditText that can raise the soft input panel on focus when a SoftInputCondition allows it, with
 * an optional clear button in the end compound slot and optional handling of link taps.
 */
public class EditTextSIP extends EditText {

    /**
     * Shared by every instance: while true, requestSoftInput stops before any show attempt.
     */
    public static boolean sipDisabled;

    /*==============================================================================================
     * Link events
     */

    public interface OnLinkClickListener {

        /**
         * A notification that the link has been clicked
         *
         * @param uri The detected link
         * @return true if the click was handled
         */
        boolean onLinkClick(Uri uri);

    }

    public interface OnClearClickListener {

        boolean onClear(EditTextSIP edit);

    }

    public interface SoftInputCondition {
        boolean shouldShowSoftInput();
    }

    /**
     * Attempts to repeatedly show the SIP when other Widgets protest...
     */
    @SuppressLint("ParcelCreator")
    private class ShowKeyboardTask extends ResultReceiver implements Runnable {

        private int attempts;

        /**
         * Registering as pendingShow before posting lets hideSoftInput cancel this task by
         * clearing the field.
         */
        ShowKeyboardTask() {
            super(EditTextSIP.this.getHandler());
            pendingShow = this;
            // The first run happens 100 ms later with attempts still 0, so only the condition
            // check leads to a show.
            postDelayed(this, 100);
        }

        private void showWithRetry() {
            ++attempts;
            pendingShow = this;
            InputMethodManager imm = getInputMethodManager();
            if (imm == null) return;
            // Passing this as the receiver delivers the result to onReceiveResult, which ends the
            // retries.
            imm.showSoftInput(EditTextSIP.this, InputMethodManager.SHOW_FORCED, this);
            postDelayed(this, 50);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle data)
        {
            // A negative count makes any later run stop, whatever the result code was.
            attempts = -1;
            pendingShow = null;
            if (resultCode == InputMethodManager.RESULT_SHOWN) {
                softInputShown = true;
            }
        }

        @Override
        public void run() {
            // Attempted...
            if (pendingShow != this) return;
            // Cleared so the task runs again only if showWithRetry registered it once more.
            pendingShow = null;

            // Stop trying if hidden...
            if (attempts > 10 || attempts < 0) return;

            // Repeat...
            if (attempts > 0) {
                showWithRetry();
                return;
            }

            // Return if we shouldn't show...
            if (condition == null) return;
            if (!condition.shouldShowSoftInput()) return;

            // Return if no IMM...
            if (getInputMethodManager() == null) return;

            // Repeat
            showWithRetry();
        }
    }

    /*==============================================================================================
     * Data
     */

    private boolean followLinks;
    private OnLinkClickListener onLinkClickListener;
    private OnClearClickListener onClearClickListener;
    private Runnable checkSelection;
    private boolean fullscreen;
    private boolean pendingRefocus;
    private ShowKeyboardTask pendingShow;
    private boolean softInputShown;
    private SoftInputCondition condition;
    private boolean clearTextVisible = true;

    private Drawable clearDrawable;
    private int clearPadding;
    private int clearWidth;
    private int clearHeight;
    private float clearTextAspect;
    private Drawable endDrawable;
    
    /*==============================================================================================
     * Construction
     */

    public EditTextSIP(Context context, AttributeSet attrs) {
        this(context, attrs, AttrResources.editTextSIPStyle);
    }

    @SuppressWarnings("UnresolvedAttributeReference")
    public EditTextSIP(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        pendingRefocus = false;

        TypedArray a = context.obtainStyledAttributes(attrs, ResourceStyleables.EditTextSIP, defStyle, 0);
        if (a.getBoolean(ResourceStyleables.EditTextSIP_forceSIP, false)) {
            forceSoftInput();
        }

        clearDrawable = a.getDrawable(ResourceStyleables.EditTextSIP_clearText);
        clearPadding = a.getDimensionPixelOffset(ResourceStyleables.EditTextSIP_clearTextPadding, 0);
        clearTextVisible = a.getBoolean(ResourceStyleables.EditTextSIP_clearTextVisible, true);
        a.recycle();

        // Cache the raw (hopefully) compound drawables
        endDrawable = super.getCompoundDrawables()[2];
        // Only the aspect ratio is computed here; bounds are set once onSizeChanged gives a
        // height.
        updateClearDrawable();
    }

    /*==============================================================================================
     * Compound drawables
     */

    /**
     * Discourage calling this when we're trying to keep hiding the clear button
     */
    @Override
    public Drawable[] getCompoundDrawables() {
        Drawable[] compounds = super.getCompoundDrawables();
        // The end slot reports the caller's drawable, not the clear button that may be drawn
        // there.
        compounds[2] = endDrawable;
        return compounds;
    }

    /**
     * Make a badul attempt to show a particular drawable. If we really wanted
     * to show this one, then we include the clear if clear is showing already
     */
    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Remembers the requested end drawable; the clear button takes the slot while it is
        // visible.
        endDrawable = right;
        if (clearDrawable != null && clearTextVisible) right = clearDrawable;
        super.setCompoundDrawables(left, top, right, bottom);
    }

    /*==============================================================================================
     * Link Clicks
     */

    @SuppressWarnings("SameReturnValue")
    protected boolean dispatchLinkClick(Uri url) {
        OnLinkClickListener listener = onLinkClickListener;
        return listener != null && listener.onLinkClick(url);
    }

    /**
     * Handles a touch on a clickable span of the text.
     *
     * @param event touch event
     * @return was handled?
     */
    private boolean handleLinkClick(MotionEvent event) {
        if (isEnabled() == false) return false;

        // If we don't know about any links, don't search...
        int mask = getAutoLinkMask();
        // With no autoLink mask set, no link spans are searched.
        if (mask == 0) return false;

        // Only handle click-like events...
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        // Down selects the span and up opens it; other actions go on to the superclass.
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) return false;

        // Make sure we have a text...
        Editable buffer = getText();
        if ((buffer instanceof Spannable) == false) return false;

        // Sort out our display...
        Layout layout = getLayout();
        if (layout == null) return false;

        // Get some half way reasonable view coords
        int x = (int) event.getX();
        int y = (int) event.getY();

        // Turns view coordinates into layout coordinates: subtract padding and compound drawable
        // space, then add the scroll offset.
        x -= getTotalPaddingLeft();
        y -= getTotalPaddingTop();

        x += getScrollX();
        y += getScrollY();

        // Probably on the right line if near the descent???
        int line = layout.getLineForVertical(y);
        int top = layout.getLineTop(line);
        int bot = layout.getLineBottom(line);
        // Accepts touches up to half a line below the line, e.g. top 0 and bottom 40 accept y up
        // to 60; touches further below the text are ignored.
        bot = bot + (bot - top) / 2;
        if (bot < y) return false;

        // Hopefully the first link on the current line
        int off = layout.getOffsetForHorizontal(line, x);
        // Only the first clickable span at the touched offset is used.
        ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
        if (links.length < 1) return false;

        int start = buffer.getSpanStart(links[0]);
        int end = buffer.getSpanEnd(links[0]);

        // Maybe just selecting throughout the process?
        if (action != MotionEvent.ACTION_UP) {
            // Consuming the down event keeps the superclass from moving the cursor inside the
            // link.
            Selection.setSelection(buffer, start, end);
            return true;
        }

        // Maybe we're dispatching our clicks anywhere?
        boolean handled = false;
        try {
            if ((start >= 0) && (end >= 0) && (start != end)) {
                // URLSpan gives its target; other clickable spans use their visible text, in
                // either span order.
                String url = (links[0] instanceof URLSpan)
                ? ((URLSpan) links[0]).getURL()
                : (start < end)
                ? buffer.subSequence(start, end).toString()
                : buffer.subSequence(end, start).toString();
                Uri uri = Uri.parse(url);
                handled = dispatchLinkClick(uri);
            }
        } catch (Exception e) {
            Log.e("EditTextSIP", "linkClick", e);
        }

        // Maybe we launch anyway?
        if (handled) return true;
        try {
            links[0].onClick(this);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), StringIds.msg_no_activity, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        // The up event is consumed even when no activity could open the link.
        return true;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Maybe the user has opted to dismiss the new fullscreen?
        updateFullscreenState();

        // First check for clear and link events?
        onClearTouch(event);
        if (followLinks && handleLinkClick(event)) return true;

        // Hand off to super class...
        boolean handled = false;
        try {
            // Exceptions from the superclass are logged, and the event then counts as not handled.
            handled = super.onTouchEvent(event);
        } catch (Exception e) {
            Log.e("EditTextSIP", "super touch", e);
        }

        // Maybe fix up the selection?
        Runnable fix = checkSelection;
        if (fix != null) fix.run();

        if (pendingRefocus) {
            refocusSoftInput();
            pendingRefocus = false;
        }

        // Well?
        return handled;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        // Pop up the SIP if needed?
        if (focused) {
            requestSoftInput();
        } else {
            // Passing false hides the panel only if this view's own request was shown.
            hideSoftInput(false);
        }
    }

    /**
     * We have changed... so check fixups?
     *
     * @param w The new width of this view.
     * @param h The new height of this view.
     * @param oldw The old width before the change.
     * @param oldh The old height before the change.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        Runnable fix = checkSelection;
        if (fix != null) fix.run();
        // The clear button is sized from the new height.
        layoutClearDrawable(h);
    }
    
    /*==============================================================================================
     * Soft Input
     */

    public void forceSoftInput() {
        // Replaces any existing condition; if the view has focus, the panel is requested at once.
        setCondition(new SoftInputCondition() {
            @Override
            public boolean shouldShowSoftInput() {
                return true;
            }
        });
    }

    public void refocusSoftInput()
    {
        if (isFocused()) requestSoftInput();
    }

    private void requestSoftInput() {
        // Reset so a later hide leaves alone a panel that another view opened.
        softInputShown = false;

        // No condition?
        final SoftInputCondition cond = condition;
        if (cond == null) return;

        // Hardware keyboard?
        Resources res = getContext().getResources();
        Configuration conf = res.getConfiguration();
        // An open hardware keyboard means no soft panel is requested.
        if (conf.keyboard == Configuration.KEYBOARD_QWERTY &&
            conf.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) return;

        // SIP not disabled
        if (sipDisabled) return;

        // Condition implies it...
        if (!cond.shouldShowSoftInput()) return;

        // On API 17 and later the method returns here, so ShowKeyboardTask is used only on older
        // platforms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return;
        }

        // Connected to the window manager
        InputMethodManager imm = getInputMethodManager();
        if (imm == null) return;
        // The task registers itself and posts its first run.
        new ShowKeyboardTask();
    }

    private void hideSoftInput(boolean force) {
        // Clearing pendingShow stops any queued show task at its next run.
        pendingShow = null;
        boolean wasShown = softInputShown;
        softInputShown = false;
        if (!wasShown && !force) return;
        InputMethodManager imm = getInputMethodManager();
        if (imm == null) return;
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    private InputMethodManager getInputMethodManager() {
        // Returns null in layout editor previews, so every caller skips the input method there.
        if (isInEditMode()) return null;
        Object service = getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        return (service instanceof InputMethodManager) ? (InputMethodManager) service : null;
    }

    private void updateFullscreenState() {

        boolean nowFullscreen = isFullscreenMode();
        if (nowFullscreen == fullscreen) return;

        fullscreen = nowFullscreen;

    }

    public boolean isFullscreenMode()
    {
        InputMethodManager imm = getInputMethodManager();
        return imm != null && imm.isFullscreenMode();
    }

    /*==============================================================================================
     * Clear Text
     */

    private Drawable getVisibleClearText() {
        return clearTextVisible ? clearDrawable : null;
    }

    /**
     * Ensure that any clear text that might have been replaced gets visible
     */
    private void applyCompoundDrawables() {
        Drawable right = getVisibleClearText();
        if (right == null) right = endDrawable;
        // Keeps the other three slots as currently set; the end slot gets the clear button while
        // visible, otherwise the caller's end drawable.
        Drawable[] compounds = super.getCompoundDrawables();
        super.setCompoundDrawables(compounds[0], compounds[1], right, compounds[3]);
    }

    /**
     * Recompute the clear drawable aspect
     */
    private void updateClearDrawable() {
        if (clearDrawable == null) return;
        // Intrinsic sizes are -1 for drawables without one; the aspect is then left as it was.
        clearHeight = clearDrawable.getIntrinsicHeight();
        int clearW = clearDrawable.getIntrinsicWidth();
        if (clearHeight >= 0 && clearW >= 0) {
           // A 48 by 24 drawable gives an aspect of 2.0.
           clearTextAspect = (float) clearW / clearHeight;
        }
    }

    /**
     * Update the clear drawable bounds and refresh compound drawables
     *
     * @param h The height in view pixels
     */
    private void layoutClearDrawable(int h) {
        if (!clearTextVisible || clearDrawable == null) {
            clearWidth = 0;
            applyCompoundDrawables();
            return;
        }
        int lh = getLineHeight();
        // Content height is never negative.
        int y = Math.max(h - getPaddingTop() - getPaddingBottom(), 0);

        Rect bounds = new Rect();
        // The icon height follows the first line's bounds rather than the view height.
        getLineBounds(0, bounds);
        lh = bounds.bottom - bounds.top;

        // Allow the logo to flex...
        int lw = lh;
        if (clearTextAspect > 0) {
            lw = Math.round(lh * clearTextAspect);
        }

        clearWidth = lw;

        int dy = (y - lh) / 2;

        // right abutt to drawable...
        clearDrawable.setBounds(clearPadding, -dy, lw + clearPadding, lh - dy);

        // And update, of course
        applyCompoundDrawables();

    }

    /**
     * Hard code the edge button thing
     *
     * @param event The motion event.
     */
    private boolean onClearTouch(MotionEvent event) {
        if (!clearTextVisible || clearDrawable == null) return false;
        // Only a finger lift counts as a clear tap.
        if (event.getAction() != MotionEvent.ACTION_UP) return false;

        float x = event.getX();
        int end = getWidth() - super.getPaddingRight();
        // Hit area is the last clearWidth pixels before the right padding: width 300, padding 10
        // and clearWidth 40 give x above 250.
        if (x <= end - clearWidth) return false;

        // Maybe we should ignore stuff...
        OnClearClickListener listener = onClearClickListener;
        // A listener returning true stops the text being cleared.
        if (listener != null && listener.onClear(this)) return true;

        setText("");
        return true;
    }

    /*==============================================================================================
     * Accessors
     */

    @SuppressWarnings("WeakerAccess")
    public boolean getFollowLinks() {
        return followLinks;
    }

    public void setFollowLinks(boolean followLinks) {
        this.followLinks = followLinks;
    }

    public OnLinkClickListener getOnLinkClickListener() {
        return onLinkClickListener;
    }

    public void setOnLinkClickListener(OnLinkClickListener onLinkClickListener) {
        this.onLinkClickListener = onLinkClickListener;
    }

    public OnClearClickListener getOnClearClickListener() {
        return onClearClickListener;
    }

    public void setOnClearClickListener(OnClearClickListener onClearClickListener) {
        this.onClearClickListener = onClearClickListener;
    }

    public void setClearTextVisible(boolean visible) {
        if (clearTextVisible == visible) return;
        Drawable before = getVisibleClearText();
        clearTextVisible = visible;
        Drawable after = getVisibleClearText();
        // Relayout only when the drawable actually shown changes.
        if (before == after) return;
        layoutClearDrawable(getHeight());
    }

    public Drawable getClearDrawable() {
        return clearDrawable;
    }

    public void setClearDrawable(Drawable clear) {
        if (clearDrawable == clear) return;
        Drawable before = getVisibleClearText();
        clearDrawable = clear;
        updateClearDrawable();
        Drawable after = getVisibleClearText();
        if (before == after) return;
        layoutClearDrawable(getHeight());
    }

    public Runnable getCheckSelection() {
        return checkSelection;
    }

    public void setCheckSelection(Runnable checkSelection) {
        this.checkSelection = checkSelection;
    }

    public SoftInputCondition getCondition() {
        return condition;
    }

    public void setCondition(SoftInputCondition condition) {
        this.condition = condition;
        // A new condition applies at once if the view already has focus.
        if (isFocused()) requestSoftInput();
    }

}
