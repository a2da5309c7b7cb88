// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), which no package
// registry here serves: recorded exceptions and breadcrumbs go to the device log.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void recordException(Throwable throwable) {
        // Writes only to logcat, unlike Crashlytics, which stores the exception and reports it as
        // a non-fatal issue.
        Log.e(TAG, "non-fatal exception", throwable);
    }

    public void log(String message) {
        Log.i(TAG, message);
    }
}
