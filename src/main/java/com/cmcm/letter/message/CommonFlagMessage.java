/*
 * POSTs a signed map holding only the key to the common flag endpoint. The answer is 1 when the
 * response has status 200 and data.ok equal to 1, otherwise 2.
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

public class CommonFlagMessage extends SessionManager.BaseSessionHttpMsg2 {
	private String key;

	public CommonFlagMessage(String key,AsyncActionCallback cb) {
		super(true);
		this.key = key;
		setCallback(cb);
	}
	@Override
	public String getBaseUrl() {
		return ServerAddressUtils.getApiHost() + "/common/flag";
	}
	@Override
	public String getPostTextParam() {
		HashMap<String,String> params = new HashMap();
		params.put("key", key);
		// No common params are merged here, so the signature covers the key alone.
		return SignatureGen.sign(params);
	}
	@Override
	public int onRawResultContent(String str) {
		if (TextUtils.isEmpty(str)) {
			return 2;
		}
		try {
			JSONObject jsonObject = new JSONObject(str);
			int errorCode1 = jsonObject.optInt("status");
			if (errorCode1 == 200) {
				JSONObject data = jsonObject.optJSONObject("data");
				// optInt returns 0 when "ok" is absent, so a missing flag counts as failure.
				final int status = data.optInt("ok");
				if(200 == jsonObject.optInt("status") && 1 == status) {
					return 1;
				} else {
					return 2;
				}
			} else {
				return 2;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return 2;
		}
	}
	@Override
	public Map<String, String> getGetTextParam() {
		return null;
	}
}
