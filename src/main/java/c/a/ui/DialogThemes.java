/*
 * Applies the platform Holo dialog or Holo light dialog theme to a context.
 */
package c.a.ui;

import android.annotation.SuppressLint;
import android.content.ContextWrapper;
import android.os.Build;

@SuppressLint("InlinedApi")
public class DialogThemes {

    public static void applyDialogTheme(ContextWrapper context){
        // Does nothing for a null context or below API 11, where the Holo themes are not
        // available; the same check guards the light variant.
        if(context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            context.setTheme(android.R.style.Theme_Holo_Dialog);
    }

    public static void applyLightDialogTheme(ContextWrapper context){
        if(context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            context.setTheme(android.R.style.Theme_Holo_Light_Dialog);
    }
}
