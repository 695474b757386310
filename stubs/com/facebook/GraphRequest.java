/*
 * Stand-in for the Facebook login SDK (com.facebook), a sign-in service that can't be had here:
 * sign-in is not available, so a login reports an error to the registered callback and no
 * account or token is ever made up.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(GraphJSONObjectCallback callback) {
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(callback);
    }

    public final void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** There is no Graph API to ask: the callback gets no object and an error response. */
    public final void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(null, new GraphResponse(
                            new FacebookException("The Facebook Graph API is not available")));
                }
            }
        });
    }
}
