/*
 * Thin wrappers over android.util.Log that add printf-style formatting for error and warning
 * messages.
 */
package at.plandata.rdv4m_mobile.util;

import android.util.Log;

public class Logger {
    private static final String TAG = Logger.class.getSimpleName();

    public static void logInfo(String tag, String message, Object... params) {
    }

    /**
     * Returns the result of Log.e, the number of bytes written.
     */
    public static int logError(String tag, String message, Throwable throwable) {
	return Log.e(tag, message, throwable);
    }

    public static int logErrorFormatted(String tag, String msgFormat, Object... params) {
	return Log.e(tag, formatMessage(msgFormat, params));
    }

    public static void logWarning(String tag, String msgFormat, Object... params) {
	Log.w(tag, formatMessage(msgFormat, params));
    }

    /**
     * A null format counts as empty. If String.format throws, for example on "%d" given a String,
     * a warning with the exception message is logged and an empty string is returned. The
     * warning's own format is valid, so this path does not repeat.
     */
    private static String formatMessage(String msgFormat, Object... params) {
	String format = (msgFormat == null) ? "" : msgFormat;
	try {
	    return String.format(format, params);
	} catch (RuntimeException e) {
	    logWarning(TAG, "format error. reason=%s, format=%s", e.getMessage(), msgFormat);
	    return String.format("", msgFormat);
	}
    }
}
