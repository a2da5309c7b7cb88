package com.JalnoVo.Android.Widget;

/**
 * Every accessor returns 0, and the class holds no state.
 */
public class Axis
{
   public float getMin()
   {
      return 0F;
   } // getMin
   public float getMax()
   {
      return 0F;
   } // getMax
   public float getRange()
   {
      return 0F;
   } // getRange
   public float getPosition()
   {
      return 0F;
   } // getPosition
   public float getVelocity()
   {
      return 0F;
   } // getVelocity
} // class Axis
