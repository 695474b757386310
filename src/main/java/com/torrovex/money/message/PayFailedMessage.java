/*
 * Reports a failed payment to the API host's order error endpoint as a signed POST body. The
 * constructor sets no callback and builds the request at once, and a non-empty JSON reply is kept
 * as the result object.
 */
package com.torrovex.money.message;

import android.text.TextUtils;

import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayFailedMessage extends SessionManager.BaseSessionHttpMsg2{
    /**
     * Sent as 1, since nothing in this class changes it.
     */
    private int type = 1;
    private String code ;
    private int errCode;
    private String errMsg;
    public PayFailedMessage(String code,int errCode,String errMsg) {
        super(true);
        this.code = code;
        this.errCode = errCode;
        this.errMsg = errMsg;
        setCallback(null);
        this.build();

    }


    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/orderMsg/errorNotify";
    }

    public Map<String, String> getGetTextParam() {
        return null;
    }

    /**
     * The four values are put into a map, numbers turned into text by concatenation, and the
     * string returned by SignatureGen.sign becomes the body.
     */
    public String getPostTextParam() {
        Map<String,String> map = new HashMap<String, String>();
        map.put("type","" + type);
        map.put("code",code);
        map.put("err_msg",errMsg);
        map.put("err_code","" + errCode);
        return SignatureGen.sign(map);
    }

    /**
     * Returns 2 for empty or non-JSON content and 1 otherwise; the whole parsed object is stored,
     * not its data field.
     */
    public int onRawResultContent(String resultContent) {
        if (TextUtils.isEmpty(resultContent)) {
            return 2;//fail not handle
        } else {
            try {
                JSONObject resultObj = new JSONObject(resultContent);
                resultObj.optJSONObject("data");
                setResultObject(resultObj);
            } catch (JSONException e) {
                e.printStackTrace();
                return 2;
            }
        }
        return 1;
    }

}
