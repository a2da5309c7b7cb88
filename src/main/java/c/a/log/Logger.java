/*
 * Static wrappers over Android's Log that return Log's own result; only the two warning methods
 * also report to the optional static listener, and they do so before writing the log line.
 */
package c.a.log;

import android.util.Log;

public class Logger {
    public interface LogListener {
        void onLog(String tag, String message, Throwable t);
    }

    public static LogListener listener;

    public static int debug(String tag, String message){
        return Log.d(tag, message);
    }

    public static int warn(String tag, String message) {
        // Read once into a local so that another thread setting listener to null between the check
        // and the call cannot cause a NullPointerException.
        LogListener l = listener;
        if (l != null) l.onLog(tag, message, null);
        return Log.w(tag, message);
    }

    public static int warnWithError(String tag, String message, Throwable throwable) {
        LogListener l = listener;
        if (l != null) l.onLog(tag, message, throwable);
        return Log.w(tag, message, throwable);
    }

    public static int info(String tag, String message){
        return Log.i(tag, message);
    }

    public static int infoWithError(String tag, String message, Throwable throwable){
        return Log.i(tag, message, throwable);
    }

    public static int error(String tag, String message,  Throwable throwable){
        return Log.e(tag, message, throwable);
    }
}
