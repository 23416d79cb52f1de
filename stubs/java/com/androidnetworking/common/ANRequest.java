/*
 * Stand-in for the unserved library "Fast Android Networking" (com.androidnetworking): only the
 * members this app calls, under the library's public names. Requests run on OkHttp.
 */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One built request. It is sent on a background thread; the listener hears the result on the
 * Android main thread.
 */
public class ANRequest {

    public static final String CONNECTION_ERROR = "connectionError";
    public static final String RESPONSE_FROM_SERVER_ERROR = "responseFromServerError";
    public static final String PARSE_ERROR = "parseError";
    public static final String REQUEST_CANCELLED_ERROR = "requestCancelledError";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Set<ANRequest> RUNNING = Collections.newSetFromMap(new ConcurrentHashMap<ANRequest, Boolean>());
    /**
     * All requests run at once on a growing pool of daemon threads, with no ordering between them,
     * unlike the library, which queues requests by priority on its own executor.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "ANRequest");
        thread.setDaemon(true);
        return thread;
    });

    private final String method;
    private final String url;
    private final Map<String, String> headers;
    private final Map<String, String> pathParameters;
    private final Map<String, String> queryParameters;
    private final Object tag;
    private final boolean responseOnlyFromNetwork;
    private final boolean doNotCacheResponse;
    private final Object body;

    private volatile boolean cancelled;
    private volatile Call call;

    private ANRequest(Builder<?> builder) {
        method = builder.method;
        url = builder.url;
        headers = new LinkedHashMap<>(builder.headers);
        pathParameters = new LinkedHashMap<>(builder.pathParameters);
        queryParameters = new LinkedHashMap<>(builder.queryParameters);
        tag = builder.tag;
        responseOnlyFromNetwork = builder.responseOnlyFromNetwork;
        doNotCacheResponse = builder.doNotCacheResponse;
        body = builder.body;
    }

    /**
     * Parses the response body as one JSON object of the given class.
     */
    public <T> void getAsObject(final Class<T> objectClass, final ParsedRequestListener<T> listener) {
        submit(json -> AndroidNetworking.getParserFactory().getObject(json, objectClass), new Delivery<T>() {
            @Override
            public void onResult(T result) {
                listener.onResponse(result);
            }

            @Override
            public void onError(ANError error) {
                listener.onError(error);
            }
        });
    }

    /**
     * Parses the response body as a JSON array of the given class.
     */
    public <T> void getAsObjectList(final Class<T> objectClass, final ParsedRequestListener<List<T>> listener) {
        submit(json -> AndroidNetworking.getParserFactory().getObjectList(json, objectClass), new Delivery<List<T>>() {
            @Override
            public void onResult(List<T> result) {
                listener.onResponse(result);
            }

            @Override
            public void onError(ANError error) {
                listener.onError(error);
            }
        });
    }

    public void getAsString(final StringRequestListener listener) {
        submit(json -> json, new Delivery<String>() {
            @Override
            public void onResult(String result) {
                listener.onResponse(result);
            }

            @Override
            public void onError(ANError error) {
                listener.onError(error);
            }
        });
    }

    /**
     * Sends the request and reads the whole answer, so that a cacheable response lands in the
     * client's cache; nobody hears the result.
     */
    public void prefetch() {
        submit(json -> null, null);
    }

    /**
     * Stops the request; its listener then hears a requestCancelledError.
     */
    public void cancel() {
        cancelled = true;
        Call running = call;
        if (running != null) {
            running.cancel();
        }
    }

    public static void cancelRunning() {
        for (ANRequest request : RUNNING) {
            request.cancel();
        }
    }

    private interface BodyReader<T> {
        T read(String body) throws IOException;
    }

    private interface Delivery<T> {
        void onResult(T result);

        void onError(ANError error);
    }

    private <T> void submit(final BodyReader<T> reader, final Delivery<T> delivery) {
        RUNNING.add(this);
        EXECUTOR.execute(() -> {
            T result = null;
            ANError error = null;
            try {
                String text = execute();
                try {
                    result = reader.read(text);
                } catch (IOException | RuntimeException e) {
                    error = new ANError(0, text, PARSE_ERROR, e);
                }
            } catch (ANError e) {
                error = e;
            } finally {
                RUNNING.remove(this);
            }
            if (cancelled) {
                error = new ANError(0, null, REQUEST_CANCELLED_ERROR, null);
            }
            if (delivery != null) {
                final T finalResult = result;
                final ANError finalError = error;
                postToMain(() -> {
                    if (finalError != null) {
                        delivery.onError(finalError);
                    } else {
                        delivery.onResult(finalResult);
                    }
                });
            }
        });
    }

    private static void postToMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Runs the HTTP call and returns the body text of a 2xx answer; any other answer or failure
     * becomes an ANError.
     */
    private String execute() throws ANError {
        Request request;
        try {
            request = buildHttpRequest();
        } catch (IOException | RuntimeException e) {
            throw new ANError(0, null, CONNECTION_ERROR, e);
        }
        if (cancelled) {
            throw new ANError(0, null, REQUEST_CANCELLED_ERROR, null);
        }
        call = AndroidNetworking.getOkHttpClient().newCall(request);
        try (Response response = call.execute()) {
            ResponseBody responseBody = response.body();
            String text = responseBody == null ? "" : responseBody.string();
            // Any status outside 200-299 becomes a responseFromServerError here, unlike the
            // library, which treats only status codes of 400 and above as server errors.
            if (!response.isSuccessful()) {
                throw new ANError(response.code(), text, RESPONSE_FROM_SERVER_ERROR, null);
            }
            return text;
        } catch (IOException e) {
            throw new ANError(0, null, cancelled ? REQUEST_CANCELLED_ERROR : CONNECTION_ERROR, e);
        }
    }

    private Request buildHttpRequest() throws IOException {
        // Path parameters replace their "{name}" placeholders as plain text.
        String resolved = url;
        for (Map.Entry<String, String> entry : pathParameters.entrySet()) {
            resolved = resolved.replace("{" + entry.getKey() + "}", String.valueOf(entry.getValue()));
        }
        HttpUrl parsed = HttpUrl.parse(resolved);
        if (parsed == null) {
            throw new IOException("Invalid URL: " + resolved);
        }
        HttpUrl.Builder urlBuilder = parsed.newBuilder();
        for (Map.Entry<String, String> entry : queryParameters.entrySet()) {
            urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }

        Request.Builder builder = new Request.Builder().url(urlBuilder.build());
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        if (tag != null) {
            builder.tag(tag);
        }
        if (responseOnlyFromNetwork || doNotCacheResponse) {
            CacheControl.Builder cacheControl = new CacheControl.Builder();
            if (responseOnlyFromNetwork) {
                cacheControl.noCache();
            }
            if (doNotCacheResponse) {
                cacheControl.noStore();
            }
            builder.cacheControl(cacheControl.build());
        }

        RequestBody requestBody = null;
        if (body instanceof JSONObject) {
            requestBody = RequestBody.create(JSON, body.toString());
        } else if (body != null) {
            requestBody = RequestBody.create(JSON, AndroidNetworking.getParserFactory().getString(body));
        } else if (!"GET".equals(method) && !"DELETE".equals(method)) {
            requestBody = RequestBody.create(null, new byte[0]);
        }
        return builder.method(method, requestBody).build();
    }

    /**
     * What every request builder collects before build().
     */
    public abstract static class Builder<B extends Builder<B>> {
        final String method;
        final String url;
        final Map<String, String> headers = new LinkedHashMap<>();
        final Map<String, String> pathParameters = new LinkedHashMap<>();
        final Map<String, String> queryParameters = new LinkedHashMap<>();
        Object tag;
        boolean responseOnlyFromNetwork;
        boolean doNotCacheResponse;
        Object body;

        Builder(String url, String method) {
            this.url = url;
            this.method = method;
        }

        @SuppressWarnings("unchecked")
        private B self() {
            return (B) this;
        }

        public B addHeaders(Map<String, String> headerMap) {
            if (headerMap != null) {
                headers.putAll(headerMap);
            }
            return self();
        }

        public B setTag(Object tag) {
            this.tag = tag;
            return self();
        }

        public B addPathParameter(String key, String value) {
            pathParameters.put(key, value);
            return self();
        }

        public B addQueryParameter(String key, String value) {
            queryParameters.put(key, value);
            return self();
        }

        /**
         * Skips the cache for this request and always asks the server.
         */
        public B getResponseOnlyFromNetwork() {
            responseOnlyFromNetwork = true;
            return self();
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }

    public static class GetRequestBuilder extends Builder<GetRequestBuilder> {

        public GetRequestBuilder(String url) {
            super(url, "GET");
        }
    }

    public static class PostRequestBuilder extends Builder<PostRequestBuilder> {

        public PostRequestBuilder(String url) {
            this(url, "POST");
        }

        PostRequestBuilder(String url, String method) {
            super(url, method);
        }

        /**
         * The answer to this request is not stored in the cache.
         */
        public PostRequestBuilder doNotCacheResponse() {
            doNotCacheResponse = true;
            return this;
        }

        /**
         * Sends the object as JSON, written by the parser factory.
         */
        public PostRequestBuilder addApplicationJsonBody(Object object) {
            body = object;
            return this;
        }

        public PostRequestBuilder addJSONObjectBody(JSONObject jsonObject) {
            body = jsonObject;
            return this;
        }
    }

    public static class DeleteRequestBuilder extends PostRequestBuilder {

        public DeleteRequestBuilder(String url) {
            super(url, "DELETE");
        }
    }
}
