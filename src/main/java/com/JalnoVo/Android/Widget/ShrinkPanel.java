package com.JalnoVo.Android.Widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.JalnoVo.Android.Tools.LayoutAxis;
import com.JalnoVo.Android.Tools.LayoutAxis.Measure;
import com.JalnoVo.Android.Tools.LayoutBox;
import com.JalnoVo.Android.Tools.MeasureHelper;
import com.JalnoVo.Android.Tools.ViewSizeSpecs;

/**
 * A view that lays out its children in a linear order, similar to a
 * LinearLayout, and adds two attributes to the <code>layout_*</code>
 * parameters:
 * <ol>
 * <li><code>shrinkable</code>: the child may be shrunk when space is short
 * <li><code>minSize</code>: a pixel size the child is shrunk to first before
 * it is shrunk further
 * </ol>
 * 
 * If not provided, minimum size is <code>0</code>. Not providing
 * <code>shrinkable</code> is equivalent to making it <code>false</code>.
 * <p>
 * Extra space is distributed to the children according to their weight.
 * Shrinkable children with a minSize are shrunk first, the others after them,
 * each in the order they were added.
 */
public class ShrinkPanel extends ViewGroup
{

   /**
    * Layout parameters of the children of the shrink panel, adding
    * <code>minSize</code> and <code>shrinkable</code> to the
    * <code>LinearLayout</code> parameters.
    */
   public static class ShrinkPanelLayoutParams extends LinearLayout.LayoutParams
   {
      /**
       * Both default to off: shrinkable false and minSize 0.
       */
      public boolean shrinkable;
      public int     minSize;

      public ShrinkPanelLayoutParams(Context c, AttributeSet attrs)
      {
         super(c, attrs);
         TypedArray a = c.obtainStyledAttributes(attrs,
               ResourceStyleables.ShrinkPanel_Layout);

         shrinkable = a.getBoolean(
            ResourceStyleables.ShrinkPanel_Layout_layout_shrinkable, false);

         minSize = a.getDimensionPixelSize(
            ResourceStyleables.ShrinkPanel_Layout_layout_minSize, 0);

         a.recycle();
      }

      public ShrinkPanelLayoutParams(int width, int height)
      {
         this(width, height, 0, false, 0);
      }

      public ShrinkPanelLayoutParams(int width, int height, float weight,
            boolean shrink, int size)
      {
         super(width, height, weight);
         shrinkable = shrink;
         minSize = size;
      }

      public ShrinkPanelLayoutParams(ViewGroup.LayoutParams source)
      {
         // Converted params always get shrinkable false and minSize 0.
         super(source);
         shrinkable = false;
      }
   }

   private Measure         contentSpan;
   private Measure         availableSpan;
   private ViewSizeSpecs   primarySpans;
   private ViewSizeSpecs   secondarySpans;
   private MeasureHelper   contentMeasure = new MeasureHelper();
   private MeasureHelper   measureSpec = new MeasureHelper();
   private MeasureHelper   panelMeasure = new MeasureHelper();
   private LayoutBox      layoutPass   = new LayoutBox();

   private Rect            contentRect  = new Rect();
   private Rect            childRect    = new Rect();

   private LayoutAxis      orientation;

   public ShrinkPanel(Context context, AttributeSet attrs)
   {
      this(context, attrs, 0);
   }

   public ShrinkPanel(Context context, AttributeSet attrs, int defStyle)
   {
      super(context, attrs, defStyle);

      TypedArray a = context.obtainStyledAttributes(
            attrs,
            ResourceStyleables.ShrinkPanel,
            AttrResources.shrinkPanelStyle, defStyle);

      int orient = a.getInt(
         ResourceStyleables.ShrinkPanel_android_orientation,
         android.widget.LinearLayout.HORIZONTAL);

      a.recycle();

      orientation = LayoutAxis.of(orient);

      if (orientation.horizontal) {
         primarySpans = new ViewSizeSpecs(2, 3);

         secondarySpans = new ViewSizeSpecs(2, 1);
      } else {
         primarySpans = new ViewSizeSpecs(3, 2);

         secondarySpans = new ViewSizeSpecs(1, 2);
      }

      if (!orientation.horizontal) {
         primarySpans = new ViewSizeSpecs(3, 2);
      }
   }

   /**
    * Recomputes the content and available spans from the measured sizes.
    */
   private void recomputeSpans()
   {
      // Measure panel is padded measure
      contentMeasure.copyFrom(panelMeasure);
      // This leaves contentMeasure holding the panel spec minus padding, which onMeasure compares
      // against after this call.
      contentMeasure.deflate(contentRect);

      // Previous Measures are returned before new ones are obtained, so each call holds exactly
      // one of each.
      if (contentSpan != null) contentSpan.recycle();
      if (availableSpan != null) availableSpan.recycle();

      contentSpan = orientation.obtainMeasure(
            primarySpans.width.size,
            primarySpans.height.size,
            true);

      availableSpan = orientation.obtainMeasure(
            contentMeasure.widthSpec.getSizeOrNone(),
            contentMeasure.heightSpec.getSizeOrNone(),
            true);

      // Without a height fall back to the height of the secondary spans
      if (contentSpan.height <= 0) {
         Measure measure = orientation.obtainMeasure(
               secondarySpans.width.size,
               secondarySpans.height.size,
               true);

         contentSpan.height = measure.height;
         measure.recycle();
      }
   }

   private int growChildren(View[] views, int count, int extra)
   {
      // Nothing is measured and 0 is returned when there are no views, no extra space, or a total
      // weight of zero.
      if (views == null || views.length < 1 || extra <= 0 || count < 1)
         return 0;

      // Sized to the array, but only the first count entries are filled and read.
      ShrinkPanelLayoutParams[] lps = new ShrinkPanelLayoutParams[views.length];
      float total = 0;

      for (int j = 0; j < count; ++j) {
         lps[j] = (ShrinkPanelLayoutParams)views[j].getLayoutParams();
         total += lps[j].weight;
      }

      if (total <= 0) return 0;
      
      // Split by weight, putting any round off onto the first
      int left = extra;

      // Walks backwards so the first view receives what rounding left over. For example, 10 px
      // over weights 1,1,1 gives 3, 3 and then 4 to the first.
      for (int j = count - 1; j >= 0; --j) {
         int e = (j > 0) ? (int)(extra * lps[j].weight / total) : left;

         // Views whose share truncates to 0 are skipped, but the first still takes the remainder.
         if (e <= 0) continue;

         View view = views[j];
         setSpecTo(view);

         if (orientation.horizontal) {
            contentMeasure.widthSpec.grow(e);
         } else {
            contentMeasure.heightSpec.grow(e);
         }

         contentMeasure.measure(view);
         left -= e;
      }

      return extra;
   }

   /**
    * Helper method to apply shrinking to a list of views to fit within the
    * specified negative extra size.
    */
   private int shrinkChildren(View[] views, int count, int extra)
   {
      // extra is negative here. Anything else returns 0 and leaves the children untouched.
      if (views == null || views.length < 1 || extra >= 0 || count < 1)
         return 0;

      int shrunk = 0;
      
      // Pass 0 shrinks the views with a min size, pass 1 those without

      for (int pass = 0; pass < 2 && extra < 0; ++pass) {
         // Stops as soon as the deficit is covered. Each shrink returns a negative amount. For
         // example, extra -30 with a child shrinking by 20 leaves extra -10 and shrunk -20.
         for (int j = 0; j < count && extra < 0; ++j) {
            ShrinkPanelLayoutParams lp = (ShrinkPanelLayoutParams)views[j].getLayoutParams();
            // Views without params count as minSize 0 and are shrunk only in the second pass.
            int minSize = (lp == null) ? 0 : lp.minSize;

            if (!matchesPass(pass, minSize)) continue;

            View view = views[j];
            setSpecTo(view);

            int e = 0;

            if (orientation.horizontal) {
               e = contentMeasure.widthSpec.resolveSize(extra, minSize);
            } else {
               e = contentMeasure.heightSpec.resolveSize(extra, minSize);
            }

            if (e < 0) {
               extra -= e;
               shrunk += e;
               contentMeasure.measure(view);
            }
         }
      }

      return shrunk;
   }

   private void setSpecTo(View view)
   {
      // Overwrites the shared contentMeasure. Callers adjust it and then measure the view with it.
      contentMeasure.setExactSize(view);
      MeasureHelper.getMargins(view, childRect);

      if (orientation.horizontal) {
         contentMeasure.applyMatchHeight(view, primarySpans.height.size, childRect);
      } else {
         contentMeasure.applyMatchWidth(view, primarySpans.width.size, childRect);
      }
   }

   @Override
   protected ShrinkPanelLayoutParams generateDefaultLayoutParams()
   {
      return new ShrinkPanelLayoutParams(LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT);
   }

   @Override
   protected boolean checkLayoutParams(ViewGroup.LayoutParams p)
   {
      // Other params are rejected here and converted by generateLayoutParams(p), so the casts in
      // onMeasure hold.
      return p instanceof ShrinkPanelLayoutParams;
   }

   @Override
   public ShrinkPanelLayoutParams generateLayoutParams(AttributeSet attrs)
   {
      return new ShrinkPanelLayoutParams(getContext(), attrs);
   }

   @Override
   protected void onLayout(boolean changed, int l, int t, int r, int b)
   {
      layoutPass.setBounds(l, t, r, b);
      MeasureHelper.getPadding(this, contentRect);
      // Children start inside the padding, as onMeasure sized them.
      layoutPass.left = contentRect.left;
      layoutPass.top = contentRect.top;

      final boolean horizontal = orientation.horizontal;
      int count = getChildCount();

      for (int j = 0; j < count; j++) {
         View child = getChildAt(j);

         // GONE children take no space and do not advance the position.
         if (child.getVisibility() == GONE) {
            continue;
         }

         layoutPass.layoutView(child, childRect);

         // Move to the next position in line
         if (horizontal) {
            // Each child starts where the previous one ended on the panel's axis.
            layoutPass.left = childRect.right;
         } else {
            layoutPass.top = childRect.bottom;
         }
      }
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
   {
      contentMeasure.setRawSpecs(widthMeasureSpec, heightMeasureSpec);
      panelMeasure.copyFrom(contentMeasure);
      measureSpec.copyFrom(contentMeasure);

      MeasureHelper.getPadding(this, contentRect);

      primarySpans.reset();
      secondarySpans.reset();

      int count = getChildCount();

      // Sized to the child count. n1 and n2 count the entries actually filled.
      View[] shrinkable = new View[count];
      View[] weighted = new View[count];
      int n1 = 0;
      int n2 = 0;

      // Measure specs are measureSpec minus padding
      // Measure specs are always exact for the scroll direction
      // Add each view to the list of things that need to grow or shrink
      measureSpec.deflate(contentRect);
      measureSpec.specFor(orientation)
         .replaceMode(MeasureSpec.EXACTLY, MeasureSpec.AT_MOST);

      for (int j = 0; j < count; j++) {
         View child = getChildAt(j);
         if (child.getVisibility() == GONE) continue;

         contentMeasure.copyFrom(measureSpec);

         MeasureHelper.getMargins(child, childRect);
         contentMeasure.deflate(childRect);

         ShrinkPanelLayoutParams params = (ShrinkPanelLayoutParams)child.getLayoutParams();

         if (params.shrinkable) shrinkable[n1++] = child;

         if (params.weight > 0) {
            // Need to grow to fill in space if set
            weighted[n2++] = child;
         }

         contentMeasure.measure(child);

         // Readjust primary/secondary spans from this measurement
         primarySpans.updateFromViewWithPadding(child, childRect);
         secondarySpans.updateFromViewWithPadding(child, childRect);
      }

      // The actual content size to use is contentSpan
      recomputeSpans();

      // Did height jump based on secondary content size?
      // If so, need to resolve primary content sizes again with new height

      if (contentSpan.height != contentMeasure
         .specFor(orientation.opposite)
         .getSize()) {
         measureSpec.specFor(orientation.opposite)
            .setSize(contentSpan.height);
         // Spans are reset so they reflect only the re-measured children.
         primarySpans.reset();
         secondarySpans.reset();

         for (int j = 0; j < count; j++) {
            View child = getChildAt(j);
            if (child.getVisibility() == GONE) continue;

            contentMeasure.copyFrom(measureSpec);

            MeasureHelper.getMargins(child, childRect);
            contentMeasure.deflate(childRect);
            contentMeasure.measure(child);

            primarySpans.updateFromViewWithPadding(child, childRect);
            secondarySpans.updateFromViewWithPadding(child, childRect);
         }

         recomputeSpans();
      }

      // Shrink or Grow if the desired space does not match the space allocation

      final int space = (availableSpan.width >= 0)
            ? availableSpan.width - contentSpan.width
            : 0;

      // A negative availableSpan.width gives space 0, so nothing grows or shrinks. Otherwise, for
      // example, 300 px available against 340 px of content gives -40 to shrink.
      if (space > 0 && count > 0) {
         // growChildren returns the width it added, while shrinkChildren returns a negative
         // amount, so both add onto the width.
         contentSpan.width += growChildren(weighted, n2, space);
      } else if (space < 0 && count > 0) {
         contentSpan.width += shrinkChildren(shrinkable, n1, space);
      }

      contentSpan.toXY();
      primarySpans.width.size = contentSpan.width;
      primarySpans.height.size = contentSpan.height;

      // Update children to the new size
      for (int j = 0; j < count; j++) {
         View child = getChildAt(j);
         if (child.getVisibility() == GONE) continue;

         // Final measure of every child at the size that grow or shrink left.
         setSpecTo(child);
         contentMeasure.measure(child);
      }

      // Padding is added back before the size is resolved against the parent spec.
      primarySpans.addPadding(contentRect);
      primarySpans.updateFromSpec(panelMeasure);

      setMeasuredDimension(primarySpans.width.size, primarySpans.height.size);
   }

   /**
    * Returns true if the minimum size matches the shrink pass: pass 0 matches
    * a <code>minSize > 0</code>, pass 1 a <code>minSize == 0</code>.
    */
   private boolean matchesPass(int pass, int minSize)
   {
      // A negative minSize matches neither pass, so such a view is never shrunk.
      return (pass == 0) ? minSize > 0 : minSize == 0;
   }

   @Override
   protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p)
   {
      // Foreign params are converted and lose any shrink settings.
      return (p instanceof ShrinkPanelLayoutParams)
            ? p
            : new ShrinkPanelLayoutParams(p);
   }
}
