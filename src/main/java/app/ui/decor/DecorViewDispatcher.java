package app.ui.decor;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;

public abstract class DecorViewDispatcher
{
	/**
	 * One observer shared by all dispatchers; attaching a new decor view replaces the previous
	 * one.
	 */
	static DecorViewObserver observer=new DecorViewObserver();

	/**
	 * Null when there is no activity or window or getWindow throws, so attachActivity then
	 * detaches the observer.
	 */
	private static View findDecorView(Activity a) {
		if(a==null) return null;
		try {
			Window w=a.getWindow();
			if(w!=null) return w.getDecorView();
		} catch(Throwable t) { }
		return null;
	}

	public static void attachActivity(Activity a) {
		attachView(findDecorView(a));
	}

	public static void attachView(View v) {
		observer.setDecorView(v);
	}

	/**
	 * Called when a ticket holding this object is dispatched.
	 *  
	 * @param context of the DecorView
	 * @param isActive value of the ticket's isActive()
	 * @param isReleased value of the ticket's isReleased()
	 */
	protected void onPluginStateChanged(Context context, boolean isActive, boolean isReleased) { }
}
