/*
 * Re-exports drawable resource ids from R as named constants for the widget code.
 */
package com.JalnoVo.Android.Widget;

/**
 * Drawable IDs as assigned in the packaged resources (taken from R).
 */
public final class DrawableResources
{
    /**
     * Each value is read from R when this class initializes, so it always matches the id the
     * resource build assigned; a name missing from R fails compilation.
     */
    public static final int menutitlebar_button_background = R.drawable.menutitlebar_button_background;
    public static final int titlebar_menuicon = R.drawable.titlebar_menuicon;
    public static final int titlebar_navi_trigger_background = R.drawable.titlebar_navi_trigger_background;
    public static final int valueselector_lineal = R.drawable.valueselector_lineal;
    public static final int valueselector_thumb = R.drawable.valueselector_thumb;
    public static final int valueselector_valuebar = R.drawable.valueselector_valuebar;
    public static final int valueselector_valuefill = R.drawable.valueselector_valuefill;
}
