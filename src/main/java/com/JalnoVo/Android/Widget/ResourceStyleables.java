/*
 * Declares, for each styleable, the attribute ids that obtainStyledAttributes reads together, and
 * the index where each value lands in the returned TypedArray. A caller passes an array such as
 * ValueSelector and then reads a value with the matching constant, for example
 * getInt(ValueSelector_step, fallback). Every index constant is written by hand, so it must stay
 * equal to its attribute's position in the array: inserting an attribute shifts all later indices,
 * and each shifted constant has to be updated with it.
 */
package com.JalnoVo.Android.Widget;

/**
 * Styleable arrays for obtainStyledAttributes. Each array lists its attribute IDs in ascending
 * order (android attributes first), as obtainStyledAttributes requires; each index constant is
 * the attribute's position in its array.
 */
public final class ResourceStyleables
{
    /**
     * Five platform attributes followed by three custom ones; group, at index 5, is the first
     * custom attribute, and maxTextSize sits at index 6.
     */
    public static final int[] AutoFitText = {
        android.R.attr.textStyle, android.R.attr.textColor, android.R.attr.textColorHighlight,
        android.R.attr.gravity, android.R.attr.text, AttrResources.group,
        AttrResources.maxTextSize, AttrResources.minTextSize
    };
    /**
     * Platform attributes get an android_ prefix in the constant name; custom attributes use their
     * bare name.
     */
    public static final int AutoFitText_android_textStyle = 0;
    public static final int AutoFitText_android_textColor = 1;
    public static final int AutoFitText_android_textColorHighlight = 2;
    public static final int AutoFitText_android_gravity = 3;
    public static final int AutoFitText_android_text = 4;
    public static final int AutoFitText_group = 5;
    public static final int AutoFitText_maxTextSize = 6;
    public static final int AutoFitText_minTextSize = 7;
    /**
     * Only custom attributes, so every index follows the AttrResources entries alone.
     */
    public static final int[] EditTextSIP = {
        AttrResources.clearText, AttrResources.clearTextPadding, AttrResources.clearTextVisible,
        AttrResources.forceSIP
    };
    public static final int EditTextSIP_clearText = 0;
    public static final int EditTextSIP_clearTextPadding = 1;
    public static final int EditTextSIP_clearTextVisible = 2;
    public static final int EditTextSIP_forceSIP = 3;
    /**
     * Index 0 is the platform checked flag, index 1 the custom autoCheck.
     */
    public static final int[] ImageCheck = { android.R.attr.checked, AttrResources.autoCheck };
    public static final int ImageCheck_android_checked = 0;
    public static final int ImageCheck_autoCheck = 1;
    /**
     * autoCheck has index 1 here as it does in ImageCheck, yet each array keeps its own constant,
     * because the positions match only as the arrays are written now.
     */
    public static final int[] ImageFitView = {
        android.R.attr.src, AttrResources.autoCheck, AttrResources.imageFactor,
        AttrResources.imagePadding, AttrResources.imageRotation
    };
    public static final int ImageFitView_android_src = 0;
    public static final int ImageFitView_autoCheck = 1;
    public static final int ImageFitView_imageFactor = 2;
    public static final int ImageFitView_imagePadding = 3;
    public static final int ImageFitView_imageRotation = 4;
    /**
     * Two custom attributes, details at 0 and replaceIcon at 1.
     */
    public static final int[] MarketLink = { AttrResources.details, AttrResources.replaceIcon };
    public static final int MarketLink_details = 0;
    public static final int MarketLink_replaceIcon = 1;
    /**
     * PanoramaSlider, RelativePanel and ShrinkPanel each read only orientation, always at index 0.
     */
    public static final int[] PanoramaSlider = { android.R.attr.orientation };
    public static final int PanoramaSlider_android_orientation = 0;
    /**
     * Slide attributes form their own array, so their indices start again at 0.
     */
    public static final int[] PanoramaSlider_Slide = {
        AttrResources.slideposition, AttrResources.slidepositionDesign
    };
    public static final int PanoramaSlider_Slide_slideposition = 0;
    public static final int PanoramaSlider_Slide_slidepositionDesign = 1;
    /**
     * No index constants follow this array; it lists the same three attributes in the same order
     * as RelativePanel_Layout, so the RelativePanel_Layout indices (drift 0, scale 1, weight 2)
     * locate its values too.
     */
    public static final int[] PanoramaSlider_Layout = {
        AttrResources.layout_drift, AttrResources.layout_scale, AttrResources.layout_weight
    };
    public static final int[] RelativePanel = { android.R.attr.orientation };
    public static final int RelativePanel_android_orientation = 0;
    /**
     * Its order matches PanoramaSlider_Layout; reordering only one of the two arrays would break
     * their shared indices.
     */
    public static final int[] RelativePanel_Layout = {
        AttrResources.layout_drift, AttrResources.layout_scale, AttrResources.layout_weight
    };
    public static final int RelativePanel_Layout_layout_drift = 0;
    public static final int RelativePanel_Layout_layout_scale = 1;
    public static final int RelativePanel_Layout_layout_weight = 2;
    /**
     * Index order is bottom, left, right, top, so code looping over the sides must go through
     * these constants rather than assume any other side order.
     */
    public static final int[] ScrollBars = {
        AttrResources.magneticGlowBottom, AttrResources.magneticGlowLeft,
        AttrResources.magneticGlowRight, AttrResources.magneticGlowTop
    };
    public static final int ScrollBars_magneticGlowBottom = 0;
    public static final int ScrollBars_magneticGlowLeft = 1;
    public static final int ScrollBars_magneticGlowRight = 2;
    public static final int ScrollBars_magneticGlowTop = 3;
    public static final int[] ShrinkPanel = { android.R.attr.orientation };
    public static final int ShrinkPanel_android_orientation = 0;
    /**
     * minSize at index 0, shrinkable at 1.
     */
    public static final int[] ShrinkPanel_Layout = {
        AttrResources.layout_minSize, AttrResources.layout_shrinkable
    };
    public static final int ShrinkPanel_Layout_layout_minSize = 0;
    public static final int ShrinkPanel_Layout_layout_shrinkable = 1;
    /**
     * teil has index 2 here but index 0 in TeilSelector_Layout, so each array needs its own
     * constant for the same attribute.
     */
    public static final int[] TeilSelector = {
        android.R.attr.orientation, AttrResources.anzahlTeile, AttrResources.teil
    };
    public static final int TeilSelector_android_orientation = 0;
    public static final int TeilSelector_anzahlTeile = 1;
    public static final int TeilSelector_teil = 2;
    public static final int[] TeilSelector_Layout = {
        AttrResources.teil, AttrResources.teilRole, AttrResources.teilSpan
    };
    public static final int TeilSelector_Layout_teil = 0;
    public static final int TeilSelector_Layout_teilRole = 1;
    public static final int TeilSelector_Layout_teilSpan = 2;
    /**
     * Five custom attributes, from menu_background at 0 to separatorZeilen at 4.
     */
    public static final int[] TitleBarDropDownContainer = {
        AttrResources.menu_background, AttrResources.menu_margin, AttrResources.menu_marginTop,
        AttrResources.separatorSpalten, AttrResources.separatorZeilen
    };
    public static final int TitleBarDropDownContainer_menu_background = 0;
    public static final int TitleBarDropDownContainer_menu_margin = 1;
    public static final int TitleBarDropDownContainer_menu_marginTop = 2;
    public static final int TitleBarDropDownContainer_separatorSpalten = 3;
    public static final int TitleBarDropDownContainer_separatorZeilen = 4;
    /**
     * A single-entry array, so maxInTitle is always read at index 0.
     */
    public static final int[] TitleMenuBar = { AttrResources.maxInTitle };
    public static final int TitleMenuBar_maxInTitle = 0;
    /**
     * Twelve custom attributes, the largest array: step is read at index 8 and value at index 9.
     */
    public static final int[] ValueSelector = {
        AttrResources.hintColorLeft, AttrResources.hintColorRight, AttrResources.istBar,
        AttrResources.lineal, AttrResources.linealHeight, AttrResources.maxValue,
        AttrResources.showHint, AttrResources.slider, AttrResources.step, AttrResources.value,
        AttrResources.valueBar, AttrResources.valueFill
    };
    public static final int ValueSelector_hintColorLeft = 0;
    public static final int ValueSelector_hintColorRight = 1;
    public static final int ValueSelector_istBar = 2;
    public static final int ValueSelector_lineal = 3;
    public static final int ValueSelector_linealHeight = 4;
    public static final int ValueSelector_maxValue = 5;
    public static final int ValueSelector_showHint = 6;
    public static final int ValueSelector_slider = 7;
    public static final int ValueSelector_step = 8;
    public static final int ValueSelector_value = 9;
    public static final int ValueSelector_valueBar = 10;
    public static final int ValueSelector_valueFill = 11;
    /**
     * An empty array yields a TypedArray of length 0, which is why no index constants exist for
     * it.
     */
    public static final int[] View = {};
}
