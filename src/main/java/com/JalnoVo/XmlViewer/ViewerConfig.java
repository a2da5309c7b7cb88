/*
 * Single shared set of viewer preference definitions built on Preferences, plus a store field that
 * package code fills with ViewerPreferences.
 */
package com.JalnoVo.XmlViewer;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.JalnoVo.Android.Tools.Preferences;

public class ViewerConfig extends Preferences
{
    public static final ViewerConfig instance = new ViewerConfig();
    /*package*/ ViewerPreferences store;

    /**
     * The default of 0 is replaced by the DefaultProvider below, which derives the row size from
     * screen density.
     */
    public final IntPref zeileSize = new IntPref("zeileSize", true, 0);
    public final BooleanPref firstUse = new BooleanPref("firstUse", true, true);
    {
        new BooleanPref("introDismissed", false, false);
    }
    {
        new StringPref("file", true, null);
        new IntPref("teil", true, 0);
        new IntPref("teilKnoten", true, 0);
        new BooleanPref("suche", false, false);
    }
    /**
     * Stored under scaleListeOben and scaleListeUnten, with defaults 1 and 0.5.
     */
    public final FloatPref topListScale = new FloatPref("scaleListeOben", true, 1);
    public final FloatPref bottomListScale = new FloatPref("scaleListeUnten", true, 0.5f);
    public final BooleanPref showWerbung = new BooleanPref("showWerbung", true, false);
    {
        // default row size derived from the screen density
        new DefaultProvider<Integer>(zeileSize){
            @Override
            protected Integer provide(Context context)
            {
                Resources r = context.getResources();
                DisplayMetrics dm = r.getDisplayMetrics();
                // 20 density-independent units in pixels, rounded: density 1.5 gives 30 and
                // density 2.0 gives 40.
                return Math.round(20 * dm.density);
            }
        };
    }
}
