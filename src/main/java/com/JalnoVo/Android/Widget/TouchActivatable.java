/*
 * Activatable that also receives raw touch events through onTouchEvent.
 */
package com.JalnoVo.Android.Widget;

import android.view.MotionEvent;

public interface TouchActivatable extends Activatable {
  public void onTouchEvent(MotionEvent event);
}
