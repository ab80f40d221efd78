/*
 * Static helpers that log errors at error level with their stack trace, and messages at info
 * level, all under one tag.
 */
package logging;

import android.util.Log;

/**
 * Writes caught errors and status messages to the log.
 */
public class ErrorLogger {
    private static final String TAG = "ColorWidgets";

    public static void log(Throwable throwable) {
        // Falls back to toString when the message is null, so the log line is never empty.
        Log.e(TAG, throwable.getMessage() != null ? throwable.getMessage() : throwable.toString(), throwable);
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }
}
