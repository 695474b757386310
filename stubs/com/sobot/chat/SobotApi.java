/*
 * Stand-in for the Sobot customer-service SDK's SobotApi (a chat against a remote service that
 * can't be had here; the code calls it by shortened names, a and b, that no served artifact has).
 * The chat and post pages can't be opened here: opening them shows nothing.
 */
package com.sobot.chat;

import android.content.Context;
import android.util.Log;

import com.sobot.chat.api.model.Information;

public final class SobotApi {
    private static final String TAG = "SobotApi";

    private SobotApi() {
    }

    /** Opens the chat page for the given user information: there is no chat service. */
    public static void a(Context context, Information information) {
        Log.i(TAG, "chat page not available");
    }

    /** Called before the post page opens; with no service there is nothing to prepare. */
    public static void a() {
    }

    /** Opens the post (ticket) page for the given user information: there is no chat service. */
    public static void b(Context context, Information information) {
        Log.i(TAG, "post page not available");
    }
}
