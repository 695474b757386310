package com.cmcm.user.login.view.BO;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Where a splash ad leads: its type, its url, and the target reported for it, which is the url's
 * "goto" parameter when it has one and the url itself otherwise.
 */
public class SplashGotoBO {
    public final int type;
    public final String url;
    public final String gotoValue;

    public SplashGotoBO(int type, String url) {
        this.type = type;
        this.url = url == null ? "" : url;
        String target = null;
        if (!TextUtils.isEmpty(this.url)) {
            try {
                target = Uri.parse(this.url).getQueryParameter("goto");
            } catch (UnsupportedOperationException e) {
                target = null;
            }
        }
        this.gotoValue = TextUtils.isEmpty(target) ? this.url : target;
    }
}
