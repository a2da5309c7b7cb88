/*
 * Holds named int constants for view attributes, listed roughly by name, so other code can use a
 * name instead of a raw number; the class has no behaviour. As compile-time constants they are
 * copied into each using class when it is compiled, so a changed value takes effect there only
 * after recompiling. Position in the file says nothing about a value, so look up each number
 * rather than inferring it from its neighbours.
 */
package com.JalnoVo.Android.Widget;

public final class AttrResources
{
    public static final int alpha = 2130968619;
    public static final int anzahlTeile = 2130968622;
    public static final int autoCheck = 2130968626;
    public static final int autoFitTextStyle = 2130968628;
    public static final int autoSizeTextStyle = 2130968633;
    public static final int barButtonStyle = 2130968649;
    public static final int buttonPosition = 2130968686;
    public static final int canPersist = 2130968692;
    public static final int cellSize = 2130968701;
    public static final int checkButtonStyle = 2130968702;
    public static final int clearText = 2130968732;
    public static final int clearTextPadding = 2130968733;
    public static final int clearTextVisible = 2130968734;
    public static final int compensateRotation = 2130968771;
    public static final int confirmHint = 2130968772;
    public static final int controller = 2130968787;
    public static final int coordinatorLayoutStyle = 2130968788;
    /**
     * The five crop entries take consecutive values in the order listed, cropPanelStyle between
     * cropLeft and cropRight.
     */
    public static final int cropBottom = 2130968806;
    public static final int cropLeft = 2130968807;
    public static final int cropPanelStyle = 2130968808;
    public static final int cropRight = 2130968809;
    public static final int cropTop = 2130968810;
    public static final int details = 2130968817;
    public static final int direction = 2130968821;
    public static final int dock = 2130968827;
    public static final int dockPanelStyle = 2130968828;
    public static final int ebeneGapWidth = 2130968841;
    public static final int ebeneIndikatorStyle = 2130968842;
    public static final int ebeneLineWith = 2130968843;
    public static final int ebeneNormalColor = 2130968844;
    public static final int ebeneSelectedColor = 2130968845;
    public static final int editTextSIPStyle = 2130968848;
    public static final int enabled = 2130968853;
    public static final int fadeColor = 2130968887;
    public static final int fadingColor = 2130968888;
    public static final int fadingEdgeStyle = 2130968889;
    public static final int fadingPosition = 2130968890;
    public static final int fadingSize = 2130968891;
    public static final int fadingSizeFactor = 2130968892;
    public static final int fadingTransparent = 2130968893;
    public static final int fitMode = 2130968900;
    public static final int fitTextPanelStyle = 2130968901;
    public static final int fitTextStyle = 2130968902;
    public static final int flowGridPanelStyle = 2130968904;
    public static final int followLinks = 2130968905;
    public static final int font = 2130968906;
    /**
     * The six fontProvider entries run on consecutive values from fontProviderAuthority to
     * fontProviderQuery, with font two below the first and fontStyle one above the last.
     */
    public static final int fontProviderAuthority = 2130968908;
    public static final int fontProviderCerts = 2130968909;
    public static final int fontProviderFetchStrategy = 2130968910;
    public static final int fontProviderFetchTimeout = 2130968911;
    public static final int fontProviderPackage = 2130968912;
    public static final int fontProviderQuery = 2130968913;
    public static final int fontStyle = 2130968914;
    public static final int fontVariationSettings = 2130968915;
    public static final int fontWeight = 2130968916;
    public static final int forceSIP = 2130968917;
    public static final int gap = 2130968919;
    /**
     * The values skip one after gap, so gapExpandable is two above it.
     */
    public static final int gapExpandable = 2130968921;
    public static final int gapFix = 2130968922;
    public static final int geheimEingabeStyle = 2130968923;
    public static final int gravityTop = 2130968925;
    public static final int gridPanelStyle = 2130968926;
    public static final int group = 2130968927;
    public static final int headerText = 2130968929;
    public static final int hintColorLeft = 2130968939;
    public static final int hintColorRight = 2130968940;
    public static final int icon = 2130968947;
    public static final int imageCheckStyle = 2130968959;
    public static final int imageFactor = 2130968960;
    public static final int imageFitViewStyle = 2130968961;
    public static final int imagePadding = 2130968962;
    public static final int imageRotation = 2130968963;
    public static final int imageZoomViewStyle = 2130968964;
    public static final int inner = 2130968967;
    public static final int isInner = 2130968969;
    public static final int istBar = 2130968972;
    public static final int itemsRole = 2130968997;
    public static final int keylines = 2130968998;
    public static final int lazyItemSize = 2130969028;
    public static final int lazyItemsViewStyle = 2130969029;
    /**
     * This entry breaks the run: its value is smaller than lazyItemSize and lazyItemsViewStyle
     * just above it, and the layout_ entries below continue from it.
     */
    public static final int layout = 2130969001;
    public static final int layout_anchor = 2130969003;
    public static final int layout_anchorGravity = 2130969004;
    public static final int layout_aspectRatio = 2130969005;
    public static final int layout_behavior = 2130969006;
    public static final int layout_dodgeInsetEdges = 2130969009;
    public static final int layout_drift = 2130969010;
    public static final int layout_heightPercent = 2130969011;
    public static final int layout_insetEdge = 2130969012;
    public static final int layout_keyline = 2130969013;
    public static final int layout_marginBottomPercent = 2130969014;
    public static final int layout_marginEndPercent = 2130969015;
    public static final int layout_marginLeftPercent = 2130969016;
    public static final int layout_marginPercent = 2130969017;
    public static final int layout_marginRightPercent = 2130969018;
    public static final int layout_marginStartPercent = 2130969019;
    public static final int layout_marginTopPercent = 2130969020;
    public static final int layout_minSize = 2130969021;
    public static final int layout_scale = 2130969022;
    public static final int layout_shrinkable = 2130969025;
    public static final int layout_weight = 2130969026;
    public static final int layout_widthPercent = 2130969027;
    /**
     * The lazy list entries continue from lazyItemsViewStyle, resuming the run that layout and the
     * layout_ entries interrupted.
     */
    public static final int lazyListViewFadeColor = 2130969030;
    public static final int lazyListViewStyle = 2130969031;
    public static final int lineButtonStyle = 2130969034;
    public static final int lineal = 2130969037;
    public static final int linealHeight = 2130969038;
    public static final int magneticGlowBottom = 2130969056;
    public static final int magneticGlowLeft = 2130969057;
    public static final int magneticGlowRight = 2130969058;
    public static final int magneticGlowTop = 2130969059;
    public static final int marketLinkStyle = 2130969060;
    public static final int maxHeight = 2130969084;
    public static final int maxInTitle = 2130969086;
    public static final int maxSizePanelStyle = 2130969087;
    public static final int maxTextSize = 2130969088;
    public static final int maxValue = 2130969089;
    public static final int maxWidth = 2130969090;
    public static final int menuTitleBar = 2130969093;
    public static final int menuTitleBarMenuShortTextColor = 2130969094;
    public static final int menuTitleBarMenuTextColor = 2130969095;
    public static final int menuTitleBarTextColor = 2130969096;
    public static final int menuTitleIcon = 2130969097;
    public static final int menu_background = 2130969098;
    public static final int menu_margin = 2130969099;
    public static final int menu_marginTop = 2130969100;
    public static final int min = 2130969101;
    public static final int minTextSize = 2130969102;
    public static final int naviDialogBackground = 2130969105;
    public static final int naviDialogFrameBackground = 2130969106;
    public static final int navigatePanelStyle = 2130969107;
    public static final int paddingBottomNominal = 2130969116;
    public static final int paddingLeftNominal = 2130969118;
    public static final int paddingNominal = 2130969119;
    public static final int paddingRightNominal = 2130969120;
    public static final int paddingStandard = 2130969121;
    public static final int paddingTopNominal = 2130969124;
    public static final int radio = 2130969143;
    public static final int replaceIcon = 2130969150;
    public static final int role = 2130969153;
    public static final int scrollBarsStyle = 2130969158;
    public static final int scrollEdgeStyle = 2130969159;
    public static final int scrollFadingSize = 2130969160;
    public static final int scrollPaddingBottom = 2130969161;
    public static final int scrollPaddingLeft = 2130969162;
    public static final int scrollPaddingRight = 2130969163;
    public static final int scrollPaddingTop = 2130969164;
    public static final int secondaryFloating = 2130969168;
    public static final int secondaryScrolling = 2130969169;
    public static final int secondaryTouched = 2130969170;
    public static final int selberOnly = 2130969172;
    public static final int selfScrollableContainerStyle = 2130969175;
    public static final int separatorSpalten = 2130969176;
    public static final int separatorZeilen = 2130969177;
    public static final int setNightMode = 2130969178;
    public static final int showConfirm = 2130969185;
    public static final int showExtras = 2130969187;
    public static final int showExtrasWhenEmpty = 2130969188;
    public static final int showHint = 2130969189;
    public static final int shrinkPanelStyle = 2130969194;
    public static final int slideposition = 2130969198;
    public static final int slidepositionDesign = 2130969199;
    public static final int slider = 2130969200;
    public static final int statusBarBackground = 2130969221;
    public static final int step = 2130969224;
    public static final int subText = 2130969228;
    public static final int supportMove = 2130969235;
    public static final int target = 2130969266;
    public static final int teil = 2130969267;
    public static final int teilRole = 2130969268;
    public static final int teilSelectorStyle = 2130969269;
    public static final int teilSpan = 2130969270;
    public static final int textFactor = 2130969297;
    public static final int textPadding = 2130969300;
    public static final int textPaddingBottom = 2130969301;
    public static final int textPaddingLeft = 2130969302;
    public static final int textPaddingRight = 2130969303;
    public static final int textPaddingTop = 2130969304;
    public static final int textViewLinksStyle = 2130969306;
    public static final int titleBarDropDownContainerStyle = 2130969319;
    public static final int titleMenuBarStyle = 2130969327;
    public static final int transit = 2130969340;
    public static final int ttcIndex = 2130969341;
    public static final int value = 2130969344;
    public static final int valueBar = 2130969345;
    public static final int valueFill = 2130969346;
    public static final int valuePreferenceStyle = 2130969347;
    public static final int valueSelectorStyle = 2130969348;
    public static final int visible = 2130969350;
    public static final int wrapOnly = 2130969362;
    public static final int wrapPanelStyle = 2130969363;
    public static final int wrap_rule = 2130969364;
}
