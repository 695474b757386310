/*
 * Keeps a static table of share targets keyed by numeric id. Each entry holds icon and title
 * resource ids and the app package names tied to it. getShareResMap refills the shared map on
 * every call and returns it. put replaces by key, so repeated calls still leave sixteen entries.
 * Each call creates new ShareResData objects, so entries taken from an earlier call are no longer
 * in the map.
 */
package com.cmcm.live.utils;

import com.cmcm.livesdk.R;

import java.util.HashMap;

public class ShareResUtil {

    /**
     * An empty packageName means no app package is tied to the target. altPackageName is a second
     * package and is set only for id 107.
     */
    public static class ShareResData {
        public int id;
        public int iconRes;
        public int titleRes;
        public String packageName;
        public String altPackageName;

        public ShareResData() {
        }

        public ShareResData(int id, int iconRes, int titleRes, String packageName) {
            // Targets with one package get an empty altPackageName.
            this(id, iconRes, titleRes, packageName, "");
        }

        public ShareResData(int id, int iconRes, int titleRes, String packageName, String altPackageName) {
            this.id = id;
            this.iconRes = iconRes;
            this.titleRes = titleRes;
            this.packageName = packageName;
            this.altPackageName = altPackageName;
        }
    }

    /**
     * Empty until getShareResMap first runs. It is public and mutable, so callers see and can
     * change the same instance that the getter refills.
     */
    public static HashMap<Integer, ShareResUtil.ShareResData> shareResMap = new HashMap<Integer, ShareResUtil.ShareResData>();

    public static HashMap<Integer, ShareResUtil.ShareResData> getShareResMap() {
        shareResMap.put(100, new ShareResUtil.ShareResData(100, R.drawable.ic_sns_fb_connected, R.string.facebook, ""));
        shareResMap.put(101, new ShareResUtil.ShareResData(101, R.drawable.share_twitter_press, R.string.twitter, ""));
        shareResMap.put(105, new ShareResUtil.ShareResData(105, R.drawable.share_icon_snapchat, R.string.snapchat, "com.snapchat.android"));
        shareResMap.put(106, new ShareResUtil.ShareResData(106, R.drawable.ic_sns_instagram_connected, R.string.instagram, "com.instagram.android"));
        shareResMap.put(107, new ShareResUtil.ShareResData(107, R.drawable.share_icon_skype, R.string.skype, "com.skype.polaris", "com.skype.raider"));
        shareResMap.put(108, new ShareResUtil.ShareResData(108, R.drawable.share_icon_kik, R.string.kik, "kik.android"));
        shareResMap.put(109, new ShareResUtil.ShareResData(109, R.drawable.share_icon_messenger, R.string.messenger, "com.facebook.orca"));
        shareResMap.put(110, new ShareResUtil.ShareResData(110, R.drawable.share_icon_path, R.string.pinterest, "com.pinterest"));
        shareResMap.put(111, new ShareResUtil.ShareResData(111, R.drawable.share_icon_whatsapp, R.string.whatsapp, "com.whatsapp"));
        shareResMap.put(112, new ShareResUtil.ShareResData(112, R.drawable.share_wechat, R.string.wechat, ""));
        shareResMap.put(113, new ShareResUtil.ShareResData(113, R.drawable.share_icon_vk, R.string.vk, ""));
        shareResMap.put(104, new ShareResUtil.ShareResData(104, R.drawable.login_icon_big_line, R.string.line, "jp.naver.line.android"));
        shareResMap.put(114, new ShareResUtil.ShareResData(114, R.drawable.share_icon_family, R.string.group, ""));
        shareResMap.put(118, new ShareResUtil.ShareResData(118, R.drawable.login_icon_big_email, R.string.email_login_title, ""));
        shareResMap.put(119, new ShareResUtil.ShareResData(119, R.drawable.share_icon_message, R.string.permgrouplab_sms, ""));
        shareResMap.put(103, new ShareResUtil.ShareResData(103, R.drawable.share_icon_link, R.string.share_dialog_copy_link, ""));
        return shareResMap;
    }
}
