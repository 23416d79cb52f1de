/*
 * Adapts AndroidNetworking listeners, for both parsed and plain-string responses, to a single
 * abstract onResult. Failures become calls on an optional RestErrorCallback. onError ignores
 * cancelled requests and calls onRestError before anything else. It then picks at most one
 * specific handler: first from connectivity, then from the HTTP status code.
 */
package at.plandata.rdv4m_mobile.communication.callback;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import at.plandata.android.commons.util.StringUtils;
import at.plandata.rdv4m_mobile.communication.ApiError;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;

import javax.net.ssl.HttpsURLConnection;

public abstract class RestCallback<T> implements ParsedRequestListener<T>, StringRequestListener {

    private Context context;
    /**
     * Stays null when the one-argument constructor is used, and onError then drops every error.
     */
    private RestErrorCallback errorCallback;

    public RestCallback(Context context) {
        this.context = context;
    }

    public RestCallback(Context context, RestErrorCallback errorCallback) {
        this.context = context;
        this.errorCallback = errorCallback;
    }

    @Override
    public void onResponse(T result) {
        onResult(result);
    }

    @Override
    public void onResponse(String response) {
        // Because of erasure this cast is not checked here. A subclass whose T is not String only
        // fails where it uses the value.
        onResult((T) response);
    }

    @Override
    public void onError(ANError error) {
        // A cancelled request ends silently, without even onRestError.
        if (StringUtils.isEqual(error.getErrorDetail(), "requestCancelledError")) {
            return;
        }

        if (errorCallback == null) {
            return;
        }

        errorCallback.onRestError();
        // With no active connection, only onNoConnection follows and the status code is never
        // examined.
        if (!isNetworkConnected()) {
            errorCallback.onNoConnection();
            return;
        }

        int errorCode = error.getErrorCode();

        // A code of zero takes the else branch below and is reported like an unreachable server.
        if (errorCode != 0) {
            // Any status not listed here, such as 400 or 403, reaches only onRestError.
            switch (errorCode) {
                case HttpsURLConnection.HTTP_NOT_ACCEPTABLE:
                    // A 406 body is parsed into an ApiError by the library before onApiError shows
                    // it.
                    ApiError parsedError = error.getErrorAsObject(ApiError.class);
                    errorCallback.onApiError(parsedError);
                    break;

                case HttpsURLConnection.HTTP_INTERNAL_ERROR:
                    errorCallback.onServerError();
                    break;

                case HttpsURLConnection.HTTP_UNAUTHORIZED:
                    // A 401 goes to onLoginExpired, which logs the user out.
                    errorCallback.onLoginExpired();
                    break;

                case HttpsURLConnection.HTTP_NOT_FOUND:
                    // For 404 and 503, the usual handler runs only when fallbackToStringRequest
                    // returns false. When it returns true, its own listener reports the outcome
                    // instead.
                    if (!fallbackToStringRequest()) {
                        errorCallback.onServerUnreachable();
                    }
                    break;

                case HttpsURLConnection.HTTP_UNAVAILABLE:
                    if (!fallbackToStringRequest()) {
                        errorCallback.onServerError();
                    }
                    break;
            }
        } else {
            if (!fallbackToStringRequest()) {
                errorCallback.onServerUnreachable();
            }
        }
    }

    private boolean isNetworkConnected() {
        // Having no active network at all counts as disconnected, just like an inactive one.
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return (activeNetwork != null && activeNetwork.isConnected());
    }

    // Fetches a maintenance notice; returns false when no URL is configured.
    private boolean fallbackToStringRequest() {
        String savedUrl = "";
        if (StringUtils.isEmpty(savedUrl)) {
            return false;
        }

        AndroidNetworking.get(savedUrl)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // errorCallback is non-null here, because onError returned early when it
                        // was null.
                        errorCallback.onMaintenance(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        errorCallback.onServerUnreachable();
                    }
                });

        return true;
    }

    public abstract void onResult(T result);
}
