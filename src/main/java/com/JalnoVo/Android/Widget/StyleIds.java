/*
 * Gives fixed int values names, with no methods and no state beyond these fields. Every value is
 * distinct, and the values rise in declaration order with gaps, for example 2131886306 then
 * 2131886368. Every field except Widget_TitleMenuBar is a compile-time constant that the compiler
 * copies into classes reading it, so a changed value takes effect there only after those classes
 * are recompiled. Widget_TitleMenuBar gets its value in the static block and is read at run time.
 */
package com.JalnoVo.Android.Widget;

public final class StyleIds {

  /**
   * FeldHeaderText through LevelThemeLight take the consecutive values 2131886304 to 2131886306.
   */
  public final static int FeldHeaderText = 2131886304;
  public final static int LevelThemeDark = 2131886305;
  public final static int LevelThemeLight = 2131886306;
  /**
   * The names that share the TerraTheme prefix run consecutively from 2131886368 to 2131886371.
   */
  public final static int TerraTheme = 2131886368;
  public final static int TerraTheme_Light = 2131886369;
  public final static int TerraTheme_Light_MenuTitle = 2131886370;
  public final static int TerraTheme_MenuTitle = 2131886371;
  /**
   * The TextAppearance_Compat_Notification names fill the consecutive block 2131886431 to
   * 2131886440, and the next name jumps to 2131886467.
   */
  public final static int TextAppearance_Compat_Notification = 2131886431;
  public final static int TextAppearance_Compat_Notification_Info = 2131886432;
  public final static int TextAppearance_Compat_Notification_Info_Media = 2131886433;
  public final static int TextAppearance_Compat_Notification_Line2 = 2131886434;
  public final static int TextAppearance_Compat_Notification_Line2_Media = 2131886435;
  public final static int TextAppearance_Compat_Notification_Media = 2131886436;
  public final static int TextAppearance_Compat_Notification_Time = 2131886437;
  public final static int TextAppearance_Compat_Notification_Time_Media = 2131886438;
  public final static int TextAppearance_Compat_Notification_Title = 2131886439;
  public final static int TextAppearance_Compat_Notification_Title_Media = 2131886440;
  public final static int TextAppearance_Widget_TextView_AppSpinnerItem = 2131886467;
  public final static int UndoDialog = 2131886590;
  /**
   * The Widget block starts at 2131886591 but has gaps, for example from Widget_AppButton
   * 2131886592 to Widget_AppSpinner 2131886666, so neighbouring names need not hold neighbouring
   * values.
   */
  public final static int Widget = 2131886591;
  public final static int Widget_AppButton = 2131886592;
  public final static int Widget_AppSpinner = 2131886666;
  public final static int Widget_AutoFitText = 2131886667;
  public final static int Widget_AutoSizeText = 2131886668;
  public final static int Widget_BarButton = 2131886669;
  public final static int Widget_BarButton_Bottom = 2131886670;
  public final static int Widget_BarButton_Oben = 2131886671;
  public final static int Widget_BarButton_ObenDelimiter = 2131886672;
  public final static int Widget_BarButton_Panorama = 2131886673;
  public final static int Widget_BarButton_Top = 2131886674;
  public final static int Widget_BarButton_UntenDelimiter = 2131886675;
  public final static int Widget_BarButton_Voll = 2131886676;
  public final static int Widget_BarButton_Zentriert = 2131886677;
  public final static int Widget_CheckButton = 2131886678;
  public final static int Widget_CheckButton_Top = 2131886679;
  public final static int Widget_Compat_NotificationActionContainer = 2131886680;
  public final static int Widget_Compat_NotificationActionText = 2131886681;
  public final static int Widget_CropPanel = 2131886682;
  public final static int Widget_DropDownItem_AppSpinner = 2131886693;
  public final static int Widget_EbeneIndikator = 2131886694;
  public final static int Widget_EditTextBase = 2131886695;
  public final static int Widget_EditTextSIP = 2131886696;
  public final static int Widget_FadingEdge = 2131886697;
  public final static int Widget_FitText = 2131886698;
  public final static int Widget_FitTextPanel = 2131886699;
  public final static int Widget_FlowGridPanel = 2131886700;
  public final static int Widget_GeheimEingabe = 2131886701;
  public final static int Widget_GridPanel = 2131886702;
  public final static int Widget_ImageCheck = 2131886703;
  public final static int Widget_ImageFitView = 2131886704;
  public final static int Widget_ImageZoomView = 2131886705;
  public final static int Widget_LazyItemsView = 2131886706;
  public final static int Widget_LazyListView = 2131886707;
  public final static int Widget_Light_AppButton = 2131886708;
  public final static int Widget_Light_AppSpinner = 2131886709;
  public final static int Widget_Light_DropDownItem_AppSpinner = 2131886710;
  public final static int Widget_LineButton = 2131886711;
  public final static int Widget_MarketLink = 2131886712;
  /**
   * Widget_MarketLink ends one run at 2131886712, and Widget_MaxSizePanel resumes at 2131886805.
   * From there the values run without gaps to the end of the class.
   */
  public final static int Widget_MaxSizePanel = 2131886805;
  public final static int Widget_NavigatePanel = 2131886806;
  public final static int Widget_PanoramaSlider = 2131886807;
  public final static int Widget_ScrollBars = 2131886808;
  public final static int Widget_ScrollEdge = 2131886809;
  public final static int Widget_SelfScrollableContainer = 2131886810;
  public final static int Widget_ShrinkPanel = 2131886811;
  public final static int Widget_Support_CoordinatorLayout = 2131886812;
  public final static int Widget_TeilSelector = 2131886813;
  public final static int Widget_TextView_AppSpinnerItem = 2131886814;
  public final static int Widget_TextViewLinks = 2131886815;
  public final static int Widget_TitleBarDropDownContainer = 2131886816;
  public final static int Widget_TitleBarDropDownContainer_Light = 2131886817;
  /**
   * This field has no value here. As a blank final it is not a constant expression, so it cannot
   * be a switch case label and reads of it are not copied into other classes.
   */
  public final static int Widget_TitleMenuBar;
  public final static int Widget_ValuePreference = 2131886819;
  public final static int Widget_ValueSelector = 2131886820;
  public final static int Widget_WrapPanel = 2131886821;
  /**
   * The two WindowTitleBackground names close the class with 2131886822 and 2131886823, the
   * highest values here.
   */
  public final static int WindowTitleBackgroundDark = 2131886822;
  public final static int WindowTitleBackgroundLight = 2131886823;

  static {
    // Assigned once when the class initializes. 2131886818 fills the slot between
    // Widget_TitleBarDropDownContainer_Light 2131886817 and Widget_ValuePreference 2131886819.
    Widget_TitleMenuBar = 2131886818;
  }
}
