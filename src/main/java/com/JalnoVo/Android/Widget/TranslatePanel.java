/*
 * Container that shifts all its children by a fraction of its own size, optionally animating that
 * shift. Each axis has its own animator, which writes transX or transY as it advances. onLayout
 * advances both animators, offsets the panel bounds by the current fractions and lays the children
 * out in the shifted box. While either animator is still running, it reposts an invalidate plus
 * requestLayout every 25 ms, so the animation moves forward one layout pass at a time. A listener
 * runs once when both animators come to rest after having been in motion.
 */
package com.JalnoVo.Android.Widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.JalnoVo.Android.Tools.LayoutBox;
import com.JalnoVo.Android.Tools.MeasureHelper;
import com.JalnoVo.Android.Tools.ViewSizeSpecs;

import c.a.task.Executable;

public class TranslatePanel extends ViewGroup
{
   /**
    * Time-based interpolation from one float to another; subclasses write each computed value to
    * their own field through applyValue.
    */
   private abstract class FloatAnimator
   {
      private boolean   finished;
      private float     from;
      private float     to;
      private long      endTime;
      private Interpolator interpolator;
      private float     invDuration;
      private float     range;

      protected FloatAnimator (float startValue, float endValue, int durationMs, Interpolator anInterpolator)
      {
         super();
         finished = true;
         from = startValue;
         to = endValue;
         // Equal endpoints count as already finished and schedule no layout, so the default
         // animators start idle.
         if (from == to)
            finished = true;
         else
         {
            // A zero or negative duration applies the target at once but stays unfinished until
            // the next advance, which then reports it stable.
            if (durationMs <= 0) // that is, immediately
            {
               endTime = 0;
               applyValue (to);
            } // if
            else
            {
               endTime = AnimationUtils.currentAnimationTimeMillis() + durationMs;
               if (anInterpolator == null)
                  anInterpolator = new LinearInterpolator();
               interpolator = anInterpolator;
               invDuration = 1.0F / (float) durationMs;
               range = to - from;
            } // else
            finished = false;
            // Starting any real change schedules a redraw and relayout, which is what makes
            // onLayout call advance.
            invalidateTask.run();
         } // else
      } // FloatAnimator
      /**
       * Returns true once the target has been applied, and false while values are still in
       * between.
       */
      public boolean advance()
      {
         if (finished)
            return true;
         if (endTime <= 0)
         {
            finished = true;
            applyValue (to);
            return true;
         } // if
         long now = AnimationUtils.currentAnimationTimeMillis();
         if (now >= endTime)
         {
            finished = true;
            applyValue (to);
            return true;
         } // if
         // The fraction is 1 minus the remaining time over the duration: with 200 ms and 50 ms
         // left it is 0.75, and the interpolated result scales range from the start value.
         applyValue (from + (range * interpolator.getInterpolation
               (1F - (invDuration * (float) (endTime - now)))));
         return false;
      } // advance
      protected abstract void applyValue (float value);
   } // FloatAnimator

   private class TransXAnimator extends FloatAnimator
   {
      public TransXAnimator ()
      {
         // Starts and ends at the current offset, so it is finished from the outset.
         super (transX, transX, 0, null);
      } // TransXAnimator
      public TransXAnimator (float targetX, int durationMs, Interpolator anInterpolator)
      {
         // Starts from wherever transX is now, so a new animation continues smoothly from a
         // half-finished one.
         super (transX, targetX, durationMs, anInterpolator);
      } // TransXAnimator
      @Override protected void applyValue (float value)
      {
         transX = value;
      } // applyValue
   } // TransXAnimator

   private class TransYAnimator extends FloatAnimator
   {
      public TransYAnimator ()
      {
         super (transY, transY, 0, null);
      } // TransYAnimator
      public TransYAnimator (float targetY, int durationMs, Interpolator anInterpolator)
      {
         super (transY, targetY, durationMs, anInterpolator);
      } // TransYAnimator
      @Override protected void applyValue (float value)
      {
         transY = value;
      } // applyValue
   } // TransYAnimator

   /**
    * Set in onLayout to whether both animators had finished, and starts as true; onMeasure
    * re-measures the children only while it is true and otherwise keeps the last size.
    */
   private boolean   animating = true;
   private Rect      childRect;
   private ViewSizeSpecs measurer = new ViewSizeSpecs (1, 1);
   private MeasureHelper sizer = new MeasureHelper ();
   private LayoutBox boundsHelper = new LayoutBox();
   private Executable stabilizedListener;
   /**
    * Shared by the animators and onLayout to trigger the next animation step.
    */
   private Runnable  invalidateTask = new Runnable()
   {
      public void run ()
      {
         invalidate ();
         requestLayout ();
      } // run
   };
   private TransXAnimator transXAnim = new TransXAnimator ();
   private TransYAnimator transYAnim = new TransYAnimator ();
   /**
    * Offset as a fraction of the panel width: 0.5 on a 400 px panel moves the children 200 px.
    */
   private float     transX;
   private float     transY;

   public TranslatePanel (Context context, AttributeSet attrs)
   {
      this (context, attrs, 0);
   } // TranslatePanel
   public TranslatePanel (Context context, AttributeSet attrs, int defStyle)
   {
      super (context, attrs, defStyle);
   } // TranslatePanel
   /**
    * Copies the listener to a local first, so a listener cleared between the check and the call
    * cannot cause a null call.
    */
   protected void fireStabilized ()
   {
      Executable listener = stabilizedListener;
      if (listener != null)
         listener.execute();
   } // fireStabilized

   /**
    * Replaces the running X animation outright; the old one is dropped without reaching its
    * target.
    */
   public void animateTransX (float targetX, int durationMs, Interpolator anInterpolator)
   {
      transXAnim = new TransXAnimator (targetX, durationMs, anInterpolator);
   } // animateTransX
   public void animateTransY (float targetY, int durationMs, Interpolator anInterpolator)
   {
      transYAnim = new TransYAnimator (targetY, durationMs, anInterpolator);
   } // animateTransY
   public float getTransX()
   {
      return transX;
   } // getTransX
   public float getTransY()
   {
      return transY;
   } // getTransY
   @Override protected void onLayout (boolean changed, int l, int t, int r, int b)
   {
      boundsHelper.setBounds (l, t, r, b);

      boolean  wasAnimating = animating;
      // Both animators must advance on every pass, which is why the Y result is tested separately
      // rather than with a short-circuit operator.
      boolean  isStable = transXAnim.advance();
      if (!transYAnim.advance())
         isStable = false;
      animating = isStable;
      // The fractions are turned into whole pixels by truncation, using the unshifted bounds'
      // size.
      int      transXs = (int) (transX * (float) boundsHelper.getWidth());
      int      transYs = (int) (transY * (float) boundsHelper.getHeight());
      boundsHelper.left += transXs;
      boundsHelper.right += transXs;
      boundsHelper.top += transYs;
      boundsHelper.bottom += transYs;

      int         count = getChildCount();
      View        child;
      for (int index = 0; index < count; index++)
      {
         child = getChildAt (index);
         if (child.getVisibility() == View.GONE)
            continue;
         childRect = boundsHelper.layoutView (child, childRect);
      } // for
      // Drives the next animation frame 25 ms later, for as long as either axis is still moving.
      if (!isStable)
         postDelayed (invalidateTask, 25);
      // Fires only on the pass where motion ends, not on every stable layout.
      if (!wasAnimating && isStable)
         fireStabilized();
   } // onLayout
   @Override protected void onMeasure (int widthSpec, int heightSpec)
   {
      if (animating)
      {
         measurer.reset ();
         sizer.setRawSpecs (widthSpec, heightSpec);
         View        child;
         int         count = getChildCount();

         for (int index = 0; index < count; index++)
         {
            child = getChildAt (index);
            if (child.getVisibility() == View.GONE)
               continue;
            sizer.measure (child);
            measurer.updateFromView (child);
         } // for
      } // if
      // Uses the size gathered in the last measured pass even when this pass skipped measuring.
      setMeasuredDimension (measurer.width.size, measurer.height.size);
   } // onMeasure
   public void setStabilizedListener (Executable listener)
   {
      stabilizedListener = listener;
   } // setStabilizedListener
   /**
    * Jumps straight to the offset; the change is applied at once and becomes stable on the next
    * layout.
    */
   public void setTransX (float transX)
   {
      animateTransX (transX, 0, null);
   } // setTransX
   public void setTransY (float transY)
   {
      animateTransY (transY, 0, null);
   } // setTransY

} // class TranslatePanel
