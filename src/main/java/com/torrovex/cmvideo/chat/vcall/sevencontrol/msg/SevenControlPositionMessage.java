/*
 * Builds a signed POST request to the API host's position-control endpoint for a seat index in a
 * video, with a close flag, and parses the reply into a Result. The constructor stores its
 * arguments and fixes vtype to 8 before calling addSignature, setCallback and build. The query map
 * is null, so every parameter goes into the signed body.
 */
package com.torrovex.cmvideo.chat.vcall.sevencontrol.msg;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主播对连麦位置处理
 */
public class SevenControlPositionMessage extends SessionManager.BaseSessionHttpMsg2 {

    private String vid;
    private int joinType;
    private int vtype;
    private int index;
    private boolean close;

    /**
     * A non-static inner class, so each instance belongs to an outer message; it is filled only on
     * a successful reply.
     */
    public class Result {
        public int joinType;

        public int result;

        public boolean curPosition;
    }

    public SevenControlPositionMessage(String vid, int joinType, int index, boolean close, AsyncActionCallback callback) {
        super(true);
        this.vid = vid;
        this.joinType = joinType;
        this.index = index;
        // vtype is always 8, since the constructor takes no vtype argument.
        this.vtype = 8;
        this.close = close;
        addSignature();
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/groupLive/controlPosition";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        // Numbers become strings by concatenation, so index 3 is sent as "3".
        HashMap<String, String> para = new HashMap<String, String>();
        para.put("vid", vid);
        para.put("jointype", "" + joinType);
        para.put("vtype", "" + vtype);
        para.put("index", "" + index);

        para.put("close", close ? "1" : "0");
        // uid is the current account id, read at call time.
        para.put("uid", "" + AccountManager.getInstance().getAccountId());
        // The map is passed to SignatureGen, and its output string is the request body.
        return SignatureGen.getSignedParams(para);
    }

    @Override
    public int onRawResultContent(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return 2;
        }
        try {
            int status;
            JSONObject jSONObject = new JSONObject(rawResult);
            status = jSONObject.optInt("status");

            if (status == 200) {
                // With status 200 but no data object, jdata is null and the request is reported as failed.
                JSONObject jdata = jSONObject.optJSONObject("data");
                if (jdata == null) {
                    return 2;
                }

                Result result = new Result();
                // A missing jointype or result key reads as 0.
                result.joinType = jdata.optInt("jointype");
                result.result = jdata.optInt("result");
                // Only a value of exactly 1 makes curPosition true; 0, 2 or a missing key give
                // false.
                result.curPosition = jdata.optInt("curposition") == 1;

                // The Result is stored before returning 1, so a caller that sees success can also
                // read it.
                setResultObject(result);
                return 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return 2;
        }
        // Any status other than 200 returns 2 without setting a result object.
        return 2;
    }
}
