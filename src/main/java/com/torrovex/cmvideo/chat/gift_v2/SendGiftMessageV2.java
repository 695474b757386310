/*
 * Sends a gift in a room by posting to the giftV2 sendGift endpoint and parses the server's reply
 * into a Result. The constructor stores every request field, replaces a null customData with an
 * empty string and calls build(). getPostTextParam puts the fields in a map and returns the string
 * SignatureGen.sign makes from it, while getGetTextParam returns null. onRawResultContent reads
 * the data object into a Result, copying trans from the request rather than from the reply.
 */
package com.torrovex.cmvideo.chat.gift_v2;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SendGiftMessageV2 extends SessionManager.BaseSessionHttpMsg2 {
    private String giftId;
    private String roomId;
    private String sceneType;
    private String sourceType;
    private int sendCount;
    private String finanType;
    private String resourceId;
    private String trans;
    private String customData;

    /**
     * All ids and types arrive as strings and are sent unchanged; only count is converted to text.
     */
    public SendGiftMessageV2(int count, String giftId,
                             String roomId, String sceneType, String sourceType, String finanType,
                             String resourceId, String trans, AsyncActionCallback callback, String customData) {
        super(true);
        this.sendCount = count;
        this.giftId = giftId;
        this.roomId = roomId;
        this.sceneType = sceneType;
        this.sourceType = sourceType;
        this.finanType = finanType;
        this.resourceId = resourceId;
        this.trans = trans;
        this.customData = customData;
        // Normalised so the c parameter is never null.
        if (this.customData == null)
            this.customData = "";
        setCallback(callback);
        setSenorsReport(true);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/giftV2/sendGift";
    }

    @Override
    public String getPostTextParam() {
        // Keys are the names the endpoint receives: rid carries roomId, c carries customData and
        // send_num carries the count.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("giftId", giftId);
        params.put("rid", roomId);
        params.put("sceneType", sceneType);
        params.put("sourceType", sourceType);
        params.put("finanType", finanType);
        params.put("resourceId", resourceId);
        params.put("trans", trans);
        params.put("c", customData);
        // Concatenation turns the int into text, e.g. 10 becomes "10".
        params.put("send_num", "" + sendCount);
        // The returned signed string, not the map itself, is the POST text.
        return SignatureGen.sign(params);
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public int onRawResultContent(String content) {
        // An empty or null body returns 2 without parsing.
        if (TextUtils.isEmpty(content)) {
            return 2;
        }
        try {
            JSONObject jObject = new JSONObject(content);
            // getJSONObject throws a JSONException when "data" is missing or not an object,
            // which the JSONException catch handles by returning failure.
            JSONObject data = jObject.getJSONObject("data");
            Result result = new Result();
            // optInt gives 0 for missing keys, so a reply without status yields 0 here, not the
            // class default of 2.
            result.status = data.optInt("status");
            result.sceneType = data.optInt("sceneType");
            result.sourceType = data.optInt("sourceType");
            result.remainValue = data.optInt("remainValue");
            result.sendCount = data.optInt("send_num");
            result.orderId = data.optString("orderID");
            result.comboCount = data.optInt("comboCount");
            result.panelStyle = data.optInt("panelStyle");
            result.comboStyle = data.optInt("comboStyle");
            result.minExpr = data.optInt("minExpr");
            // trans is the value given to the constructor, not a field of the reply.
            result.trans = trans;
            result.msgValue = data.optInt("msgValue");
            result.showContent = data.optString("showContent");
            result.showLogo = data.optString("showLogo");
            result.showContentBg = data.optString("showContentBg");
            result.showTxtColor = data.optString("showTxtColor");
            result.showHeadBg = data.optString("showHeadBg");

            setResultObject(result);
            return 1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }

    /**
     * Reply fields. status starts at 2 only in a Result built outside onRawResultContent, which
     * overwrites it.
     */
    public static class Result {
        public int status = 2;
        public int sceneType;
        public int sourceType;
        public int remainValue;
        public int sendCount;
        public String orderId;
        public int comboCount;
        public int panelStyle;
        public int comboStyle;
        public int msgValue;
        public int minExpr;
        public String trans;
        public String showContent;
        public String showLogo;
        public String showContentBg;
        public String showTxtColor;
        public String showHeadBg;

        @Override
        @NonNull
        public String toString() {
            // Debug text covers the numeric fields plus orderId. sendCount appears under the label
            // gradeCount, and minExpr, trans and the show fields are left out.
            StringBuilder builder = new StringBuilder();
            builder.append("status: ").append(status)
                    .append(" sceneType: ").append(sceneType)
                    .append(" sourceType: ").append(sourceType)
                    .append(" remainValue: ").append(remainValue)
                    .append(" gradeCount: ").append(sendCount)
                    .append(" orderID: ").append(orderId)
                    .append(" comboCount: ").append(comboCount)
                    .append(" panelStyle: ").append(panelStyle)
                    .append(" comboStyle: ").append(comboStyle)
                    .append(" msgValue: ").append(msgValue);
            return builder.toString();
        }
    }
}
