package com.cmcm.notification;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.live.utils.ServerAddressUtils;

/**
 * Opens one of the app's own web pages by its name (e.g. "feedbacklist", the user's feedback) in
 * the web page screen, under the given title. The pages sit on the web host as the other app
 * pages do: /app/NAME/dist/index.html.
 */
public class ActivityActLocal {

    private ActivityActLocal() {
    }

    public static String getPageUrl(String page) {
        return ServerAddressUtils.getWebHost() + "/app/" + page + "/dist/index.html";
    }

    public static void launch(Context context, String page, String title) {
        if (context == null || TextUtils.isEmpty(page)) {
            return;
        }
        ActivityAct.launchWithTitle(context, getPageUrl(page), title);
    }
}
