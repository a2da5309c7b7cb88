/*
 * Holds named int constants for animation resources so other code can refer to them by name; the
 * class has no behaviour. Each is a compile-time constant, so Java copies the value into every
 * class that uses it, and a change here reaches those classes only after they are recompiled.
 * Entries are not in value order: cycle_interpolator has the smallest value but is listed after
 * the fragment entries.
 */
package com.JalnoVo.Android.Widget;

public final class AnimResources
{
    public static final int fragment_open_enter = 2130772003;
    public static final int fragment_open_exit = 2130772004;
    public static final int fragment_fade_enter = 2130772000;
    public static final int fragment_fade_exit = 2130772001;
    public static final int fragment_close_enter = 2130771998;
    public static final int fragment_close_exit = 2130771999;
    public static final int fragment_fast_out_extra_slow_in = 2130772002;
    public static final int cycle_interpolator = 2130771992;
    public static final int decelerate_interpolator = 2130771993;
    public static final int shrinkist = 2130772011;
    public static final int infoblock_aus = 2130772005;
    public static final int infoblock_ein = 2130772006;
    public static final int infoblock_ein_init = 2130772007;
    public static final int titlebar_navi_background_in = 2130772012;
    public static final int titlebar_navi_background_init = 2130772013;
    public static final int titlebar_navi_background_out = 2130772014;
    public static final int titlebar_navi_dialog_in = 2130772015;
    public static final int titlebar_navi_dialog_in_0 = 2130772016;
    public static final int titlebar_navi_dialog_init = 2130772017;
    public static final int titlebar_navi_dialog_out = 2130772018;
    public static final int titlebar_navi_marker_in = 2130772019;
    public static final int titlebar_navi_marker_out = 2130772020;
    public static final int titlebardrop = 2130772021;
}
