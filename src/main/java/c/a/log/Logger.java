package c.a.log;

import android.util.Log;

public class Logger {
    public interface LogListener {
        void onLog(String type, String message, Throwable t);
    }

    /**
     * Only warn and warnWithError forward to this listener; null means nothing is forwarded.
     */
    public static LogListener listener;

    public static int debug(String tag, String string){
        return Log.d(tag, string);
    }

    public static int warn(String tag, String string) {
        // Read once into a local so that a concurrent reset to null cannot land between the check
        // and the call.
        LogListener l = listener;
        if (l != null) l.onLog(tag, string, null);
        return Log.w(tag, string);
    }

    public static int warnWithError(String tag, String string, Throwable throwable) {
        LogListener l = listener;
        if (l != null) l.onLog(tag, string, throwable);
        return Log.w(tag, string, throwable);
    }

    public static int info(String tag, String string){
        return Log.i(tag, string);
    }

    public static int infoWithError(String tag, String string, Throwable throwable){
        return Log.i(tag, string, throwable);
    }

    public static int error(String tag, String string,  Throwable throwable){
        return Log.e(tag, string, throwable);
    }
}
