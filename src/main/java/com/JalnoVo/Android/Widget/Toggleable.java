/*
 * Single-method callback that takes a boolean selection-dirty flag.
 */
package com.JalnoVo.Android.Widget;

public interface Toggleable {
  void setSelectionDirty(boolean dirty);
}
