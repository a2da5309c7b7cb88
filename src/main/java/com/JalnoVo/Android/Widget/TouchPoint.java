/*
 * Holds one pointer's position and id taken from a MotionEvent, with helpers for copying,
 * offsetting and squared-distance checks. start binds to the event's first pointer, and readFrom
 * then follows that pointer id through later events.
 */
package com.JalnoVo.Android.Widget;

import android.util.Log;
import android.view.MotionEvent;

public class TouchPoint {
  final static String TAG = "TouchPoint";
  public float x, y;
  int pointerId;

  public TouchPoint() {}

  public void start(MotionEvent event) {
    pointerId = event.getPointerId(0);
    readFrom(event);
  }

  public void copyFrom(TouchPoint otherPoint) {
    x = otherPoint.x;
    y = otherPoint.y;
    pointerId = otherPoint.pointerId;
  }

  public float distanceSquared(TouchPoint otherPoint) {
    if (otherPoint == null) {
      // A null point counts as distance 0, so isWithin treats it as within any positive limit.
      return 0;
    }
    final float x = otherPoint.x - this.x, y = otherPoint.y - this.y;
    return x * x + y * y;
  }

  public boolean isWithin(TouchPoint otherPoint, float maxLengthSquared) {
    // The test is strict: a point exactly at the limit counts as outside.
    return distanceSquared(otherPoint) < maxLengthSquared;
  }

  public TouchPoint(TouchPoint otherPoint) {
    copyFrom(otherPoint);
  }

  public void offsetBy(TouchPoint otherPoint) {
    x -= otherPoint.x;
    y -= otherPoint.y;
  }

  public void readFrom(MotionEvent event) {
    try {
      // The event is read at the tracked pointer's index. Once that finger is up, the first finger
      // still down takes over.
      int index = event.findPointerIndex(pointerId);
      if (index < 0) {
        index = 0;
        pointerId = event.getPointerId(0);
      }
      x = event.getX(index);
      y = event.getY(index);
    } catch (Exception e) {
      // On a read failure the error is logged and the previous coordinates are kept.
      Log.e(TAG, "update", e);
    }
  }


}
