/*
 * Static helpers for the leader board: three senders that build a request message and hand it to
 * HttpManager.send, and two string helpers for the rank link.
 */
package com.torrovex.cmvideo.chat.leaderboard;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;

public class LeaderBoardUtil {

    /**
     * Only this sender sets a tag on its message, passed through from the caller.
     */
    public static void sendRankInfoRequest(String vid, String broadcasterUid, AsyncActionCallback callback, String tag) {
        LeaderBoardRankInfoMessage infoMessage = new LeaderBoardRankInfoMessage(vid, broadcasterUid, callback);
        infoMessage.setTag(tag);
        HttpManager.send(infoMessage);
    }

    public static void sendBoxOpenRequest(String videoId, String videoUid, String boxId, AsyncActionCallback callback) {
        LeaderBoardBoxOpenMessage infoMessage = new LeaderBoardBoxOpenMessage(videoId, videoUid, boxId, callback);
        HttpManager.send(infoMessage);
    }

    public static void sendAnchorLevelBoxRequest(String videoId, String videoUid, String boxId, AsyncActionCallback callback) {
        AnchorLevelBoxOpenMessage infoMessage = new AnchorLevelBoxOpenMessage(videoId, videoUid, boxId, callback);
        HttpManager.send(infoMessage);
    }

    /**
     * Always joins with &, so the url is expected to carry a query already. jumpEnable is 1 only
     * when both flags are false and 2 otherwise, so "page?id=7" becomes "page?id=7&jumpEnable=1".
     * An empty or null url comes back unchanged.
     */
    public static String appendJumpParam(String url, boolean impORonSP, boolean landscape) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        StringBuilder builder = new StringBuilder(url);
        builder.append("&jumpEnable=");
        if (!impORonSP && !landscape) {
            builder.append(1);
        } else {
            builder.append(2);
        }

        return builder.toString();
    }

    /**
     * Returns linkUrl when isSpecialRankType is true, and an empty string for null info or
     * otherwise.
     */
    public static String getLinkText(LeaderBoardInfo leaderBoardInfo) {
        StringBuilder linkTextBuilder = new StringBuilder();
        if (leaderBoardInfo != null && leaderBoardInfo.isSpecialRankType()) {
            linkTextBuilder.append(leaderBoardInfo.linkUrl);
        }

        return linkTextBuilder.toString();
    }
}
