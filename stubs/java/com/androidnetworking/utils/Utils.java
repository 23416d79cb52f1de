/*
 * Stand-in for the unserved library "Fast Android Networking" (com.androidnetworking): only the
 * members this app calls, under the library's public names. Requests run on OkHttp.
 */
package com.androidnetworking.utils;

import android.content.Context;

import java.io.File;

import okhttp3.Cache;

public class Utils {

    private Utils() {
    }

    /**
     * An OkHttp response cache in a folder of the app's cache directory.
     */
    public static Cache getCache(Context context, int maxCacheSize, String uniqueName) {
        return new Cache(new File(context.getCacheDir(), uniqueName), maxCacheSize);
    }
}
