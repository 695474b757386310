/*
 * Sends requests through one shared OkHttp client and reports each end to an optional listener.
 * send builds the OkHttp request from the request's url and method, queues it and returns at once.
 * The callback later turns OkHttp's failure or response into a CMHttpResponse. A response counts
 * as success whenever its body could be read.
 */
package com.cmcm.cmhttp;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A small asynchronous HTTP client: each request is sent on OkHttp's threads and its end told to
 * the listener, successed when the server answered (whatever its status), failed when not.
 */
public class CMHttpClient {
    public interface CMHttpEventListener {
        void onCMHttpEventFailed(CMHttpRequest request, CMHttpResponse response);

        void onCMHttpEventSuccessed(CMHttpRequest request, CMHttpResponse response);
    }

    private static final CMHttpClient sInstance = new CMHttpClient();

    /**
     * Connect and read timeouts of 15 s apply to every request sent through this client.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();

    public static CMHttpClient getInstance() {
        return sInstance;
    }

    /** False when the request can't be made (a bad url); the listener then hears nothing. */
    public boolean send(final CMHttpRequest request, final CMHttpEventListener listener) {
        Request okRequest;
        try {
            // No body is attached, so a method that OkHttp requires a body for, such as POST,
            // makes the builder throw, and send returns false.
            okRequest = new Request.Builder().url(request.url).method(request.method, null).build();
        } catch (IllegalArgumentException | NullPointerException e) {
            return false;
        }
        client.newCall(okRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) {
                    listener.onCMHttpEventFailed(request, new CMHttpResponse(CMHttpResponse.ERROR_IO, 0, null));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                try {
                    body = response.body() == null ? null : response.body().string();
                } catch (IOException e) {
                    if (listener != null) {
                        listener.onCMHttpEventFailed(request, new CMHttpResponse(CMHttpResponse.ERROR_IO, 0, null));
                    }
                    return;
                } finally {
                    // Closing in finally frees the connection on both paths. The status code is
                    // still read from the closed response below.
                    response.close();
                }
                if (listener != null) {
                    listener.onCMHttpEventSuccessed(request, new CMHttpResponse(0, response.code(), body));
                }
            }
        });
        // True only means the call was queued.
        return true;
    }
}
