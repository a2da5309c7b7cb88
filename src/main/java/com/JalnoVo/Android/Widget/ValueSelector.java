/*
 * Horizontal slider that picks a float between 0 and a maximum, optionally snapping to a step, and
 * also shows a secondary "Ist" bar. A TouchScroller holds the thumb position in pixels, and drags,
 * key nudges and programmatic sets all move it. Each onDraw pulls that position back into value
 * fields, lays out the drawables and draws them. Changes reach the listener through
 * ChangeNotifier, posted to the UI queue, while a 25 ms repeating check keeps redrawing as long as
 * the scroller moves. The Ist value comes either from a setter or from a sampler polled once per
 * draw.
 */
package com.JalnoVo.Android.Widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Animation;

public class ValueSelector extends View
{
   /**
    * One reading from an IstSampler: the bar length, how many milliseconds until the next poll (0
    * or less stops polling), and whether to draw the critical level.
    */
   public static class IstSample
   {
      public float      value;
      public int        durationMs;
      public boolean    critical;
   } // IstSample

   public static interface HintFormatter
   {
      String format (float value);
   } // HintFormatter

   public static interface IstSampler
   {
      IstSample sample ();
   } // IstSampler

   public static interface OnValueChangeListener
   {
      void onValueChanged (ValueSelector slider, float value, boolean isIst, boolean fromUser);
   } // OnValueChangeListener

   /**
    * Posted Runnable that delivers one change; schedule is called on the most recently posted
    * instance and compares against its data.
    */
   private class ChangeNotifier implements Runnable
   {
      float       value;
      boolean     isIst;
      boolean     fromUser;
      boolean     settled;

      public void schedule (float newValue, boolean aFromUser, boolean aIsIst)
      {
         if (changeListener == null)
            return;
         // The first instance holds 0 with both flags false, so that exact combination is never
         // reported as the first change.
         if (newValue == value && isIst == aIsIst && fromUser == aFromUser)
            return;               // repeat calls with exactly the same data
         // While a user-driven notification is still waiting in the queue, later user-driven
         // changes are dropped rather than queued.
         if (fromUser && aFromUser && !settled)
            return;
         // Each delivery gets a fresh instance, so the posted value cannot change before it runs.
         notifier = new ChangeNotifier();
         notifier.value = newValue;
         notifier.isIst = aIsIst;
         notifier.fromUser = aFromUser;
         post (notifier);
      } // schedule
      public void run ()
      {
         // Marks delivery done so that the next user-driven change may post again.
         settled = true;
         if (changeListener == null)
            return;
         changeListener.onValueChanged (ValueSelector.this, value, isIst, fromUser);
      } // run
   } // ChangeNotifier

   private static class SavedState implements Parcelable
   {
      float       maxValue;
      float       value;
      float       step;
      float       seamlessValue;
      Parcelable  superState;

      /**
       * Reads the fields in exactly the order writeToParcel writes them; changing one order
       * without the other corrupts the restored state.
       */
      private SavedState (Parcel in)
      {
         super();
         maxValue = in.readFloat();
         value = in.readFloat();
         step = in.readFloat();
         seamlessValue = in.readFloat();
         superState = in.readParcelable (null);
      } // SavedState
      public SavedState()
      {
         super();
      } // SavedState
      public int describeContents ()
      {
         return 0;
      } // describeContents
      public void writeToParcel (Parcel dest, int flags)
      {
         dest.writeFloat (maxValue);
         dest.writeFloat (value);
         dest.writeFloat (step);
         dest.writeFloat (seamlessValue);
         dest.writeParcelable (superState, flags);
      } // writeToParcel

      public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>()
      {
         public SavedState createFromParcel (Parcel source)
         {
            return new SavedState(source);
         } // createFromParcel
         public SavedState[] newArray (int size)
         {
            return new SavedState[size];
         } // newArray
      };
   } // SavedState

   private Animation istAnimation;
   private boolean   istCritical;
   private float     istValue;
   /**
    * Differs from seamlessValue only while scrolling, because it is taken from the scroller
    * without clamping.
    */
   private float     anchorValue;   // the cursor position
   private float     seamlessValue; // unrounded position
   private float     value;         // position rounded to step
   private float     step;
   private boolean   showHint;
   private float     maxValue;
   private int       keyRepeat;     // shift while key pressed
   private boolean   fromUser;
   private boolean   postPending;
   /**
    * Pixels of thumb travel per value unit, (width - thumbWidth) / maxValue: a width of 300, a
    * thumb of 40 and a maximum of 1 give 260. It stays 0 until sized, and the drawing, key and
    * drag code does nothing while it is 0.
    */
   private float     pixelsPerUnit;
   private int       width, height;
   private Drawable  track;
   private Drawable  thumb;
   private Drawable  valueBar;
   private Drawable  valueFill;
   private Drawable  istBar;   // bar showing Ist value
   /**
    * Holds the last posted notification; replaced on every post.
    */
   private ChangeNotifier notifier;
   private TextPaint hintPaint;
   private Rect      hintBounds;
   private OnValueChangeListener changeListener;
   private HintFormatter hintProvider;
   private IstSampler istProvider;
   private TouchScroller scroller;
   private int       hintColorLeft;
   private int       hintColorRight;
   private int       trackWidth;
   private int       trackHeight;
   private int       thumbWidth;
   private int       thumbHeight;

   private int       hintBaseline;
   private int       lineTop;
   private int       lineBottom;
   private boolean   hintOnRight;

   public ValueSelector (Context context, AttributeSet attrs)
   {
      this (context, attrs, AttrResources.valueSelectorStyle);
   } // ValueSelector
   public ValueSelector (Context context, AttributeSet attrs, int defStyle)
   {
      super (context, attrs, defStyle);
      istValue = 0;
      postPending = false;
      fromUser = false;
      keyRepeat = 0;

      // Defaults when attributes are absent: maximum 1, value 0.5, step 0 (continuous), no hint.
      TypedArray array = context.obtainStyledAttributes (attrs, ResourceStyleables.ValueSelector, defStyle, 0);
      maxValue = array.getFloat (ResourceStyleables.ValueSelector_maxValue, 1F);
      seamlessValue = array.getFloat (ResourceStyleables.ValueSelector_value, 0.5F);
      step = array.getFloat (ResourceStyleables.ValueSelector_step, 0F);
      showHint = array.getBoolean (ResourceStyleables.ValueSelector_showHint, false);
      thumb = array.getDrawable (ResourceStyleables.ValueSelector_slider);
      track = array.getDrawable (ResourceStyleables.ValueSelector_lineal);
      valueBar = array.getDrawable (ResourceStyleables.ValueSelector_valueBar);
      valueFill = array.getDrawable (ResourceStyleables.ValueSelector_valueFill);
      istBar = array.getDrawable (ResourceStyleables.ValueSelector_istBar);
      trackHeight = (int) array.getDimension (ResourceStyleables.ValueSelector_linealHeight, 0);
      hintColorLeft = array.getColor (ResourceStyleables.ValueSelector_hintColorLeft, Color.BLACK);
      hintColorRight = array.getColor (ResourceStyleables.ValueSelector_hintColorRight, 0xFFDDDDDD);
      array.recycle ();
      Resources res = context.getResources();
      // Outside edit mode, missing drawables fall back to library resources; the Ist bar has no
      // fallback.
      if (res == null || isInEditMode())
         ;
      else
      {
         if (thumb == null)
            thumb = res.getDrawable (DrawableResources.valueselector_thumb);
         if (track == null)
            track = res.getDrawable (DrawableResources.valueselector_lineal);
         if (valueBar == null)
            valueBar = res.getDrawable (DrawableResources.valueselector_valuebar);
         if (valueFill == null)
            valueFill = res.getDrawable (DrawableResources.valueselector_valuefill);
      } // else
      if (!isInEditMode())
      {
         // The track's minimum width becomes the preferred width, and the track height is at least
         // the drawable's own height.
         trackWidth = track.getMinimumWidth();
         trackHeight = Math.max (trackHeight, track.getMinimumHeight());
         thumbWidth = thumb.getMinimumWidth();
         thumbHeight = thumb.getMinimumHeight();
      } // if
      else
      {
         // In the layout editor no drawables are measured, so fixed 20 px minimums stand in for
         // them.
         trackHeight = Math.max (20, trackHeight);
         thumbHeight = Math.max (20, thumbHeight);
      } // else
      value = quantize (seamlessValue, step);
      anchorValue = seamlessValue;
      scroller = new TouchScroller (context);
      scroller.setListener (scrollListener);
      // Gives the scroller the thumb size as its view length on each axis.
      scroller.horizontal.setViewLength (thumbWidth);
      scroller.vertical.setViewLength (thumbHeight);
      notifier = new ChangeNotifier();
      // Marked as delivered so the first user change can post.
      notifier.settled = true;
      initHint();
   } // ValueSelector
   /**
    * Clamps to the range 0..maxValue, then rounds to the nearest multiple of step, but not past
    * maxValue. A step of 0 or less keeps the value continuous. Example: 0.95 with step 0.3 gives
    * round(3.17) = 3, so 0.9.
    */
   private float quantize (float value, float step)
   {
      value = Math.max (0, Math.min (maxValue, value));
      if (step <= 0)
         ;
      else
         value = Math.min (maxValue, Math.round (value / step) * step);
      return value;
   } // quantize
   private TouchScroller.Listener scrollListener = new TouchScroller.Listener()
   {
      // Scroller motion only requests a throttled redraw; the values themselves are read back in
      // onDraw.
      public void onChange ()
      {
          postCheck ();
      } // onChange
      public void onStop ()
      {
          // When scrolling stops, the thumb snaps to the stepped value.
          settle ();
      } // onStop
      public void start ()
      {
      } // start
   };
   private int toPixels (float value)
   {
      return (int) (value * pixelsPerUnit);
   } // toPixels
   private void initHint ()
   {
      if (!showHint || hintPaint != null)
         return;

      Resources      resources = getResources();
      Paint.FontMetrics fm;
      hintPaint = new TextPaint (Paint.ANTI_ALIAS_FLAG);
      hintPaint.density = resources.getDisplayMetrics().density;
      hintPaint.setTypeface (Typeface.defaultFromStyle(Typeface.NORMAL));
      hintPaint.setColor (Color.BLACK);
      hintBounds = new Rect();
      // The text is two thirds of the track height, and the baseline centers it vertically in the
      // track.
      float    f = trackHeight * 0.6666667F;
      hintPaint.setTextSize (f);
      fm = hintPaint.getFontMetrics();
      // With a 30 px track the text is 20 px; if top is -19 and bottom 5, (30 - 24) / 2 + 19 gives
      // a baseline of 22.
      f = trackHeight - (fm.bottom - fm.top);
      f = (f / 2F) - fm.top;
      hintBaseline = (int) f;
   } // initHint
   private void postCheck ()
   {
      // At most one check is queued at a time.
      if (postPending)
         return;
      postPending = true;
      super.postDelayed (pendingCheck, 25);
   } // postCheck

   /**
    * Clamps, then stores the raw value as both position and anchor and the stepped value as value,
    * and moves the scroller only if the raw position changed.
    */
   private void setValueInternal (float newValue, boolean fromUser, boolean isIst)
   {
      this.fromUser = fromUser;
      newValue = Math.max (0, Math.min (maxValue, newValue));
      float    quantized = quantize (newValue, step);
      // With step 0.25, going from 0.3 to 0.4 keeps value at 0.25, so the thumb moves but no
      // change is reported.
      boolean  valueChanged = (value != quantized);
      boolean  positionChanged = (seamlessValue != newValue);

      if (!valueChanged && !positionChanged)
         return;              // no change at all; so nothing to do here
      anchorValue = newValue;
      seamlessValue = newValue;
      value = quantized;
      // beginScroll comes before notifying and jumping, so the pixel jump happens inside a scroll.
      if (positionChanged)
         scroller.beginScroll();
      if (valueChanged)
         notifier.schedule (value, fromUser, isIst);
      if (positionChanged)
         scroller.jumpTo (seamlessValue * pixelsPerUnit, 0);
   } // setValueInternal
   /**
    * Reuses delta as the clamped target; it returns false at either end so callers can let the key
    * event pass on.
    */
   private boolean nudge (float delta)
   {
      if (delta == 0F)
         return false;
      delta = Math.max (0, Math.min (maxValue, seamlessValue + delta));
      if (delta == seamlessValue)
         return false;
      setValueInternal (delta, true, false);
      return true;
   } // nudge
   /**
    * Snaps only with a positive step, an unrounded position and a scroller at rest; the snap
    * target is the stepped value in pixels.
    */
   private void settle ()
   {
      if (step <= 0)
         return;
      if (value == seamlessValue)
         return;
      if (scroller.isScrolling())
         return;
      scroller.snapTo (pixelsPerUnit * value, 0);
   } // settle
   private void startDrag (float x)
   {
      if (pixelsPerUnit <= 0)
         return;
      fromUser = true;
      // Centres the thumb under the finger: a touch at x 150 with a 40 px thumb jumps the scroller
      // to 130.
      x -= thumbWidth / 2;
      scroller.jumpTo (x, 0);
   } // startDrag
   private void layoutThumb ()
   {
      if (pixelsPerUnit <= 0)
         return;
      // The thumb follows the unrounded anchor, while the value bar below ends at the centre of
      // the stepped position.
      int         left = toPixels (anchorValue);
      thumb.setBounds (left, 0, left + thumbWidth, height);
      int            t = lineTop;
      // The value bar fills from 0 to the stepped thumb centre, and valueFill covers the rest of
      // the width.
      Rect           r = new Rect (0, t, toPixels (value) + (thumbWidth / 2), t + trackHeight);

      valueBar.setBounds (r);
      r.left = r.right;
      r.right = width;
      valueFill.setBounds (r);

      if (showHint)
      {
         // In the lower half the hint sits right of the thumb, right-aligned; otherwise it sits
         // left of the thumb, left-aligned.
         hintOnRight = (value <= maxValue / 2F);
         if (hintOnRight)
         {
            hintPaint.setTextAlign (Paint.Align.RIGHT);
            hintPaint.setColor (hintColorRight);
            hintBounds.set (left + thumbWidth, lineTop,
               width - (thumbWidth / 2), lineTop + trackHeight);
         } //if
         else
         {
            hintPaint.setTextAlign (Paint.Align.LEFT);
            hintPaint.setColor (hintColorLeft);
            hintBounds.set (thumbWidth / 2, lineTop,
               left, lineTop + trackHeight);
         } // else
      } // if
   } // layoutThumb
   private void layoutIst ()
   {
      // The Ist bar runs from 0 to the centre a thumb would have at istValue, using the same pixel
      // scale.
      int         px = toPixels (istValue);
      int         t = lineTop;
      Rect        r = new Rect (0, t, px + (thumbWidth / 2), t + trackHeight);
      istBar.setBounds (r);
   } // layoutIst
   // sync non-scrolling properties with current state
   private void syncFromScroller ()
   {
      // Turns the scroller's pixel position into anchorValue, then clamps and steps it into
      // seamlessValue and value, and reports the change; the third notifier argument is whether
      // the scroller is still moving.
      if (pixelsPerUnit <= 0)
         return;
      scroller.tick();
      value = anchorValue = scroller.horizontal.getValue() / pixelsPerUnit;
      value = seamlessValue = Math.max (0, Math.min (maxValue, value));
      if (step > 0)
         value = Math.min (maxValue, Math.round (value / step) * step);
      notifier.schedule (value, fromUser, scroller.isScrolling());
   } // syncFromScroller
   private void setMoving (boolean isMoving)
   {
      // Stops ancestors such as scrolling containers from taking the touch stream during a drag.
      ViewParent   parent = getParent();

      if (parent != null)
         parent.requestDisallowInterceptTouchEvent (isMoving);
   } // setMoving
   /*
    * Public properties
    */
   @Override protected void drawableStateChanged ()
   {
      super.drawableStateChanged();
      if (thumb != null && thumb.isStateful())
         thumb.setState (getDrawableState());
   } // drawableStateChanged
   public HintFormatter getHintProvider ()
   {
      return hintProvider;
   } // getHintProvider
   public Animation getIstAnimation ()
   {
      return istAnimation;
   } // getIstAnimation
   public float getIstValue ()
   {
      return istValue;
   } // getIstValue
   public float getMaxValue ()
   {
      return maxValue;
   } // getMaxValue
   /**
    * Returns the raw scroller position in pixels, not in value units.
    */
   public float getMotionValue()
   {
      return (pixelsPerUnit <= 0) ? 0F : scroller.horizontal.getValue();
   } // getMotionValue
   public float getSeamlessValue()
   {
      return seamlessValue;
   } // getSeamlessValue
   public float getStep ()
   {
      return step;
   } // getStep
   public float getValue ()
   {
      return value;
   } // getValue
   /*
    * Event handlers
    */
   @Override protected synchronized void onDraw (Canvas canvas)
   {
      super.onDraw (canvas);
      // Draws only the track until the view is sized and the maximum is positive.
      if (track == null)
         return;
      track.draw (canvas);
      if (pixelsPerUnit <= 0)
         return;
      // Values are synced and laid out before drawing, so each frame shows the scroller's current
      // position.
      syncFromScroller ();
      layoutThumb ();
      IstSampler     sampler = istProvider;
      IstSample      sample = null;
      int            timeout = 0;

      if (sampler != null)
      {
         sample = sampler.sample ();
         // A null sample hides the bar and leaves timeout at 0, which drops the sampler below.
         if (sample == null)
            istValue = 0;
         else
         {
            timeout = sample.durationMs;
            istCritical = sample.critical;
            istValue = sample.value;
         } // else
      } // if
      try
      {
         // The two halves are skipped at the ends, where they would have no width.
         if (seamlessValue > 0F)
            valueBar.draw (canvas);
         if (seamlessValue < maxValue)
            valueFill.draw (canvas);
         if (istValue > 0F)
         {
            layoutIst();
            istBar.setLevel (istCritical ? 1 : 0);
            istBar.draw (canvas);
         } // if
      } // try
      catch (Exception e)
      {
      } // catch
      thumb.draw (canvas);
      // A positive duration schedules the next redraw and so the next poll; otherwise the sampler
      // is polled once and then released.
      if (timeout > 0)
         postInvalidateDelayed (timeout);
      else
         istProvider = null;
      if (showHint)
      {
         String   hint;
         if (hintProvider != null)
            hint = hintProvider.format (value);
         else
            hint = Float.toString (value);
         hintPaint.drawableState = getDrawableState();
         // The anchor is the right edge for right-aligned text and the left edge otherwise; y puts
         // the baseline inside the centred track.
         int      x = hintOnRight ? hintBounds.right : hintBounds.left;
         int      y = ((height - trackHeight) / 2) + hintBaseline;

         if (hint != null)
         {
            // Long hints are cut with an ellipsis to fit between the thumb and the view edge.
            String hintStr = TextUtils.ellipsize (
               hint, hintPaint, hintBounds.width(), TextUtils.TruncateAt.END).toString();

            canvas.drawText (hintStr, x, y, hintPaint);
         } // if
      } // if
   } // onDraw
   @Override public boolean onKeyDown (int keyCode, KeyEvent e)
   {
      // Only left and right D-pad keys are handled, and only when enabled and sized.
      if (!isEnabled() || pixelsPerUnit <= 0)
         return super.onKeyDown (keyCode, e);
      int   dir;
      float delta;

      switch (keyCode)
      {
         case KeyEvent.KEYCODE_DPAD_LEFT:
            dir = -1;
            break;
         case KeyEvent.KEYCODE_DPAD_RIGHT:
            dir = 1;
            break;
         default:
            return super.onKeyDown (keyCode, e);
      } // switch
      delta = step;
      if (delta <= 0)      // smooth movement, no steps; speeds up while the key repeats
         delta = (keyRepeat + 1) * (1F / pixelsPerUnit);
      keyRepeat++;
      // With pixelsPerUnit 260 and no step, the first press moves 1/260 (one pixel) and the third
      // repeat three pixels.
      if (nudge (delta * dir))
         return true;
      // At a limit the repeat count resets and the key goes to super, so focus can move on.
      keyRepeat = 0;
      return super.onKeyDown (keyCode, e);
   } // onKeyDown
   @Override public boolean onKeyUp (int keyCode, KeyEvent event)
   {
      switch (keyCode)
      {
         case KeyEvent.KEYCODE_DPAD_LEFT:
         case KeyEvent.KEYCODE_DPAD_RIGHT:
            break;
         default:
            return super.onKeyUp (keyCode, event);
      } // switch
      // Consumes the release only if a matching press was counted.
      if (keyRepeat < 1)
         return super.onKeyUp (keyCode, event);
      keyRepeat = 0;
      return true;
   } // onKeyUp
   @Override protected void onMeasure (int widthSpec, int heightSpec)
   {
      // Prefers the track's minimum width and the thumb's height, within what the parent allows.
      setMeasuredDimension (
            View.resolveSize (trackWidth, widthSpec),
            View.resolveSize (thumbHeight, heightSpec));
   } // onMeasure
   @Override protected void onRestoreInstanceState (Parcelable state)
   {
      SavedState     s = (SavedState) state;

      super.onRestoreInstanceState (s.superState);
      value = s.value;
      step = s.step;
      seamlessValue = s.seamlessValue;
      // setMaxValue recomputes the pixel scale and scroller position only when the restored
      // maximum differs from the current one.
      setMaxValue (s.maxValue);
   } // onRestoreInstanceState
   @Override protected Parcelable onSaveInstanceState ()
   {
      SavedState     res = new SavedState();

      res.superState = super.onSaveInstanceState();
      res.maxValue = maxValue;
      res.value = value;
      res.step = step;
      res.seamlessValue = seamlessValue;
      return res;
   } // onSaveInstanceState
   @Override protected void onSizeChanged (int width, int height, int oldw, int oldh)
   {
      super.onSizeChanged (width, height, oldw, oldh);
      if (track == null)
         return;
      this.width = width;
      this.height = height;
      scroller.beginScroll();
      scroller.horizontal.setContentLength (width);
      scroller.vertical.setContentLength (height);
      // The thumb travels over the width minus its own width; a maximum of 0 or less disables
      // motion.
      pixelsPerUnit = maxValue <= 0 ? 0 : (float) (width - thumbWidth) / maxValue;
      scroller.horizontal.setValue (seamlessValue * pixelsPerUnit);
      // Centres the track vertically: a height of 48 with a 20 px track gives 14..34.
      lineTop = (height - trackHeight) / 2;
      lineBottom = lineTop + trackHeight;
      track.setBounds (0, lineTop, width, lineBottom);
   } // onSizeChanged
   @Override public boolean onTouchEvent (MotionEvent e)
   {
      if (!isEnabled())
         return false;

      // Only real movement marks the change as user-made; a plain tap is marked by startDrag.
      if (e.getAction() == MotionEvent.ACTION_MOVE)
         fromUser = true;
      // The scroller sees every event before the press and drag handling below.
      scroller.onTouchEvent (e);
      switch (e.getAction())
      {
         case MotionEvent.ACTION_CANCEL:
            setPressed (false);
            setMoving (false);
            invalidate();
            settle ();
            break;
         case MotionEvent.ACTION_DOWN:
            setPressed (true);
            setMoving (true);
            startDrag (e.getX());
            break;
         case MotionEvent.ACTION_UP:
            setPressed (false);
            setMoving (false);
            invalidate();
            settle ();
            break;
      } // switch
      // Claims all events while enabled, so the rest of the gesture keeps arriving here.
      return true;
   } // onTouchEvent

   private Runnable pendingCheck = new Runnable()
   {
      public void run ()
      {
         // Clears the flag first so a repeat can be queued; the redraw triggers onDraw, which
         // syncs values from the scroller.
         postPending = false;
         invalidate();
         if (scroller.isScrolling())
            postCheck();
      } // run
   };
   /*
    * Public properties
    */
   public void setHintProvider (HintFormatter hp)
   {
      hintProvider = hp;
   } // setHintProvider
   public void setIstAnimation (Animation animation)
   {
      istAnimation = animation;
   } // setIstAnimation
   public void setIstCritical (boolean isCritical)
   {
      // Redraws only when the Ist bar is visible.
      if (istCritical == isCritical)
         return;
      istCritical = isCritical;
      if (istValue > 0F)
         invalidate();
   } // setIstCritical
   public void setIstValue (float istValue)
   {
      // A directly set value replaces any sampler.
      istProvider = null;
      if (this.istValue == istValue)
         return;
      this.istValue = istValue;
      layoutThumb();
      invalidate();
   } // setIstValue
   public void setIstValueProvider (IstSampler sampler)
   {
      if (istProvider == sampler)
         return;
      istProvider = sampler;
      // Removing the sampler also hides its bar.
      if (sampler == null)
         istValue = 0;
      invalidate();
   } // setIstValueProvider
   public void setMaxValue (float maxValue)
   {
      if (this.maxValue == maxValue)
         return;

      this.maxValue = maxValue;
      // Same scale as in onSizeChanged; before the first size change width is 0, so the scale can
      // be negative.
      pixelsPerUnit = maxValue <= 0 ? 0 : (float) (width - thumbWidth) / maxValue;
      scroller.horizontal.setValue (seamlessValue * pixelsPerUnit);
      layoutThumb();
      invalidate ();
   } // setMaxValue
   public void setOnValueSelectorChangeListener (OnValueChangeListener changeListener)
   {
      this.changeListener = changeListener;
   } // setOnValueSelectorChangeListener
   public void setShowHint (boolean showHint)
   {
      if (this.showHint == showHint)
         return;
      this.showHint = showHint;
      initHint();
      invalidate();
   } // setShowHint
   public void setStep (float step)
   {
      if (this.step == step)
         return;
      this.step = step;
      // Re-steps the current raw position; the thumb stays put, but a new stepped value is
      // reported.
      setValueInternal (seamlessValue, false, false);
   } // setStep
   public void setValue (float value)
   {
      // Programmatic sets are reported with fromUser false, so they are never dropped as repeated
      // user changes.
      setValueInternal (value, false, false);
   } // setValue

} // class ValueSelector
