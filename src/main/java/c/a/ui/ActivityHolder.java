/*
 * Pairs a required Activity with the parent of an optional view.
 */
package c.a.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewParent;

public class ActivityHolder {

    public final Activity activity;
    private View parentView;

    public ActivityHolder(Activity activity, View view) {
        // Null is rejected before any field is set; parentView stays null when view is null or its
        // parent is not a View.
        if (activity == null) throw new NullPointerException();
        this.activity = activity;

        if (view != null) {
            ViewParent parent = view.getParent();
            this.parentView = parent instanceof View ? (View) parent : null;
        }
    }
}
