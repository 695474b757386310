/*
 * Sends a signed POST that applies an operation code to one target user in the current account's
 * invisibility list. The request carries the caller's uid, the optype number and target_uid. A
 * status-200 reply stores the raw reply text as the result and returns 1; an empty reply,
 * malformed JSON or any other status returns 2. PrivacyListModel builds this message with the uid
 * of the chosen UserItemInfo.
 */
package com.cmcm.cmlive.activity.privacy.message;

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

public class UpdateUserPrivacyMsg extends SessionManager.BaseSessionHttpMsg2 {

    public UpdateUserPrivacyMsg(int optype, String targetUid, AsyncActionCallback callback) {
        super(false);
        this.optype = optype;
        this.targetUid = targetUid;
        setCallback(callback);
    }
    private int optype;//操作类型
    private String targetUid;

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/UserPrivacy/setUserInvisibleBlack";
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("uid", AccountManager.getInstance().getAccountId());
        params.put("optype", String.valueOf(optype));
        // targetUid is put as passed; an empty uid from parsing would be sent as an empty string.
        params.put("target_uid", targetUid);

        return SignatureGen.buildSignedParams(params);
    }

    @Override
    public int onRawResultContent(String pResponsedString) {
        if (TextUtils.isEmpty(pResponsedString)) {
            return 2;
        }
        try {
            JSONObject json = new JSONObject(pResponsedString);
            int status = json.optInt("status");
            if (status == 200) {
                // Only the status is checked; the reply body is handed on unparsed.
                setResultObject(pResponsedString);
                return 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }
}
