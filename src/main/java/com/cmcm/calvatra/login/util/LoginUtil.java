package com.cmcm.calvatra.login.util;

import android.content.Context;

import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.live.utils.ServerAddressUtils;

/**
 * Login entry helpers: the web login page, the login set-up, and the report of where a login
 * was asked for and how it ended.
 */
public class LoginUtil {

    public static String getLoginPageUrl() {
        return ServerAddressUtils.getWebHost() + "/app/login/index.html";
    }

    /**
     * Loads what the login server handed out before (the init sid), so a third-party sign-in can
     * be signed with it; later calls change nothing.
     */
    public static void initLogin(Context context) {
        LoginDataHelper.getInstance();
    }

    /** One row: the page, its source, the action, and the url and user it concerns. */
    public static void report(int page, int source, int action, String url, String uid) {
        new BaseTracerImpl("kewl_login_entrance").putInt("page", page).putInt("source", source)
                .putInt("action", action).putString("url", url == null ? "" : url)
                .putString("userid2", uid == null ? "" : uid).report();
    }
}
