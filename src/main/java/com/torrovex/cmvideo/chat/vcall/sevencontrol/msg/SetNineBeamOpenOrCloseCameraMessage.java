/*
 * Builds an HTTP request asking the API host to turn the camera on or off for the current account
 * in a video, and maps the reply to a result code. All parameters go in the query string, and the
 * body is null. The constructor stores both arguments before calling addSignature, setCallback and
 * build.
 */
package com.torrovex.cmvideo.chat.vcall.sevencontrol.msg;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 9 beam 打开或关闭摄像头
 */
public class SetNineBeamOpenOrCloseCameraMessage extends SessionManager.BaseSessionHttpMsg2 {

    private String vid;
    private boolean cameraOpen;

    public SetNineBeamOpenOrCloseCameraMessage(String vid, boolean cameraOpen, AsyncActionCallback callback) {
        super(true);
        this.vid = vid;
        this.cameraOpen = cameraOpen;
        addSignature();
        setCallback(callback);
        build();
    }


    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/groupLive/setCameraOpen";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("vid", vid);
        // The flag travels as "1" for open and "0" for closed.
        map.put("open", cameraOpen ? "1" : "0");
        // tuid is read from AccountManager at call time rather than passed in.
        map.put("tuid", AccountManager.getInstance().getAccountId());
        return map;
    }

    @Override
    public String getPostTextParam() {
        return null;
    }


    /**
     * Returns 1 only for status 200. An empty body, unparsable JSON, a missing status (read as 0)
     * or any other value such as 500 gives 2.
     */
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
                return 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return 2;
        }
        return 2;
    }
}
