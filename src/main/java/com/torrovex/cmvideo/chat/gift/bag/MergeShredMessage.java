/*
 * Builds the signed POST request that asks the server to combine a gift's pieces. The gift id is
 * the only parameter. The raw response is reduced to a result code for the AsyncActionCallback: 1
 * when the JSON status is 200, and 2 for any other status or for text that isn't valid JSON.
 */
package com.torrovex.cmvideo.chat.gift.bag;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MergeShredMessage extends SessionManager.BaseSessionHttpMsg2 {
    private String giftId;

    public MergeShredMessage(String id, AsyncActionCallback cb) {
        super(true);
        this.giftId = id;
        this.setCallback(cb);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/bag/giftCompound";
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("gift_id", this.giftId);
        // The single gift_id entry is passed through SignatureGen, and its output becomes the POST
        // body.
        return SignatureGen.buildSignedParams(map);
    }

    @Override
    public int onRawResultContent(String result) {
        try {
            JSONObject json = new JSONObject(result);
            int status = json.optInt("status");
            if (status == 200) {
                return 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }

	@Override
	public Map<String, String> getGetTextParam() {
		// No query parameters; everything goes in the signed POST body.
		return null;
	}
}
