/*
 * Requests a layout pass on a view unless it is already in one.
 */
package c.a.ui;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;

public class ViewLayouts {

    @SuppressLint("NewApi")
	public static void requestLayoutSafely(View view) {
        if (view == null) return;

        // isInLayout exists only from API 18, so older versions always request layout.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
            view.requestLayout();
        else if (!view.isInLayout())
            view.requestLayout();
    }
}
