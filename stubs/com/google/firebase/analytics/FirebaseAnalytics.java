// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics): events go to
// the device log instead of a server.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics
{
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context)
    {
        return instance;
    }

    public void logEvent(String name, Bundle params)
    {
        // Writes only to logcat, unlike the SDK, which queues the event for upload.
        Log.i("FirebaseAnalytics", name + (params == null ? "" : " " + params));
    }

    /** The obfuscated name of logEvent. */
    public void a(String name, Bundle params)
    {
        logEvent(name, params);
    }

    public static class Param
    {
        public static final String ITEM_NAME = "item_name";
        public static final String ITEM_CATEGORY = "item_category";
    }
}
