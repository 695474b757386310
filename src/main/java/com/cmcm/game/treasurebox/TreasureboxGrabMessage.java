/*
 * Sends the grab request for one treasure box and turns the server reply into a Result object. The
 * constructor stores the packet, video and anchor ids and the callback, then calls build();
 * getBaseUrl and getGetTextParam supply the endpoint and query fields, and there is no POST body.
 * When the reply arrives, onRawResultContent parses the "data" object, stores a Result with
 * setResultObject and returns 1, or returns 2 for empty, malformed or data-less content.
 */
package com.cmcm.game.treasurebox;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.cmcm.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TreasureboxGrabMessage extends SessionManager.BaseSessionHttpMsg2 {
    private String packetId;
    private String vId;
    private String anchorId;

    /**
     * The ids and callback are assigned before build() runs, so any of the overrides below that
     * build() reaches already see them.
     */
    public TreasureboxGrabMessage(String packetId, String vId, String anchorId, AsyncActionCallback callback) {
        super(true);
        this.packetId = packetId;
        this.vId = vId;
        this.anchorId = anchorId;
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/treasureBox/grab";

    }

    @Override
    public Map<String, String> getGetTextParam() {
        // All three ids go out as query parameters under their own names; a null id is put into
        // the map as null.
        Map<String, String> params = new HashMap<>();
        params.put("packetId", packetId);
        params.put("vId", vId);
        params.put("anchorId", anchorId);
        return params;
    }

    @Override
    public String getPostTextParam() {
        return null;
    }

    @Override
    public int onRawResultContent(String rawContent) {
        // Null or empty content fails at once with 2, without trying to parse it.
        if (TextUtils.isEmpty(rawContent)) {
            return 2;
        }

        try {
            // The payload sits under "data"; if that key is missing or not an object,
            // optJSONObject gives null and the call fails with 2.
            JSONObject json = new JSONObject(rawContent).optJSONObject("data");
            if (json == null) {
                return 2;
            }
            Result upResult = new Result();

            // Missing fields fall back to defaults rather than failing: ints become 0 and strings
            // become empty.
            upResult.status = json.optInt("status", 0);
            upResult.banGrabMsg = json.optString("banGrabMsg");
            upResult.errorCode = json.optInt("errorCode");
            upResult.grabValue = json.optInt("grabValue");
            upResult.totalValue = json.optInt("totalValue");
            upResult.banGrabContent = json.optString("banGrabContent");

            new StringBuilder("抢宝箱结果，banGrabMsg:").append(upResult.banGrabMsg).append(", banGrabContent:").append(upResult.banGrabContent);
            LogUtils.log();

            // The Result is stored before 1 is returned, so whoever reads the result object on
            // success finds it set.
            setResultObject(upResult);

            return 1;
        } catch (JSONException e) {
            // Malformed JSON is only printed and then falls through to the failure code 2 below.
            e.printStackTrace();
        }

        return 2;
    }

    /**
     * Parsed grab outcome: status, error code, grabbed and total values, and the ban message and
     * content strings.
     */
    public static class Result {
        public int status;
        public String banGrabMsg;
        public int errorCode;
        public int grabValue;
        public int totalValue;
        public String banGrabContent;
    }
}
