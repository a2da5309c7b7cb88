/*
 * Stub axis that holds no state: the fade, extent, offset and range getters each return zero.
 */
package com.JalnoVo.Android.Widget;

public class Axis
{
   public float getEndFade()
   {
      return 0F;
   } // getEndFade
   public float getStartFade()
   {
      return 0F;
   } // getStartFade
   public float getExtent()
   {
      return 0F;
   } // getExtent
   public float getOffset()
   {
      return 0F;
   } // getOffset
   public float getRange()
   {
      return 0F;
   } // getRange
} // class Axis
