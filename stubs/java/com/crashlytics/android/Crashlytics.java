package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for the Crashlytics kit (the crash-reporting service is not rebuilt): log lines and
 * keys go to logcat under the tag "Crashlytics".
 */
public class Crashlytics {
    private static final String TAG = "Crashlytics";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void setString(String key, String value) {
        Log.d(TAG, key + "=" + value);
    }
}
