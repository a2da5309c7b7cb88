/*
 * Single no-argument callback invoked through fire.
 */
package com.JalnoVo.Android.Widget;

public interface Trigger {
  public void fire();
}
