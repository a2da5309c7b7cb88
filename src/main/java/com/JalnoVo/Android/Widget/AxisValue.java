/*
 * Adds to ScrollRange an overscroll handle that turns a drag offset into the range's margin.
 */
package com.JalnoVo.Android.Widget;

/**
 * ScrollRange über eine Inhaltlänge, deren Rand (margin) dem beim Ziehen erlaubten Overscroll
 * folgt.
 */
public class AxisValue extends ScrollRange {

  /**
   * Overscroll eines Zugs: ein erlaubter Versatz wird zum Rand, über den verschoben werden kann.
   */
  public class Overscroll {

    public void set(float offset, boolean allowed) {
      // The sign is dropped: offsets -12 and 12 both give margin 12, and a disallowed drag resets
      // the margin to 0.
      setMargin(allowed ? Math.abs(offset) : 0);
    }
  }

  public final Overscroll overscroll = new Overscroll();

  public AxisValue(float contentLength) {
    super(contentLength);
  }
}
