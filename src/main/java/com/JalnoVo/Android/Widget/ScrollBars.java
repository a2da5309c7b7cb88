package com.JalnoVo.Android.Widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * A View meant to be an overlay on another view that provides
 * scroll bars and fade edges.
 */
public class ScrollBars extends View
{
   /**
    * Recomputed on every onDraw from the view size minus fadingEdgePadding, and drawMagneticGlow
    * reads it, so glows are only placed correctly after that step.
    */
   private RectF contentBounds;
   private RectF fadingEdgePadding;
   private int fadingEdgeWidth;
   private int halfFadingEdgeWidth;

   private Axis thumbX;
   private Axis thumbY;

   private EdgeGlow edgeGlow;
   private int fadingEdgeColor;

   /**
    * Indexed clockwise from the top (0 top, 1 right, 2 bottom, 3 left), the same order as
    * magneticGlows. A positive amount draws a fading edge and a negative one draws a magnetic
    * glow.
    */
   private float[] scrollFadeAmounts = new float[4];
   private Drawable[] magneticGlows  = new Drawable[4];

   public ScrollBars(Context context)
   {
      this(context, null);

      setHorizontalScrollBarEnabled(true);
      setVerticalScrollBarEnabled(true);

      TypedArray a = context.obtainStyledAttributes(ResourceStyleables.View);
      a.recycle();
   }

   /**
    * Constructor that is called when inflating a view from XML. This version
    * uses a default style of 0.
    * 
    * @param context
    *           The Context the view is running in.
    * @param attrs
    *           The attributes of the XML tag that is inflating the view.
    */
   public ScrollBars(Context context, AttributeSet attrs)
   {
      this(context, attrs, 0);
   }

   public ScrollBars(Context context, AttributeSet attrs, int defStyle)
   {
      super(context, attrs, defStyle);

      TypedArray a = context.obtainStyledAttributes(
            attrs,
            ResourceStyleables.ScrollBars,
            AttrResources.scrollBarsStyle, defStyle);

      magneticGlows[0] = a.getDrawable(ResourceStyleables.ScrollBars_magneticGlowTop);
      magneticGlows[1] = a.getDrawable(ResourceStyleables.ScrollBars_magneticGlowRight);
      magneticGlows[2] = a.getDrawable(ResourceStyleables.ScrollBars_magneticGlowBottom);
      magneticGlows[3] = a.getDrawable(ResourceStyleables.ScrollBars_magneticGlowLeft);

      a.recycle();

      super.setScrollbarFadingEnabled(true);
      if (ViewCompat.getOverScrollMode(this) != View.OVER_SCROLL_ALWAYS) {
         ViewCompat.setOverScrollMode(this, View.OVER_SCROLL_ALWAYS);
      }

      contentBounds = new RectF();
      thumbX = new Axis();
      thumbY = new Axis();
      fadingEdgePadding = new RectF();

      edgeGlow = new EdgeGlow();
   }

   /**
    * Draws the glow of one side (0 top, 1 right, 2 bottom, 3 left) when that
    * side is scrolled beyond its end.
    */
   private boolean drawMagneticGlow(Canvas canvas, int side)
   {
      // The overscroll depth is capped at half the fade width. For example, with fadingEdgeWidth
      // 40 an amount of -35 clamps to -20 and -8 stays -8. Zero or positive amounts draw nothing.
      int px = Math.max(-halfFadingEdgeWidth, (int)scrollFadeAmounts[side]);
      if (px >= 0) return false;

      Drawable glow = magneticGlows[side];
      if (glow == null) return false;

      // Drawable bounds are integer, so the float content bounds are rounded first.
      Rect gb = new Rect();
      contentBounds.round(gb);

      // px is negative here. Subtracting it pushes the top or left side inward, and adding it
      // pulls the right or bottom side inward. For example, top 10 with px -8 gives a glow from 10
      // to 18.
      switch (side) {
      case 0:
         gb.bottom = gb.top - px;
         break;
      case 1:
         gb.left = gb.right + px;
         break;
      case 2:
         gb.top = gb.bottom + px;
         break;
      case 3:
         gb.right = gb.left - px;
         break;
      }
      
      glow.setBounds(gb);
      glow.draw(canvas);
      return true;
   }

   // ==================================================================
   // View override
   // ==================================================================

   @Override
   protected int computeHorizontalScrollExtent()
   {
      return (int)thumbX.getExtent();
   }
   
   @Override
   protected int computeHorizontalScrollOffset() {
      return (int)thumbX.getOffset();
   }
   
   @Override
   protected int computeHorizontalScrollRange() {
      return (int)thumbX.getRange();
   }

   @Override
   protected int computeVerticalScrollExtent()
   {
      return (int)thumbY.getExtent();
   }
   
   @Override
   protected int computeVerticalScrollOffset() {
      return (int)thumbY.getOffset();
   }
   
   @Override
   protected int computeVerticalScrollRange() {
      return (int)thumbY.getRange();
   }
   
   /**
    * Makes the scroll bars visible.
    */
   public void showScrollBars()
   {
      super.awakenScrollBars();
   }

   /**
    * Fills the array with the fade amounts of the four sides of the View,
    * clockwise from the top.
    * 
    * @param scrollFadeAmounts -
    *           the array to receive amounts in.
    */
   protected void fillScrollFades(float[] scrollFadeAmounts)
   {
      // The slot order must match the side indexes used by onDraw and drawMagneticGlow: vertical
      // for top/bottom and horizontal for right/left.
      scrollFadeAmounts[0] = thumbY.getStartFade();
      scrollFadeAmounts[1] = thumbX.getEndFade();
      scrollFadeAmounts[2] = thumbY.getEndFade();
      scrollFadeAmounts[3] = thumbX.getStartFade();
   }

   /**
    * The color of the fading edges of the scroll bars.
    * 
    * @return -
    *         <code>int</code> color value
    */
   public int getFadingEdgeColor()
   {
      return fadingEdgeColor;
   }

   /**
    * Returns <code>RectF</code> of the padding to apply relative to the view
    * bounds when determining how deep it should fade towards the edge.
    * 
    * @return -
    *         <code>RectF</code> of the four dimension padding that defines
    *         the region the scroll bars are in.
    */
   public RectF getFadingEdgePadding() {
      // Returns a copy, so edits by the caller do not change the stored padding.
      return new RectF(fadingEdgePadding);
   }

   /**
    * The width of the fading edges that represent scroll bars on the
    * edges of the <code>View</code>.
    * 
    * @see #setFadingEdgeWidth(int)
    * 
    * @return -
    *         <code>int</code> width in pixels
    */
   public int getFadingEdgeWidth()
   {
      return fadingEdgeWidth;
   }

   /**
    * Set the <code>X</code> and <code>Y</code> axis thumbs at once. Same as
    * calling setThumbX() and setThumbY() but combines the two steps.
    * 
    * @param x
    *           - Axis settings for the horizontal/left to right direction
    * @param y
    *           - Axis settings for the vertical/top to bottom direction
    */
   public void setThumbs(Axis x, Axis y)
   {
      // Null falls back to a new Axis, so thumbX and thumbY are never null. Passing the current
      // pair again skips the redraw.
      if (x == null) x = new Axis();
      if (y == null) y = new Axis();
      if (x == thumbX && y == thumbY) return;

      thumbX = x;
      thumbY = y;

      invalidate();
   }

   @Override
   protected void onDraw(Canvas canvas)
   {
      super.onDraw(canvas);

      // A width of zero or less turns off both the fading edges and the magnetic glows.
      if (fadingEdgeWidth <= 0) return;

      contentBounds.left = fadingEdgePadding.left;
      contentBounds.top = fadingEdgePadding.top;
      contentBounds.right = getWidth() - fadingEdgePadding.right;
      contentBounds.bottom = getHeight() - fadingEdgePadding.bottom;

      fillScrollFades(scrollFadeAmounts);

      if (contentBounds.height() <= 0 || contentBounds.width() <= 0)
         return;

      // Every updateGlow call overwrites the single shared EdgeGlow state, so each draw must
      // directly follow its own update.
      if (edgeGlow.updateGlow(contentBounds.left, scrollFadeAmounts[3], false)) {
            edgeGlow.drawHorizontalGlow(contentBounds, canvas);
         }
         
      if (edgeGlow.updateGlow(contentBounds.right, scrollFadeAmounts[1], true)) {
            edgeGlow.drawHorizontalGlow(contentBounds, canvas);
      }
         
      if (edgeGlow.updateGlow(contentBounds.top, scrollFadeAmounts[0], false)) {
            edgeGlow.drawVerticalGlow(contentBounds, canvas);
      }
         
      if (edgeGlow.updateGlow(contentBounds.bottom, scrollFadeAmounts[2], true)) {
            edgeGlow.drawVerticalGlow(contentBounds, canvas);
      }

      // Draw the glows of the sides scrolled beyond their ends
      drawMagneticGlow(canvas, 0);
      drawMagneticGlow(canvas, 2);
      drawMagneticGlow(canvas, 3);
      drawMagneticGlow(canvas, 1);
   }

   @Override
   protected void onSizeChanged(int w, int h, int oldw, int oldh)
   {
      super.onSizeChanged(w, h, oldw, oldh);
   }

   private static int makeOpaque(int color) {
      // For example, 0x00336699 becomes 0xFF336699. clearAlpha does the reverse and keeps only the
      // RGB bits.
      return color | 0xFF000000;
   }

   private static int clearAlpha(int color) {
      return color & 0x00FFFFFF;
   }

   /**
    * The color to use for fading edges. The fade is a gradient between the
    * opaque and the fully transparent form of this color.
    * 
    * @param color -
    *           The color applied as the fade.
    */
   public void setFadingEdgeColor(int color)
   {
      // Gradient colors are derived only here. Until a different color is set, both stay 0.
      if (fadingEdgeColor == color) return;

      fadingEdgeColor = color;

      edgeGlow.updateColors();
   }

   /**
    * Set the <code>RectF</code> of the four dimension padding to apply
    * relative to the view bounds when determining how deep it should fade
    * towards the edge.
    * 
    * @param padding -
    *           <code>RectF</code> of the four dimension padding that defines
    *           the region the scroll bars are in.
    */
   public void setFadingEdgePadding(RectF padding)
   {
      if (padding == null) padding = new RectF();

      // The RectF is kept as given, not copied, so later edits by the caller show on the next
      // draw.
      fadingEdgePadding = padding;
      invalidate();
   }

   /**
    * The width of the fading edges that represent scroll bars on the edges of
    * the <code>View</code>.
    * 
    * @see #getFadingEdgeWidth()
    * 
    * @param fadingEdgeWidth -
    *           the width of a fading edge in pixels.
    */
   public void setFadingEdgeWidth(int fadingEdgeWidth)
   {
      if (this.fadingEdgeWidth == fadingEdgeWidth) return;

      this.fadingEdgeWidth = fadingEdgeWidth;
      // Integer division: a width of 41 gives 20.
      halfFadingEdgeWidth = fadingEdgeWidth / 2;

      invalidate();
   }

   /**
    * Set the horizontal axis scroll bar settings.
    * 
    * @param axis -
    *           <code>Axis</code> settings for the horizontal/left to right
    *           direction
    */
   public void setThumbX(Axis axis)
   {
      if (axis == null) axis = new Axis();
      if (axis == thumbX) return;

      thumbX = axis;
      invalidate();
   }

   /**
    * Set the vertical axis scroll bar settings.
    * 
    * @param axis -
    *           <code>Axis</code> settings for the vertical/top to bottom
    *           direction
    */
   public void setThumbY(Axis axis)
   {
      if (axis == null) axis = new Axis();
      if (axis == thumbY) return;

      thumbY = axis;
      invalidate();
   }
   
   // ==================================================================
   // EdgeGlow class
   // ==================================================================
   
   private class EdgeGlow {
      float clipStart;
      float clipEnd;
      float gradientStart;
      float gradientEnd;
      float glowWidth;

      Paint paint;

      int opaqueColor;
      int transparentColor;
      int startColor;
      int endColor;

      EdgeGlow() {
         paint = new Paint();
      }

      /**
       * Returns false, leaving the previous state untouched, for a zero or negative amount.
       * Otherwise the glow is as deep as the amount, at most fadingEdgeWidth. For example, with
       * ref 10, amount 15 and width 40, the clip is 10..25 and the gradient runs -15..25. Only the
       * last 15/40 of the fade shows, so a small scroll gives a faint edge. The reverse case at
       * ref 300 clips 285..300 with the gradient running 285..325.
       */
      public boolean updateGlow(float referencePos, float posRelativeToReference, boolean reverse) {
         if (posRelativeToReference <= 0) {
            return false;
         }

         glowWidth = Math.min(fadingEdgeWidth, posRelativeToReference);

         if (reverse) {
            startColor = transparentColor;
            endColor = opaqueColor;

            clipEnd = referencePos;
            clipStart = referencePos - glowWidth;
            gradientStart = referencePos - glowWidth;
            gradientEnd = referencePos - glowWidth + fadingEdgeWidth;
         } else {
            startColor = opaqueColor;
            endColor = transparentColor;

            clipStart = referencePos;
            clipEnd = referencePos + glowWidth;
            gradientStart = referencePos + glowWidth - fadingEdgeWidth;
            gradientEnd = referencePos + glowWidth;
         }
         return true;
      }

      public void drawHorizontalGlow(RectF bounds, Canvas canvas) {
         RectF r = new RectF(bounds);
         r.left = clipStart;
         r.right = clipEnd;

         // CLAMP holds the end colors outside the gradient span. Only x varies, so the y
         // coordinates are irrelevant.
         LinearGradient gradient = new LinearGradient(gradientStart, 0, gradientEnd, 0, startColor,
               endColor,
               Shader.TileMode.CLAMP);

         paint.setShader(gradient);
         canvas.drawRect(r, paint);
      }

      public void drawVerticalGlow(RectF bounds, Canvas canvas) {
         RectF r = new RectF(bounds);
         r.top = clipStart;
         r.bottom = clipEnd;

         LinearGradient gradient = new LinearGradient(0, gradientStart, 0, gradientEnd, startColor,
               endColor,
               Shader.TileMode.CLAMP);

         paint.setShader(gradient);
         canvas.drawRect(r, paint);
      }

      public void updateColors() {
         transparentColor = clearAlpha(fadingEdgeColor);
         opaqueColor = makeOpaque(fadingEdgeColor);
      }
   }

}
