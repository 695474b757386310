package com.torrovex.cmvideo.chat.request;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.http.HttpMsg;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.live.utils.ServerAddressUtils;
import com.torrovex.cmvideo.chat.request.param.BasePostRequest;
import com.torrovex.cmvideo.chat.request.result.ChatHistoryListResult;
import com.torrovex.cmvideo.chat.request.result.IconListResult;
import com.torrovex.cmvideo.chat.util.ChatRecordManager;
import com.torrovex.money.util.KCoinInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The room's requests that are not messages of their own: a piece of a live's chat record (kept
 * in the record cache and posted as a ChatHistoryListResult), the users of a past live, the live's
 * settings and its likes. accessToken is the chat's cached token, sent with them.
 */
public class ChatRequestManager {
    private static final ChatRequestManager INSTANCE = new ChatRequestManager();

    public String accessToken;

    public static ChatRequestManager getInstance() {
        return INSTANCE;
    }

    /** Fetches a piece of a live's chat record from its url. */
    public void requestChatRecord(final String videoId, String url) {
        if (TextUtils.isEmpty(url)) {
            postHistory(null);
            return;
        }
        HttpMsg msg = new HttpMsg(url);
        msg.setMethod(HttpMsg.Method.GET);
        msg.setListener(new HttpMsg.HttpMsgListener() {
            @Override
            public void onTextResponse(int code, HashMap<String, String> headers, int contentLength, String content,
                                       int retryCount) {
                if (code != 200 || content == null) {
                    postHistory(null);
                    return;
                }
                ChatRecordManager records = ChatRecordManager.getInstance();
                records.videoId = videoId;
                records.appendRecord(content);
                ArrayList<String> lines = new ArrayList<>();
                for (String line : content.split("\n")) {
                    if (!line.trim().isEmpty()) {
                        lines.add(line);
                    }
                }
                postHistory(ChatHistoryListResult.parse2(lines));
            }

            @Override
            public void onFailure(Exception e) {
                postHistory(null);
            }
        });
        HttpManager.send(msg);
    }

    /** A failed piece is posted too (status 0), so that the next piece is asked for. */
    private static void postHistory(ChatHistoryListResult result) {
        if (result == null) {
            result = new ChatHistoryListResult();
            result.status = 0;
        }
        EventBus.getDefault().post(result);
    }

    private BasePostRequest request(String path, AsyncActionCallback callback) {
        BasePostRequest request = new BasePostRequest(ServerAddressUtils.getApiHost() + path, callback);
        if (!TextUtils.isEmpty(accessToken)) {
            request.addParam("access_token", accessToken);
        }
        return request;
    }

    /** The users who were in a past live; the callback gets 1 with an IconListResult. */
    public void requestIconList(String hostId, String vid, int source, final AsyncActionCallback callback, String token) {
        BasePostRequest request = request("/chat/iconList", new AsyncActionCallback() {
            @Override
            public void onResult(int result, Object obj) {
                IconListResult list = obj instanceof String ? IconListResult.parse((String) obj) : null;
                if (callback != null) {
                    callback.onResult(list != null ? 1 : 2, list);
                }
            }
        });
        request.addParam("hostid", hostId).addParam("vid", vid).addParam("source", String.valueOf(source));
        if (!TextUtils.isEmpty(token)) {
            request.addParam("access_token", token);
        }
        HttpManager.send(request.buildParams());
    }

    /** Asks the live's settings; the reply's coin info is posted on the event bus as a KCoinInfo. */
    public void requestLiveSetting(String liveId, final String hostId, String token) {
        BasePostRequest request = request("/chat/liveSetting", new AsyncActionCallback() {
            @Override
            public void onResult(int result, Object obj) {
                // The reply is the live's coin info; the room takes it as a KCoinInfo (a raw
                // String on the bus would be sent as chat).
                KCoinInfo info = result == 1 && obj instanceof String ? parseLiveCoinInfo((String) obj, hostId) : null;
                if (info != null) {
                    EventBus.getDefault().post(info);
                }
            }
        });
        request.addParam("vid", liveId).addParam("hostid", hostId);
        if (!TextUtils.isEmpty(token)) {
            request.addParam("access_token", token);
        }
        HttpManager.send(request.buildParams());
    }

    /** Tells the server how many likes a viewer gave a live. */
    public void reportPraise(String vid, String userId, String hostId, int count) {
        BasePostRequest request = request("/chat/praise", null);
        request.addParam("vid", vid).addParam("uid", userId).addParam("hostid", hostId)
                .addParam("count", String.valueOf(count));
        HttpManager.send(request.buildParams());
    }

    /**
     * The coins a live brought its host, with the lives recommended on its end page; the callback
     * gets 1 with a KCoinInfo (coin and coinNum, the videos and a card of type 1 for each), else 2.
     */
    public void requestCoinInfo(String hostId, String vid, int type, final AsyncActionCallback callback) {
        BasePostRequest request = request("/chat/coinInfo", new AsyncActionCallback() {
            @Override
            public void onResult(int result, Object obj) {
                KCoinInfo info = result == 1 && obj instanceof String ? parseCoinInfo((String) obj) : null;
                if (callback != null) {
                    callback.onResult(info != null ? 1 : 2, info);
                }
            }
        });
        request.addParam("hostid", hostId).addParam("vid", vid).addParam("type", String.valueOf(type));
        HttpManager.send(request.buildParams());
    }

    public static void requestVideoCoins(String vid, String hostId, int type, AsyncActionCallback callback) {
        getInstance().requestCoinInfo(hostId, vid, type, callback);
    }

    /** The live setting reply's coin info: coins of this live, balance, gift multiple, host's totals. */
    static KCoinInfo parseLiveCoinInfo(String content, String hostId) {
        try {
            JSONObject data = new JSONObject(content).optJSONObject("data");
            if (data == null) {
                return null;
            }
            KCoinInfo info = new KCoinInfo();
            info.hostId = data.optString("hostid", hostId);
            info.coinCount = data.optInt("coin_count");
            info.gold = data.optInt("gold");
            info.balance = data.optInt("balance");
            info.multiple = data.optInt("multiple", 1);
            info.hostCurrencyNum = data.optInt("host_currency_num");
            info.totalCurrencyNum = data.optInt("total_currency_num");
            info.badgeLevel = data.optInt("badge_level");
            info.giftCount = data.optInt("gift_count");
            info.displayNum = data.optInt("display_num");
            info.starCount = data.optInt("star_count");
            info.contribution = data.optInt("contribution");
            info.starLevel = data.optInt("star_level");
            return info;
        } catch (JSONException e) {
            return null;
        }
    }

    static KCoinInfo parseCoinInfo(String content) {
        try {
            JSONObject data = new JSONObject(content).optJSONObject("data");
            if (data == null) {
                return null;
            }
            KCoinInfo info = new KCoinInfo();
            info.coin = data.optInt("coin");
            info.coinNum = info.coin;
            info.videoList = new ArrayList<>();
            info.cardList = new ArrayList<>();
            JSONArray videos = data.optJSONArray("video_info");
            for (int i = 0; videos != null && i < videos.length(); i++) {
                VideoDataInfo video = VideoDataInfo.fromJson(videos.optJSONObject(i));
                if (video != null) {
                    CardDataBO card = new CardDataBO();
                    card.type = 1;
                    card.videos.add(video);
                    info.videoList.add(video);
                    info.cardList.add(card);
                }
            }
            return info;
        } catch (JSONException e) {
            return null;
        }
    }
}
