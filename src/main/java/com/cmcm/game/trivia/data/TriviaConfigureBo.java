package com.cmcm.game.trivia.data;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * A trivia session's configuration as the init check answers it: the session (id, title, the live
 * video it plays in), the coin it pays in, the lives a player has, the prize's unit, the game and
 * round ids, and what a share of it says and links to.
 */
public class TriviaConfigureBo {

    public long id;
    public String title = "";
    /** The live video of the session; empty when it is not live yet. */
    public String videoId = "";
    public int coinType;
    public int lifeCount;
    public int moneyUnit;
    public String gameId = "";
    public String roundId = "";
    public String shareTitle = "";
    public String shareText = "";
    public String shareDesc = "";
    public String shareImageUrl = "";
    public String shareLink = "";

    public static TriviaConfigureBo parse(JSONObject json) {
        TriviaConfigureBo bo = new TriviaConfigureBo();
        if (json == null) {
            return bo;
        }
        bo.id = json.optLong("id");
        bo.title = json.optString("title");
        bo.videoId = json.optString("vid");
        bo.coinType = json.optInt("cointype");
        bo.lifeCount = json.optInt("lifecount");
        bo.moneyUnit = json.optInt("moneyunit");
        bo.gameId = json.optString("gameid");
        bo.roundId = json.optString("roundid");
        bo.shareTitle = json.optString("sharetitle");
        bo.shareText = json.optString("sharetext");
        bo.shareDesc = json.optString("sharedesc");
        bo.shareImageUrl = json.optString("shareimg");
        bo.shareLink = json.optString("sharelink");
        return bo;
    }

    /** The share text with the player's invite code in place of its "{code}"; the configured text, else just the code. */
    public String getShareText(int type, String inviteCode) {
        String code = inviteCode == null ? "" : inviteCode;
        if (TextUtils.isEmpty(shareText)) {
            return code;
        }
        return shareText.contains("{code}") ? shareText.replace("{code}", code) : shareText + " " + code;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    /** The configured share text in place of the given one, when there is one. */
    public String formatShareText(int type, String text) {
        return TextUtils.isEmpty(shareText) ? text : shareText.replace("{code}", "");
    }

    /** The share link with the share's key and type added to its query. */
    public String getShareUrl(int type, String shareKey) {
        if (TextUtils.isEmpty(shareLink)) {
            return "";
        }
        return shareLink + (shareLink.contains("?") ? "&" : "?") + "sharekey=" + (shareKey == null ? "" : shareKey) + "&type=" + type;
    }

    /** A share's title: the configured one, else the text given. */
    public String buildTitle(int type, String text) {
        return TextUtils.isEmpty(shareTitle) ? text : shareTitle;
    }

    /** A share's link: the configured one for the share's type, else the link given. */
    public String buildShareUrl(int type, String url) {
        return TextUtils.isEmpty(shareLink) ? url : getShareUrl(type, "");
    }

    /** A share of no particular type: the configured link, else the link given. */
    public String buildDefaultShareUrl(String url) {
        return TextUtils.isEmpty(shareLink) ? url : shareLink;
    }

    /** A share's picture: the configured one, else the picture given. */
    public String buildCaptureUrl(int type, String captureUrl) {
        return TextUtils.isEmpty(shareImageUrl) ? captureUrl : shareImageUrl;
    }

    @Override
    public String toString() {
        return "TriviaConfigureBo{id=" + id + ", title=" + title + ", vid=" + videoId + ", gameId=" + gameId + ", roundId=" + roundId + "}";
    }
}
