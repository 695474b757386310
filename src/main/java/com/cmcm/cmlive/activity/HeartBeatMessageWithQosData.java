/*
 * Sends a live data report carrying quality statistics, network state and room details to the live
 * dataReport path. getPostTextParam pulls stat data and network info from the callback and keeps
 * the stat list in statData; on any result other than 1, the async callback returns that same list
 * through setStatData. Replies with status 200 pass their data object to onHeartBeatData, and
 * parsing and result codes follow the same steps as HeartBeatMessage.
 */
package com.cmcm.cmlive.activity;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.cmim.CMIMNetworkHelper;
import com.cmcm.cmlive.activity.fragment.UpLiveHeartBeatStat;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.SessionManager;
import com.ralviria.recordlib.service.util.KewlLiveLogger;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开始直播上报到服务器
 */
public class HeartBeatMessageWithQosData extends SessionManager.BaseSessionHttpMsg2 {
    String videoId;
    String ownerId;
    boolean isHost;
    boolean poorStreaming;
    int commentCount;
    String tqavInfo = "";
    int videoType = 1;
    int roomType;
    ArrayList<UpLiveHeartBeatStat.HeartStatData> statData;
    IHeartBeatMessageWithQosDataCallback callback;

    public HeartBeatMessageWithQosData(String videoId, String userId, boolean isHost,
            int commentCount, String tqavInfo, int videoType, int roomType, IHeartBeatMessageWithQosDataCallback callback) {
        super(false);
        this.videoId = videoId;
        this.ownerId = userId;
        this.isHost = isHost;
        this.callback = callback;
        this.tqavInfo = tqavInfo;
        this.videoType = videoType;
        this.commentCount = commentCount;
        this.roomType = roomType;
        setCallback(new AsyncActionCallback() {
            @Override
            public final void onResult(int code, Object obj) {
                // statData is filled only in getPostTextParam, so what is handed back is the list
                // that call collected, or null if it did not run or there was no callback.
                if (code != 1 && HeartBeatMessageWithQosData.this.callback
                        != null) {
                    HeartBeatMessageWithQosData.this.callback.setStatData(statData);
                }
                KewlLiveLogger.log("heart result: " + code + ", vid : " + HeartBeatMessageWithQosData.this.videoId);
            }
        });
        build();
    }

    /**
     * Handle the returned data and pass it to the callback
     */
    private boolean handleResponse(JSONObject responseObject) {
        try {
            int status = responseObject.getInt("status");
            // Any status counts as handled; only 200 with a data object reaches the callback, and
            // a missing field returns false.
            if (status == 200) {
                JSONObject dataObject = responseObject.getJSONObject("data");
                if (dataObject != null && callback != null) {
                    callback.onHeartBeatData(dataObject);
                }
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            KewlLiveLogger.log("heart error", e);
            return false;
        }
    }

    @Override
    public void onError(Exception exception) {
        KewlLiveLogger.log("heart error", exception);
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/live/dataReport";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        HashMap<String, String> map = new HashMap<>();
        // The userid comes from the current account, not from ownerId.
        map.put("userid", AccountManager.getInstance().getAccountId());
        map.put("videoid", videoId);
        return map;
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> map = new HashMap<>();
        // Without a callback, statinfo and every net_ field are left out, and only the fixed
        // fields below are sent.
        if (callback != null) {
            statData = callback.getStatData();
            map.put("statinfo", UpLiveHeartBeatStat.toJson(statData));

            CMIMNetworkHelper.CMIMNetworkInfo net = callback.getNetworkInfo();
            if (net != null) {
                int netStrengths = -1;
                // Type 1 maps RSSI to 100 + rssi, so -45 gives 55; types 2 to 4 scale a 0–31
                // signal to 0–100 with integer division, so 15 gives 48 and 31 gives 100. Other
                // types and out-of-range signals stay -1.
                if (net.networkType == 1) {
                    netStrengths = 100 + net.wifiRssi;
                } else if (net.networkType == 2
                        || net.networkType == 3
                        || net.networkType == 4) {
                    if (net.signalStrength <= 31 && net.signalStrength >= 0) {
                        netStrengths = net.signalStrength * 100 / 31;
                    }
                }
                // A result outside 0–100, such as RSSI 5 giving 105 or -120 giving -20, is sent as
                // -1.
                map.put("net_strengths", netStrengths > 100 || netStrengths < 0 ? "-1" : netStrengths + "");
                // For both availability and connection, true is sent as 0 and false as 1.
                map.put("net_available", net.available ? "0" : "1");
                map.put("net_connected", net.connected ? "0" : "1");
                map.put("net_type", net.networkType + "");
            }
        }
        // poorstreaming uses 2 for true and 1 for false, while ishost uses 1 and 0.
        map.put("poorstreaming", poorStreaming ? "2" : "1");
        map.put("ishost", isHost ? "1" : "0");
        map.put("comment_cnt", commentCount + "");
        // Appending an empty string turns a null tqavInfo into the text null.
        map.put("tqavinfo", tqavInfo + "");
        map.put("vtype", videoType + "");
        map.put("roomtype", roomType + "");
        return SignatureGen.sign(map);
    }

    @Override
    public int onRawResultContent(String responseText) {
        try {
            JSONObject object = new JSONObject(responseText);
            if (handleResponse(object)) {
                return 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }

    public interface IHeartBeatMessageWithQosDataCallback {
        void onHeartBeatData(JSONObject data);

        ArrayList<UpLiveHeartBeatStat.HeartStatData> getStatData();

        CMIMNetworkHelper.CMIMNetworkInfo getNetworkInfo();

        void setStatData(ArrayList<UpLiveHeartBeatStat.HeartStatData> datas);
    }
}
