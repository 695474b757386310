package com.cmcm.live.utils;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.cmcm.cmlive.activity.adapter.GotoPage;
import com.cmcm.notification.ActivityAct;

/**
 * How one screen opens another from a link or a "goto" page description (banners, pushes, the
 * splash ad, letters, web links). The page rules live in com.cmcm.livesdk.GotoUtil; this is the
 * app side's entry to them.
 */
public class GotoUtil {
    private static final GotoUtil INSTANCE = new GotoUtil();

    private GotoUtil() {
    }

    public static GotoUtil getInstance() {
        return INSTANCE;
    }

    public static GotoUtil init() {
        return INSTANCE;
    }

    public static void gotoPage(Activity activity, GotoPage page, Object data) {
        com.cmcm.livesdk.GotoUtil.openPage(activity, page, data);
    }

    /** An http(s) link opens in the app's web page; any other link goes to the app that takes it. */
    public static void goTo(Activity activity, Uri uri) {
        if (activity == null || uri == null) {
            return;
        }
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            ActivityAct.launch(activity, uri.toString(), false);
        } else {
            com.cmcm.livesdk.GotoUtil.openUrlIfResolvable(activity, uri.toString());
        }
    }

    public static void goTo(Activity activity, String url) {
        if (!TextUtils.isEmpty(url)) {
            goTo(activity, Uri.parse(url));
        }
    }

    public static void gotoUri(Activity activity, String url) {
        goTo(activity, url);
    }

    public static void openUrl(Activity activity, String url) {
        goTo(activity, url);
    }
}
