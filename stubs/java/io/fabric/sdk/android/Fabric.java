package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Fabric SDK entry point (the crash-reporting service is not rebuilt): with()
 * only marks the SDK as started, so the app's reporting calls run and log to logcat.
 */
public final class Fabric {
    private static boolean initialized;

    private Fabric() {
    }

    public static synchronized void with(Context context, Object... kits) {
        initialized = true;
        Log.d("Fabric", "started with " + kits.length + " kit(s)");
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }
}
