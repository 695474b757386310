/*
 * Sends host_id and text as GET parameters to the quick-text add endpoint, with no POST body.
 * onRawResultContent returns 1 when the top-level status is 200, and 2 for an empty body, any
 * other status or JSON that fails to parse.
 */
package com.cmcm.letter.message;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdminAddMsgListMessage extends SessionManager.BaseSessionHttpMsg2 {
	private String hostId;
	private String text;

	public AdminAddMsgListMessage(String hostId,String text,AsyncActionCallback cb) {
		super(false);
		setCallback(cb);
		this.hostId = hostId;
		this.text = text;
		build();
	}
	@Override
	public String getBaseUrl() {
		return ServerAddressUtils.getApiHost() + "/manager/addQuickText";
	}
	@Override
	public Map<String, String> getGetTextParam() {
		Map<String,String> params = new HashMap();
		params.put("host_id", hostId);
		params.put("text", text);
		return params;
	}
	@Override
	public int onRawResultContent(String str) {
		if (TextUtils.isEmpty(str)) {
			return 2;
		}
		try {
			JSONObject jsonObject = new JSONObject(str);
			int errorCode1 = jsonObject.optInt("status");
			// Only the outer status is checked; any data in the response is ignored.
			if (errorCode1 == 200) {
				return 1;
			} else {
				return 2;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return 2;
		}
	}
	@Override
	public String getPostTextParam() {
		return null;
	}

}
