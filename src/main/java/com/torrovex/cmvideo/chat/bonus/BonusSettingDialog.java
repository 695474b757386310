package com.torrovex.cmvideo.chat.bonus;

import android.app.Dialog;
import android.content.Context;

import com.cmcm.live.utils.ServerAddressUtils;

/**
 * The broadcaster's bonus settings. Its detail page is a web page on the app's web host, which the
 * web view lists among the app's own pages. The gift the host picks for the bonus comes back to it
 * from the gift chooser (the room's request 102).
 */
public class BonusSettingDialog extends Dialog {
    public String giftId = "";
    public String giftUrl = "";

    public BonusSettingDialog(Context context) {
        super(context);
    }

    public static String getBonusDetailUrl() {
        return ServerAddressUtils.getWebHost() + "/app/bonus/dist/index.html";
    }

    public void setGift(String giftId, String giftUrl) {
        this.giftId = giftId == null ? "" : giftId;
        this.giftUrl = giftUrl == null ? "" : giftUrl;
    }
}
