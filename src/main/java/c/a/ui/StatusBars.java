package c.a.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

public class StatusBars {

    /** Attempts to apply the given color to the status bar.
     * @param activity {@link Activity} in which the status bar is currently shown.
     * @param statusBarColor   Color to apply to the status bar, in ARGB format.
     * @return  {@code true} if the color was applied successfully, otherwise {@code false}.
     */
    public static boolean applyStatusBarColor(Activity activity, int statusBarColor) {
        // Abort if Android API level too low (status bar color requires API level 21+)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }

        // Get the current Window from which the status bar can be accessed
        if (activity == null) {
            return false;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return false;
        }

        // Clear any existing transparency/translucency settings for the status bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // Allow the status bar to be drawn/colored in the requested color
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The color shows only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
        // FLAG_TRANSLUCENT_STATUS cleared, hence the two calls above.
        window.setStatusBarColor(statusBarColor);

        return true;
    }
    /**
     * Copies the theme's android:statusBarColor onto the window. Returns false below API 21 or
     * when the activity, theme or color is missing.
     */
    public static boolean applyThemeStatusBarColor(Activity activity) {
        // Abort if Android API level too low (status bar color requires API level 21+)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }

        // Get the activity's theme
        if (activity == null) {
            return false;
        }
        Resources.Theme theme = activity.getTheme();
        if (theme == null) {
            return false;
        }

        // Get the theme's status bar color, if it provides one.
        // If none provided, abort.
        TypedArray themeAttr = theme.obtainStyledAttributes(new int[] {android.R.attr.statusBarColor});
        try {
            if (!themeAttr.hasValue(0)) {
                return false;
            }
            int color = themeAttr.getColor(0, 0);
            // A color of 0, which is fully transparent black, counts as no color, so a transparent
            // theme value is never applied.
            if (color == 0) {
                return false;
            }

            // Set the window's status bar color to the color obtained from the theme
            return applyStatusBarColor(activity, color);
        }
        finally {
            // Runs on every return path, including the early false returns.
            themeAttr.recycle();
        }
    }
}
