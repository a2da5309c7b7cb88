/*
 * Row container that lays out its visible children as equal squares, side by side from the left,
 * each as tall as the bar. onMeasure counts the visible children and sizes them, and onLayout
 * places them in the same order. A maximum count, read from the styled attributes with a default
 * of 3, is kept and re-read from the theme on every configuration change.
 */
package com.JalnoVo.Android.Widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class TitleMenuBar extends ViewGroup
{
   /**
    * Read in the constructor and by refreshMax; nothing in this class uses it for layout.
    */
   private int maxInTitle;
   /**
    * Stays -1 until the first onMeasure, then holds the number of children that are not GONE.
    */
   private int visibleCount;

   public TitleMenuBar (Context context, AttributeSet attrs)
   {
      this (context, attrs, 0);
   }
   public TitleMenuBar (Context context, AttributeSet attrs, int defaultStyle)
   {
      super (context, attrs, defaultStyle);
      TypedArray array = context.obtainStyledAttributes (attrs, ResourceStyleables.TitleMenuBar,
         AttrResources.titleMenuBarStyle, defaultStyle);
      maxInTitle = array.getInt (ResourceStyleables.TitleMenuBar_maxInTitle, 3);
      array.recycle ();
      visibleCount = -1;
   } // TitleMenuBar
   /**
    * With doIt false this only returns the cached value; with true it first re-reads it from the
    * theme's default style.
    */
   public int refreshMax (boolean doIt)
   {
      if (doIt)
      {
         TypedArray array = getContext().getTheme().obtainStyledAttributes
            (StyleIds.Widget_TitleMenuBar, ResourceStyleables.TitleMenuBar);
         maxInTitle = array.getInt (ResourceStyleables.TitleMenuBar_maxInTitle, 3);
         array.recycle ();
      } // if
      return maxInTitle;
   } // refreshMax
   public int getMax()
   {
      return maxInTitle;
   } // getMax
   @Override protected void onConfigurationChanged (Configuration newConfig)
   {
      super.onConfigurationChanged (newConfig);
      refreshMax (true);
   } // onConfigurationChanged
   @Override protected void onLayout (boolean changed, int l, int t, int r, int b)
   {
      int    count = getChildCount();       // absolute count, not just visible
      // The slot width equals the bar height, so the first child spans 0..h and each later one
      // starts where the previous one ended.
      int    lastPosition = b - t;
      int    firstPosition = 0;
      View   child;

      for (int index = 0; index < count; index++)
      {
         child = getChildAt (index);
         if (child.getVisibility() != View.GONE)
         {
            // With a height of 48, the first visible child gets 0..48 and the second 48..96; GONE
            // children take no slot.
            child.layout (firstPosition, 0, lastPosition, b - t);
            firstPosition = lastPosition;
            lastPosition += b - t;
         } // if
      } // for
   } // onLayout
   @Override protected void onMeasure (int widthSpec, int heightSpec)
   {
      int    count = getChildCount();
      View   child;
      int    h = MeasureSpec.getSize (heightSpec);
      // Every child is forced to an exact square of the given height, whatever the height spec's
      // mode.
      int    spec = MeasureSpec.makeMeasureSpec (h, MeasureSpec.EXACTLY);

      visibleCount = 0;
      for (int index = 0; index < count; index++)
      {
         child = getChildAt (index);
         if (child.getVisibility() != View.GONE)
         {
            visibleCount++;
            child.measure (spec, spec);
         } // if
      } // for
      // The width ignores widthSpec and is height times visible count, so three visible children
      // at 48 px give 144.
      h = visibleCount * h;
      super.setMeasuredDimension (h, MeasureSpec.getSize (heightSpec));
   } // onMeasure

} // class TitleMenuBar
