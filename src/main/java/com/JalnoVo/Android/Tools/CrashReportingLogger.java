/*
 * Sends log events to Firebase Crashlytics, the throwable as a recorded exception or else a
 * non-null message as a log line, then passes them to Logger.error.
 */
package com.JalnoVo.Android.Tools;

import c.a.log.Logger;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CrashReportingLogger implements Logger.LogListener
{
	@Override
	public void onLog(String category, String message, Throwable error)
	{
        try
        {
            if (error != null)
                FirebaseCrashlytics.getInstance().recordException(error);
            else if (message != null)
                FirebaseCrashlytics.getInstance().log(message);

            Logger.error(category, message, error);
        }
        catch (Exception e)
        {
            Logger.error(category, message, e);
        }
    }
}
