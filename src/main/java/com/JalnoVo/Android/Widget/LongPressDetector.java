/*
 * On each down the detector records the point, calls the listener's start and posts a
 * LongPressTask delayed by the system long-press timeout. The task fires only if it is still the
 * one held in pendingLongPress. Up, cancel, cancel() and moves beyond the slop clear that field
 * instead of removing the posted runnable, and a new down replaces it, so an older delayed task
 * finds itself stale.
 */
package com.JalnoVo.Android.Widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/* Reports a long press unless the touch ends, is cancelled or moves beyond the touch slop first. */

public class LongPressDetector {

  public interface LongPressListener {
    public void start();
    public void onLongPress();
  }

  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:
        try {
          // If the down event cannot be read, false is returned and no press starts.
          downPoint.start(event);
        } catch (Exception e) {
          return false;
        }
        listener.start();
        new LongPressTask();
        break;
      case MotionEvent.ACTION_UP:
        pendingLongPress = null;
        break;
      case MotionEvent.ACTION_CANCEL:
        pendingLongPress = null;
        break;
      case MotionEvent.ACTION_MOVE:
        // Moves are checked only while a press is pending; distances are compared squared, so no
        // square root is needed.
        if (pendingLongPress != null) {
          try {
            currentPoint.start(event);
          } catch (Exception e) {
            return false;
          }
          if (!currentPoint.isWithin(downPoint, slopSquared)) {
            pendingLongPress = null;
          }
        }
        break;
    }
    return true;
  }


  public LongPressDetector(View view, LongPressListener listener) {
    this.view = view;
    this.listener = listener;
    if (listener == null) {
      // A null listener is replaced by a shared one that does nothing, so later calls need no null
      // checks.
      this.listener = LongPressDetector.noOpListener;
    }
    int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
    // Example: a slop of 8 gives 64, so a move of 6 across and 6 down (36 + 36 = 72) cancels the
    // press.
    slopSquared = slop * slop;
  }

  private LongPressTask pendingLongPress;
  private View view;
  private LongPressListener listener;
  private TouchPoint currentPoint = new TouchPoint(), downPoint = new TouchPoint();
  public final float slopSquared;

  public void cancel() {
    pendingLongPress = null;
  }

  public TouchPoint getDownPoint() {return downPoint;}

  private static LongPressListener noOpListener = new LongPressListener() {

    @Override
    public void start() {
    }

    @Override
    public void onLongPress() {}

  };

  private class LongPressTask implements Runnable {

    public LongPressTask() {
      // Registering in the constructor makes the newest task the only one able to fire.
      pendingLongPress = this;
      view.postDelayed(this, ViewConfiguration.getLongPressTimeout());
    }

    @Override
    public void run() {
      if (pendingLongPress != this) {
        return;
      }
      pendingLongPress = null;
      listener.onLongPress();
    }
  }

}
