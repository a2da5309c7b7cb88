/*
 * Ties attachment objects to the DialogActivity found by unwrapping the context chain of their
 * view. Constructing an ActivityAttachment looks up that activity, registers the attachment as a
 * task with it and adds it to this registry's list, and detach later takes it off that list. When
 * no activity is found, the static strictMode flag decides whether an Error is thrown or the
 * attachment is simply left unregistered.
 */
package com.JalnoVo.Android.Tools;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Keeps the attachments registered with the DialogActivity of their view
 */
public class AttachmentRegistry<T> {
	/**
	 * Shared by every registry; when true, reportUnattached throws an Error instead of letting a
	 * missing activity pass.
	 */
	public static boolean strictMode;

	public abstract class ActivityAttachment {

    	public ActivityAttachment(final View view) {
    		DialogActivity act = findActivityOf(view);
    		attach(act, view);
    	}
    	

        /**
         * With no activity, this reports and returns null. Otherwise it registers the attachment
         * with the activity first, then with this registry, and returns a weak reference to the
         * view, or to the activity when the view is null.
         */
        private WeakReference<Object> attach(DialogActivity act, View view) {
            if (act == null) {
            	reportUnattached(this, view);
            	return null;
            }
        	
            act.addTask(this);
            attachments.add(this);
            
            Object target = (view != null) ? view : act;
            return new WeakReference<Object>(target);
        }
     
    	/**
    	 * Only this registry's list is changed; the task added to the activity by attach stays
    	 * there.
    	 */
    	void detach () {
    		attachments.remove(this);
    	}
    }

    private ArrayList<ActivityAttachment> attachments = new ArrayList<ActivityAttachment>();
    
	/**
	 * Follows getBaseContext recursively through nested wrappers until it reaches a
	 * DialogActivity, and returns null at a context that is neither.
	 */
	private DialogActivity findDialogActivity(Context ctx) {
		if (ctx == null) return null;
	    if (ctx instanceof DialogActivity)
	        return (DialogActivity) ctx;
	    if (ctx instanceof ContextWrapper)
	    	return findDialogActivity(((ContextWrapper) ctx).getBaseContext());

	    return null;
	}
	
    private DialogActivity findActivityOf(final View view) {
    	return view == null ? null : findDialogActivity(view.getContext());
    }
    

	private void reportUnattached(final ActivityAttachment attachment, final View view) {
		if (strictMode) {
			// The message names the attachment and adds the view only when one was given.
			String message = "executor " + attachment;
			if (view != null) message += " (" + view + ")";
			throw new Error(message);
		}
	}
}
