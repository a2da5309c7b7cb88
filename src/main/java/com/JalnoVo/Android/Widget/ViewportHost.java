/*
 * Activatable exposing a BoundedValue viewport and a flag-driven dispatch call.
 */
package com.JalnoVo.Android.Widget;

public interface ViewportHost extends Activatable {

  boolean dispatch(boolean forward, Object user, boolean extendSelection);

  BoundedValue getViewport();

}
