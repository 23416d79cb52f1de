/*
 * Stand-in for the unserved library "Fast Android Networking" (com.androidnetworking): only the
 * members this app calls, under the library's public names. Requests run on OkHttp.
 */
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.interfaces.Parser;

import okhttp3.OkHttpClient;

/**
 * Entry point: holds the shared OkHttp client and parser factory, and starts or cancels requests.
 */
public class AndroidNetworking {

    private static OkHttpClient okHttpClient;
    private static Parser.Factory parserFactory;

    private AndroidNetworking() {
    }

    /**
     * Every later request runs on the given client, with its cache and timeouts.
     */
    public static void initialize(Context context, OkHttpClient client) {
        okHttpClient = client;
    }

    /**
     * The factory turns request objects into JSON and responses into objects.
     */
    public static void setParserFactory(Parser.Factory factory) {
        parserFactory = factory;
    }

    public static ANRequest.GetRequestBuilder get(String url) {
        return new ANRequest.GetRequestBuilder(url);
    }

    /**
     * Cancels every request that has not delivered its result yet.
     */
    public static void cancelAll() {
        ANRequest.cancelRunning();
    }

    public static synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
        return okHttpClient;
    }

    public static Parser.Factory getParserFactory() {
        if (parserFactory == null) {
            throw new IllegalStateException("AndroidNetworking.setParserFactory was not called");
        }
        return parserFactory;
    }
}
