/*
 * Builds web-host URLs for the star index page; the uid is appended as is after the #/index
 * fragment.
 */
package com.cmcm.util;

import com.cmcm.live.utils.ServerAddressUtils;

/**
 * 用于生成TA的等级页面url
 */

public class ClassLevelUtil {
    public static String getStarIndexUrlWithUid(String uid) {
        return getStarIndexUrl() + "/?uid=" + uid;
    }

    public static String getStarIndexUrl() {
        return ServerAddressUtils.getWebHost() + "/app/star/dist/index.html#/index";
    }
}
