package com.cmcm.game.turnplate;

import android.net.Uri;
import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.game.turnplate.data.TurnPlateData;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The room turnplate's server side: its pages (the plate and its details), the query of a room's
 * plates (answered as TurnPlateData), the page of a dice round, and when a lucky value fills a
 * plate (each full hundred).
 */
public class TurnplatePresenter {

    public static final String turnplatePageUrl = ServerAddressUtils.getWebHost() + "/app/turnplate/index.html";
    public static final String turnplateDetailUrl = ServerAddressUtils.getWebHost() + "/app/turnplate/details.html";

    /** Whether a lucky value fills its plate: a positive whole hundred. */
    public static boolean isLuckyFull(int lucky) {
        return lucky > 0 && lucky % 100 == 0;
    }

    /** The plate page for a room's dice round. */
    public static String getUrl(VideoDataInfo videoInfo, String aid, String qid) {
        Uri.Builder builder = Uri.parse(turnplatePageUrl).buildUpon();
        if (videoInfo != null) {
            builder.appendQueryParameter("vid", videoInfo.vid == null ? "" : videoInfo.vid);
            builder.appendQueryParameter("hostid", videoInfo.userId == null ? "" : videoInfo.userId);
        }
        builder.appendQueryParameter("aid", aid == null ? "" : aid);
        builder.appendQueryParameter("qid", qid == null ? "" : qid);
        return builder.build().toString();
    }

    /** Asks for the plates of a host's room; answers 1 with a TurnPlateData when the room has them. */
    public static void requestTurnplate(String hostId, String vid, AsyncActionCallback callback, String pageTag) {
        PlateRequest request = new PlateRequest(hostId, vid, callback);
        request.setTag(pageTag);
        HttpManager.send(request);
    }

    static final class PlateRequest extends SessionManager.BaseSessionHttpMsg2 {
        private final String hostId;
        private final String vid;

        PlateRequest(String hostId, String vid, AsyncActionCallback callback) {
            super(false);
            this.hostId = hostId;
            this.vid = vid;
            addSignature();
            setCallback(callback);
            build();
        }

        @Override
        public String getBaseUrl() {
            return ServerAddressUtils.getApiHost() + "/turnplate/info";
        }

        @Override
        public Map<String, String> getGetTextParam() {
            return null;
        }

        @Override
        public String getPostTextParam() {
            HashMap<String, String> params = new HashMap<>();
            params.put("hostid", String.valueOf(hostId));
            params.put("vid", String.valueOf(vid));
            return SignatureGen.signParams(params);
        }

        @Override
        public int onRawResultContent(String postResultString) {
            if (TextUtils.isEmpty(postResultString)) return 2;
            try {
                JSONObject jo = new JSONObject(postResultString);
                JSONObject data = jo.optJSONObject("data");
                if (jo.optInt("status") == 200 && data != null) {
                    TurnPlateData plateData = TurnPlateData.parse(data);
                    if (plateData.luckyList.isEmpty()) {
                        return 2;
                    }
                    setResultObject(plateData);
                    return 1;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return 2;
        }
    }
}
