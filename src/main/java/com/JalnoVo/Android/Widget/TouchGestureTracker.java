package com.JalnoVo.Android.Widget;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/* tracks the number of fingers, the duration of a touch and whether it moved beyond the touch slop */
public class TouchGestureTracker {
  private TouchPoint startPoint = new TouchPoint(), movePoint = new TouchPoint();
  private long upTime, downTime;
  /**
   * This is the unscaled platform slop, squared so it can be compared with squared distances
   * without a square root.
   */
  public final static float touchSlopSquared = ViewConfiguration.getTouchSlop() * ViewConfiguration.getTouchSlop();
  private int pointerCount = 0, maxPointers;
  private boolean moved = false;

  public long getDuration() {
    // While a finger is down the duration runs up to now. After UP or CANCEL it stays fixed.
    long endTime = pointerCount < 1 ? upTime : SystemClock.elapsedRealtime();
    return endTime - downTime;
  }

  /* single finger, no movement and shorter than the long press timeout */
  public boolean isTap() {
    // maxPointers keeps the peak finger count, so a second finger rules out a tap even after it is
    // lifted.
    if (maxPointers != 1 || moved || getDuration() >= ViewConfiguration.getLongPressTimeout()) {
      return false;
    }
    return true;
  }

  /* single finger, no movement and down at least the long press timeout */
  public boolean isLongPress() {
    return maxPointers == 1 && !moved && getDuration() >= ViewConfiguration.getLongPressTimeout();
  }

  public boolean isTouching() {return pointerCount > 0;}

  public boolean hasMoved() {return moved;}

  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:
        // If the first point cannot be read, the event is rejected and the previous gesture state
        // stays.
        try {
          startPoint.start(event);
        } catch (Exception e) {
          return false;
        }
        pointerCount = 1;
        maxPointers = 1;
        moved = false;
        downTime = SystemClock.elapsedRealtime();
        upTime = 0;
        break;
      case MotionEvent.ACTION_UP:
        pointerCount = 0;
        upTime = SystemClock.elapsedRealtime();
        break;
      case MotionEvent.ACTION_POINTER_DOWN: // multi touch start
        if (++pointerCount > maxPointers) {
          maxPointers = pointerCount;
        }
        break;
      case MotionEvent.ACTION_POINTER_UP: // multi touch stop
        // A pointer release never ends the touch. Only UP or CANCEL set the count to 0.
        if (pointerCount > 1) {
          pointerCount--;
        }
        break;
      case MotionEvent.ACTION_CANCEL:
        pointerCount = 0;
        upTime = SystemClock.elapsedRealtime();
        break;
      case MotionEvent.ACTION_MOVE:
        try {
          movePoint.start(event);
        } catch (Exception e) {
          return false;
        }
        // moved is sticky: it stays true even if the finger returns inside the slop.
        moved |= !movePoint.isWithin(startPoint, touchSlopSquared);
        break;
    }
    return true;
  }


}
