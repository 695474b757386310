/*
 * Static helpers that build and send HTTP requests through HttpManager. They cover video watch
 * statistics (view count and leave report), contribution info, private reports, feedback, share
 * completion, live info updates and live info queries. Most helpers chain addParam calls, finish
 * with build() or buildParams(), and then pass the request to HttpManager.getInstance().send.
 * reportLeaveVideoWatch does all of its work on a background thread. queryLiveInfo parses the JSON
 * reply into a WatchLiveInfo and reports the outcome to its listener on the main thread.
 */
package com.cmcm.cmlive.activity;

import android.location.Location;
import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.run.MainThreadHandler;
import com.cm.common.util.BackgroundThread;
import com.cmcm.CalvaTraCommonFlavor;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.AccountManager;
import com.cmcm.vcall.Constants;
import com.ralviria.recordlib.service.util.NetworkMonitor;
import com.torrovex.cmvideo.chat.request.param.BasePostRequest;
import com.torrovex.cmvideo.chat.request.param.RequestChatForbid;
import com.torrovex.cmvideo.chat.request.param.RequestContributeInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NetVideoStatUtils {

    /**
     * Endpoint used by reportLeaveVideoWatch.
     */
    public static String getLeaveCountUrl() {
        return ServerAddressUtils.getApiHost() + "/message/videoleavecount";
    }

    /**
     * idscore is added only when non-empty. interact is a bracketed, comma-joined list of
     * Constants.getTypes(), so types 1 and 3 give "[1,3]". The common headers are merged into the
     * parameter map after every other parameter, so a common entry with the same key replaces the
     * earlier value.
     */
    public static void sendVideoCount(String userId, String videoId, String isNearby, int watchsource, int watchsource2, String idScore, AsyncActionCallback callback, String tag) {
        RequestChatForbid request = new RequestChatForbid(ServerAddressUtils.getApiHost() + "/message/videocount", callback);
        request.setCanBatch(true);
        request.setTag(tag);
        if (!TextUtils.isEmpty(idScore))
            request.addParam("idscore", idScore);
        RequestChatForbid chained = request.addParam("uid", userId)
                .addParam("videoid", videoId)
                .addParam("watchsource", String.valueOf(watchsource))
                .addParam("watchsource2", String.valueOf(watchsource2))
                .addParam("tqav", "1")
                .addParam("ptver", "1")
                .addParam("is_nearby", isNearby)
                .addParam("interact", "[" + TextUtils.join(",", Constants.getTypes()) + "]");
        HashMap<String, String> commonHeaders = CommonsSDK.getCommonHeaders();
        chained.params.putAll(commonHeaders);
        chained.setCallback(chained.callback);
        chained.build();

        // send() receives request, the object the addParam chain started from.
        HttpManager.getInstance().send(request);
    }

    /**
     * programme_id is sent only when positive, so 0 or a negative value omits it. The tag and the
     * batch flag are set after build().
     */
    public static void requestContributeInfo(String hostId, String myUserId, String vid, int programme_id, AsyncActionCallback callback, String tag) {
        RequestContributeInfo request = new RequestContributeInfo(ServerAddressUtils.getApiHost() + "/contribution/getContributionInfo", callback);
        if (programme_id > 0)
            request.addParam("programme_id", String.valueOf(programme_id));
        RequestContributeInfo chained = request.addParam("hostid", hostId)
                .addParam("userid", myUserId)
                .addParam("vid", vid);
        HashMap<String, String> commonHeaders = CommonsSDK.getCommonHeaders();
        chained.params.putAll(commonHeaders);
        chained.setCallback(chained.callback);
        chained.build();
        request.setTag(tag);
        request.setCanBatch(true);
        HttpManager.getInstance().send(request);
    }

    /**
     * Posts the leave report to BackgroundThread, so the caller returns at once.
     * NetworkMonitor.updateNetwork() runs first, but only when chat did not succeed.
     */
    public static void reportLeaveVideoWatch(final String userid, final String videoId, final int vtype,
                                             final int playmode, final long watchtime, final boolean chatok, final boolean playok,
                                             final boolean live, final String serverIP, final int watchsource, final int watchsource2, final String idScore, final String tag) {
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                if (!chatok) {
                    NetworkMonitor.updateNetwork();
                }

                StringBuilder log = new StringBuilder();
                log.append("reportLeaveVideoWatch: watchtime=");
                log.append(watchtime);
                log.append(", chatok=");
                log.append(chatok);
                log.append(", playok=");
                log.append(playok);


                // The result is ignored, because the callback does nothing.
                BasePostRequest request = new BasePostRequest(getLeaveCountUrl(), new AsyncActionCallback() {
                    @Override
                    public void onResult(int errCode, Object resultData) {

                    }
                });

                if (!TextUtils.isEmpty(idScore))
                    request.addParam("idscore", idScore);
                // Booleans are encoded as "2" for true and "1" for false. For example, chatok=true
                // and playok=false send chatok=2 and playok=1.
                request.addParam("uid", userid)
                        .addParam("videoid", videoId)
                        .addParam("watchtime", "" + watchtime)
                        .addParam("chatok", chatok ? "2" : "1")
                        .addParam("playok", playok ? "2" : "1")
                        .addParam("live", live ? "2" : "1")
                        .addParam("watchsource", "" + watchsource)
                        .addParam("watchsource2", "" + watchsource2)
                        .addParam("tqav", "1")
                        .addParam("prodid", CalvaTraCommonFlavor.getPrivacyUrl())
                        .addParam("serverip", "" + serverIP)
                        .addParam("vtype", "" + vtype)
                        .addParam("playmode", "" + playmode)
                        .addParam("data", "" + CommonsSDK.getCommonParams())
                        .buildParams();
                request.setTag(tag);
                request.setCanBatch(true);
                HttpManager.getInstance().send(request);
            }
        });
    }

    /**
     * Unlike the other helpers, this one sets no tag and no batch flag. It passes the caller's
     * callback through and uses the three-argument BasePostRequest constructor.
     */
    public static void sendPrivateReport(String targetUserId, String reportUserId, int reportType, String strExtend, String imgs, String video, String text, AsyncActionCallback callback) {
        BasePostRequest request = new BasePostRequest(ServerAddressUtils.getApiHost() + "/feedback/privReport", callback, (byte) 0);
        request.addParam("tuid", targetUserId)
                .addParam("ruid", reportUserId)
                .addParam("type", String.valueOf(reportType))
                .addParam("report_reason", strExtend)
                .addParam("imgs", imgs)
                .addParam("video", video)
                .addParam("text", text)
                .buildParams();
        HttpManager.getInstance().send(request);
    }

    /**
     * Reports a share of vid for the current account id and ignores the result.
     */
    public static void sendShareDone(String vid) {
        ShareDoneMessage request = new ShareDoneMessage(AccountManager.getInstance().getAccountId(), vid, new AsyncActionCallback() {
            @Override
            public void onResult(int errCode, Object resultData) {
            }
        });
        HttpManager.getInstance().send(request);
    }

    /**
     * The first argument, mydeviceId, becomes the message's userId. title and videoId are passed
     * to LiveUpdateInfoMessage in swapped order, because its constructor takes videoId first. The
     * result is ignored.
     */
    public static void updateLiveInfo(String mydeviceId, String title, String videoId, Location la, String address, String topicId, String isAddr, String topicName) {
        LiveUpdateInfoMessage request = new LiveUpdateInfoMessage(mydeviceId, videoId, title, la, address, topicId, isAddr, topicName, new AsyncActionCallback() {
            @Override
            public void onResult(int errCode, Object resultData) {
            }
        });
        HttpManager.getInstance().send(request);
    }

    /**
     * Callback for queryLiveInfo. Exactly one of its methods is invoked per reply, always on the
     * main thread.
     */
    public interface IQueryVideoCallback2 {
        void onSuccess(WatchLiveInfo info);

        void onFailure();
    }

    /**
     * onSuccess fires only when errCode is 1, resultData is a JSONObject and parseWatchLiveInfo
     * returns non-null. Every other case calls onFailure. With a null listener, the reply is still
     * parsed but nothing is posted.
     */
    public static void queryLiveInfo(String vid, int watchSource, final IQueryVideoCallback2 listener, String tag) {
        LiveQueryMessage message = new LiveQueryMessage(AccountManager.getInstance().getAccountId(), vid, watchSource, new AsyncActionCallback() {
            @Override
            public void onResult(final int errCode, final Object resultData) {
                final WatchLiveInfo watchLiveInfo = (errCode == 1 && resultData != null && resultData instanceof JSONObject) ? parseWatchLiveInfo((JSONObject) resultData) : null;
                if (listener != null) {
                    MainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (watchLiveInfo != null) {
                                listener.onSuccess(watchLiveInfo);
                            } else {
                                new Exception("LiveQueryMessage failed");
                                listener.onFailure();
                            }
                        }
                    });
                }
            }
        });
        message.setTag(tag);
        HttpManager.getInstance().send(message);
    }

    /**
     * Result of queryLiveInfo: the is_forbid flag and the parsed video data.
     */
    public static class WatchLiveInfo {
        public int isForbid;
        public VideoDataInfo videoInfo;
        public WatchLiveInfo() {}

        public WatchLiveInfo(int isF, VideoDataInfo v) {
            isForbid = isF;
            videoInfo = v;
        }
    }

    /**
     * Expects a reply shaped like {"data":{"video_info":{...},"user_info":{...},"is_forbid":n}}. A
     * missing data, video_info or user_info key throws JSONException, and a non-object data throws
     * ClassCastException; both make the method return null. is_forbid defaults to 0. new_is_seller
     * and productid fall back to optInt's 0 and optString's "".
     */
    private static WatchLiveInfo parseWatchLiveInfo(JSONObject json) {
        try {

            JSONObject data = (JSONObject) json.get("data");
            JSONObject video_info = data.getJSONObject("video_info");
            final JSONObject jsonObject = data.getJSONObject("user_info");
            int is_forbid = data.optInt("is_forbid", 0);
            VideoDataInfo dataInfo = VideoDataInfo.fromJson(video_info);
            if (jsonObject != null) {
                dataInfo.newIsSeller = jsonObject.optInt("new_is_seller");
                dataInfo.productId = jsonObject.optString("productid");
            }

            return new WatchLiveInfo(is_forbid, dataInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends feedback with empty desctext, extend and url. No tag or batch flag is set.
     */
    public static void sendFeedback(String videoId, String video_user_id, String myUserId, int reportType, String strExtend, AsyncActionCallback callback) {

        BasePostRequest request = new BasePostRequest(ServerAddressUtils.getApiHost() + "/feedback/send", callback);
        request.addParam("tuid", video_user_id)
                .addParam("uid", myUserId)
                .addParam("vid", videoId)
                .addParam("type", String.valueOf(reportType))
                .addParam("content", strExtend)
                .addParam("desctext", "")
                .addParam("extend", "")
                .addParam("url", "")
                .buildParams();
        HttpManager.getInstance().send(request);
    }
}
