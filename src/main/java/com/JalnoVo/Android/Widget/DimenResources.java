/*
 * Holds named int constants for dimension resources so other code can refer to them by name; the
 * class has no behaviour. They are compile-time constants, inlined into each using class, which
 * must be recompiled to see a change. Entries are not in value order: the compat and notification
 * entries listed after the subtitle ones all have smaller values than those.
 */
package com.JalnoVo.Android.Widget;

public final class DimenResources
{
    public static final int infoBlockHeight = 2131165336;
    public static final int infoBlockWidth = 2131165337;
    public static final int menuTitleBarHeight = 2131165346;
    public static final int menuTitleBarMenuItemHeight = 2131165347;
    public static final int menuTitleBarMenuItemShortCutHeight = 2131165348;
    public static final int menuTitleBarMenuItemTextHeight = 2131165349;
    public static final int menuTitleBarMenuTop = 2131165350;
    public static final int menuTitleBarNaviTop = 2131165351;
    public static final int subtitle_corner_radius = 2131165513;
    public static final int subtitle_outline_width = 2131165514;
    public static final int subtitle_shadow_offset = 2131165515;
    public static final int subtitle_shadow_radius = 2131165516;
    public static final int compat_button_inset_horizontal_material = 2131165269;
    public static final int compat_button_inset_vertical_material = 2131165270;
    public static final int compat_button_padding_horizontal_material = 2131165271;
    public static final int compat_button_padding_vertical_material = 2131165272;
    public static final int compat_control_corner_material = 2131165273;
    public static final int compat_notification_large_icon_max_height = 2131165274;
    public static final int compat_notification_large_icon_max_width = 2131165275;
    public static final int notification_action_icon_size = 2131165497;
    public static final int notification_action_text_size = 2131165498;
    public static final int notification_big_circle_margin = 2131165499;
    public static final int notification_content_margin_start = 2131165500;
    public static final int notification_large_icon_height = 2131165501;
    public static final int notification_large_icon_width = 2131165502;
    public static final int notification_main_column_padding_top = 2131165503;
    public static final int notification_media_narrow_margin = 2131165504;
    public static final int notification_right_icon_size = 2131165505;
    public static final int notification_right_side_padding_top = 2131165506;
    public static final int notification_small_icon_background_padding = 2131165507;
    public static final int notification_small_icon_size_as_large = 2131165508;
    public static final int notification_subtext_size = 2131165509;
    public static final int notification_top_pad = 2131165510;
    public static final int notification_top_pad_large_text = 2131165511;
}
