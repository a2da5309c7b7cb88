package com.JalnoVo.Android.Widget;

/** Host whose placement can be read and changed. */
public interface GestureHost {
  void setLocked(boolean locked);
  /**
   * The host moves to targetRef, animated when animate is true.
   */
  void applyPlacement(ScrollRange targetRef, boolean animate, int role);
  public ScrollRange getPlacement();

}
