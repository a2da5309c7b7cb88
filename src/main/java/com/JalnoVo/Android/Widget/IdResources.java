/*
 * Re-exports the title bar's view ids from R under the same names.
 */
package com.JalnoVo.Android.Widget;

/**
 * View IDs of the title bar layouts as assigned in the packaged resources (taken from R).
 */
public final class IdResources
{
    /**
     * Copied from R at class initialization; adding a constant here needs an id with that name
     * declared in the resources, or compilation fails.
     */
    public static final int tb_actionPanel = R.id.tb_actionPanel;
    public static final int tb_container = R.id.tb_container;
    public static final int tb_extra = R.id.tb_extra;
    public static final int tb_icon = R.id.tb_icon;
    public static final int tb_input = R.id.tb_input;
    public static final int tb_naviMarker = R.id.tb_naviMarker;
    public static final int tb_nonAction = R.id.tb_nonAction;
    public static final int tb_progress = R.id.tb_progress;
    public static final int tb_title = R.id.tb_title;
    public static final int tbd_main = R.id.tbd_main;
}
