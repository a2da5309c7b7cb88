/*
 * Callback that LazyListAdapter feeds with its list's move-mode flag.
 */
package com.JalnoVo.Android.Widget;

public interface Activatable {
  void setActive(boolean active);
}
