/*
 * Re-exports three layout ids from R under their resource names, read once when the class
 * initializes.
 */
package com.JalnoVo.Android.Widget;

/**
 * Layout IDs as assigned in the packaged resources (taken from R).
 */
public final class LayoutResources
{
    public static final int menutitlebar = R.layout.menutitlebar;
    public static final int titlebardropdown = R.layout.titlebardropdown;
    public static final int titlebardropline = R.layout.titlebardropline;
}
