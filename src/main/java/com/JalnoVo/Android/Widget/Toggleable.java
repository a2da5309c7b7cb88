package com.JalnoVo.Android.Widget;

public interface Toggleable {
  void setSelected(boolean selected);
}
