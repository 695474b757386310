/*
 * Builds a signed session HTTP request for one page of the /live/ninelist API and parses the reply
 * into a JSONObject. The constructor stores the list type and page, fixes the page size at 30,
 * then calls setCallback, addSignature and build in that order. getBaseUrl, getGetTextParam and
 * getPostTextParam supply the URL, query and body.
 */
package com.torrovex.cmvideo.chat.vcall.sevencontrol;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NineVideoListMessage extends SessionManager.BaseSessionHttpMsg2 {
    private int listType;
    private int pageIndex;
    private int pageSize;

    public NineVideoListMessage(int listType, int pageIndex, AsyncActionCallback callback) {
        super(true);
        this.listType = listType;
        this.pageIndex = pageIndex;
        this.pageSize = 30;
        this.setCallback(callback);
        this.addSignature();
        this.build();
    }

    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/live/ninelist";
    }

    public Map<String, String> getGetTextParam() {
        Map<String, String> map = new HashMap<>();
        map.put("page_size", "" + this.pageSize);
        map.put("page_index", "" + this.pageIndex);
        return map;
    }

    /**
     * Only listType 2 sends a body, a signed pid/posid map; every other type returns null.
     */
    public String getPostTextParam() {
        if (this.listType == 2) {
            HashMap<String, String> map = new HashMap<>();
            map.put("pid", "8");
            map.put("posid", "8026");
            return SignatureGen.sign(map);
        } else {
            return null;
        }
    }

    /**
     * Returns 1 after storing the parsed JSON as the result object, and 2 for empty content or
     * text that is not a JSON object.
     */
    public int onRawResultContent(String content) {
        if (TextUtils.isEmpty(content)) {
            return 2;
        } else {
            try {
                JSONObject json = new JSONObject(content);
                this.setResultObject(json);
                return 1;
            } catch (JSONException e) {
                e.printStackTrace();
                return 2;
            }
        }
    }
}
