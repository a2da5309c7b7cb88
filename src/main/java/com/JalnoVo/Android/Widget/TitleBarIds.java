package com.JalnoVo.Android.Widget;

/**
 * View IDs of a title bar drop-down line as assigned in the packaged resources (taken from R).
 */
public final class TitleBarIds
{
    public static final int tbl_icon = R.id.tbl_icon;
    public static final int tbl_label = R.id.tbl_label;
    public static final int tbl_short = R.id.tbl_short;
    public static final int tbl_sub = R.id.tbl_sub;
}
