/*
 * Asks the API host's /user/livestatus endpoint for one user's live status and turns a successful
 * JSON reply into a VideoDataInfo result. The body is the form-encoded user id, and the query map
 * is null. The constructor assigns userId and mode before it calls build(). onRawResultContent
 * returns 1 for a reply with status 200, whether or not it carries data, and 2 for any other
 * status or for unparsable JSON.
 */
package com.cmcm.user.livestatus.model;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveStatusMsg {

    public static class AnchorLiveStatusMsg extends SessionManager.BaseSessionHttpMsg2 {
        /**
         * Only mode 1 lets a non-empty hostvid in the reply replace vid.
         */
        int mode;
        String userId;

        public AnchorLiveStatusMsg(String userId, int mode, AsyncActionCallback asyncActionCallback) {
            super(true);
            this.userId = userId;
            this.mode = mode;
            setCallback(asyncActionCallback);
            setCanBatch(true);
            build();
        }

        @Override // com.cmcm.user.account.SessionManager.BaseSessionHttpMsg2
        public String getBaseUrl() {
            return ServerAddressUtils.getApiHost() + "/user/livestatus";
        }

        @Override // com.cmcm.user.account.SessionManager.BaseSessionHttpMsg2
        public Map<String, String> getGetTextParam() {
            return null;
        }

        @Override // com.cmcm.user.account.SessionManager.BaseSessionHttpMsg2
        public String getPostTextParam() {
            StringBuilder sb = new StringBuilder();
            try {
                // Produces a single pair, for example userid=a+b for the id "a b", since
                // URLEncoder turns a space into a plus sign.
                sb.append("userid" + "=" + URLEncoder.encode(this.userId, "UTF-8"));
                return sb.toString().trim();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return "";
            }
        }

        @Override // com.cmcm.user.account.SessionManager.BaseSessionHttpMsg2
        public int onRawResultContent(String content) {
            try {
                JSONObject json = new JSONObject(content);
                if (Integer.parseInt(json.optString("status")) == 200) {
                    JSONObject dataJson = json.optJSONObject("data");
                    // A status-200 reply without a data object still counts as success, but no
                    // result object is set, so the callback sees no VideoDataInfo.
                    if (dataJson == null) {
                        return 1;
                    }
                    VideoDataInfo data = new VideoDataInfo("");
                    data.props.access_vid(dataJson.optString("vid"), 2);
                    // In mode 1 a non-empty hostvid is written after vid, so it overwrites it, and
                    // the vtype is set to 8. In any other mode, or when hostvid is empty, only vid
                    // is kept.
                    if (this.mode == 1 && !TextUtils.isEmpty(dataJson.optString("hostvid"))) {
                        data.props.access_vid(dataJson.optString("hostvid"), 2);
                        data.props.access_vtype(8, 2);
                    }
                    data.statsCur();
                    setResultObject(data);
                    return 1;
                }
                return 2;
            } catch (JSONException e) {
                e.printStackTrace();
                return 2;
            }
        }
    }

}
