/*
 * Stand-in for the unserved library "Fast Android Networking" (com.androidnetworking): only the
 * members this app calls, under the library's public names. Requests run on OkHttp.
 */
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

/**
 * Receives a response parsed into an object, or the error, on the main thread.
 */
public interface ParsedRequestListener<T> {

    void onResponse(T response);

    void onError(ANError anError);
}
