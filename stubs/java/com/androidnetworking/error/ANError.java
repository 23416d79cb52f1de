/*
 * Stand-in for the unserved library "Fast Android Networking" (com.androidnetworking): only the
 * members this app calls, under the library's public names. Requests run on OkHttp.
 */
package com.androidnetworking.error;

import com.androidnetworking.AndroidNetworking;

/**
 * A failed request. errorCode is the HTTP status, or 0 when no answer was read (no connection,
 * unreadable body, cancelled). errorDetail names the kind of failure, errorBody is the server's
 * answer text.
 */
public class ANError extends Exception {

    private final int errorCode;
    private final String errorBody;
    private final String errorDetail;

    public ANError(int errorCode, String errorBody, String errorDetail, Throwable cause) {
        super(errorDetail, cause);
        this.errorCode = errorCode;
        this.errorBody = errorBody;
        this.errorDetail = errorDetail;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    /**
     * Parses the error body as JSON into the given type; null when there is no body or it does
     * not parse.
     */
    public <T> T getErrorAsObject(Class<T> objectClass) {
        if (errorBody == null || errorBody.isEmpty()) {
            return null;
        }
        try {
            return AndroidNetworking.getParserFactory().getObject(errorBody, objectClass);
        } catch (Exception e) {
            return null;
        }
    }
}
