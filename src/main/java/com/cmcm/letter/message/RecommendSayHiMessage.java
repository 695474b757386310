/*
 * Sends a signed POST carrying the given uids string to the say-hi endpoint and reports only the
 * outcome, with no result object set. The reply maps to 1 for status 200, 4 for 404, and 2 for an
 * empty body, any other status, or invalid JSON.
 */
package com.cmcm.letter.message;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendSayHiMessage extends SessionManager.BaseSessionHttpMsg2
{
	/**
	 * Sent unchanged as the "uids" value; its format is whatever the caller passes.
	 */
	private String uids;
	
	public RecommendSayHiMessage(String uids, AsyncActionCallback callback) {
		super(false);
		this.uids = uids;
		setCallback(callback);
		addSignature();
		build();
	}

	@Override
	public String getBaseUrl() {
		return ServerAddressUtils.getApiHost() + "/sns/sayHi";
	}

	@Override
	public String getPostTextParam() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uids", uids);
		return SignatureGen.sign(params);
	}

	@Override
	public Map<String, String> getGetTextParam() {
		return null;
	}

	@Override
	public int onRawResultContent(String resultSrc) {
		if (TextUtils.isEmpty(resultSrc)) {
			return 2;
		}
		try {
			JSONObject root = new JSONObject(resultSrc);
			if (root.optInt("status") == 404) {
				return 4;
			} else if (root.optInt("status") != 200) {
				return 2;
			}
			return 1;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 2;
	}
}
