package com.torrovex.cmvideo.chat.bonus;

import com.cmcm.live.utils.ServerAddressUtils;

/**
 * The broadcaster's bonus settings. Its detail page is a web page on the app's web host, which the
 * web view lists among the app's own pages.
 */
public class BonusSettingDialog {

    public static String getBonusDetailUrl() {
        return ServerAddressUtils.getWebHost() + "/app/bonus/dist/index.html";
    }
}
