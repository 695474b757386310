/*
 * Builds the signed POST request sent to the API host's liverTask/doReady path with the user id,
 * token and task name, and turns the raw JSON reply into a result code for its callback.
 */
package com.torrovex.cmvideo.chat.dailytask;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DailyTaskResultMessage extends SessionManager.BaseSessionHttpMsg2 {

    private String userId;
    private String token;
    private String taskName;

    public DailyTaskResultMessage(String tuid, String token, String taskName, AsyncActionCallback callback) {
        super(true);
        this.userId = tuid;
        this.token = token;
        this.taskName = taskName;
        addSignature();
        setCallback(callback);
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/liverTask/doReady";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        Map<String, String> map = new HashMap<>();
        map.put("tuid", userId);
        map.put("token", token);
        map.put("taskname", taskName);
        // The three parameters are passed to SignatureGen.sign, whose return value is used as the
        // whole post body.
        String signature = SignatureGen.sign(map);
        return signature;
    }

    @Override
    public int onRawResultContent(String s) {
        // Returns 1 only when the reply's status is "200". Any other status returns 2 with msg set
        // as the result object. An empty reply, unparsable JSON, or a missing status or msg member
        // also returns 2.
        if (TextUtils.isEmpty(s)) {
            return 2;
        }
        try {
            JSONObject jsonObject = new JSONObject(s);
            String status = jsonObject.getString("status");
            String message = jsonObject.getString("msg");
            if (status.equals("200")) {
                return 1;
            } else {
                setResultObject(message);
                return 2;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }
}
