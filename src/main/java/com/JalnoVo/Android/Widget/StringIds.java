/*
 * Gives fixed int values names, with no methods and no state beyond these fields. Every value is
 * distinct, and the values rise in declaration order with gaps, such as 2131820600 then
 * 2131820627. All fields but msg_no_activity are compile-time constants, which the compiler copies
 * into any class that reads them, so a changed value reaches those classes only once they are
 * recompiled. msg_no_activity gets its value in the static block, so readers fetch it at run time.
 */
package com.JalnoVo.Android.Widget;

public final class StringIds {

  public final static int bericht_btn_background = 2131820588;
  public final static int bericht_btn_cancel = 2131820589;
  public final static int bericht_btn_continue = 2131820590;
  public final static int bericht_btn_retry = 2131820591;
  public final static int bericht_details_aus = 2131820592;
  public final static int bericht_details_ein = 2131820593;
  public final static int bericht_msg_canceling = 2131820594;
  public final static int bericht_msg_died = 2131820595;
  public final static int bericht_msg_error = 2131820596;
  public final static int bericht_msg_finished = 2131820597;
  public final static int bericht_msg_noBackground = 2131820598;
  public final static int bericht_msg_starting = 2131820599;
  public final static int bericht_title_background = 2131820600;
  public final static int designtime = 2131820627;
  /**
   * This field is a blank final, so it is not a constant expression and, unlike its neighbours,
   * cannot be a switch case label.
   */
  public final static int msg_no_activity;
  public final static int status_bar_notification_info_overflow = 2131820704;
  public final static int ud_info = 2131820713;
  public final static int ud_text = 2131820714;
  public final static int widget_design_lineButtonText = 2131820715;
  public final static int widget_files_Empty = 2131820716;
  public final static int widget_mnu_Abbruch = 2131820717;
  public final static int widget_mnu_Browse = 2131820718;
  public final static int widget_mnu_Drives = 2131820719;
  public final static int widget_mnu_EmptyReload = 2131820720;
  public final static int widget_mnu_Ende = 2131820721;
  public final static int widget_mnu_Folders = 2131820722;
  public final static int widget_mnu_Loading = 2131820723;
  public final static int widget_mnu_NamedDrives = 2131820724;
  public final static int widget_mnu_ResolveTemplates = 2131820725;
  public final static int widget_mnu_Templates = 2131820726;
  public final static int zeitFutur = 2131820727;
  public final static int zeitImperfekt = 2131820728;
  public final static int zeitImperfektSeit = 2131820729;

  static {
    // Runs once when the class initializes. Its value 2131820652 lies between designtime
    // 2131820627 and status_bar_notification_info_overflow 2131820704, which keeps the values in
    // ascending order.
    msg_no_activity = 2131820652;
  }
}
