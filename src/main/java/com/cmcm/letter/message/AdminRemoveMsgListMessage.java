/*
 * Asks the server to remove the quick-text entry with the given id for host_id, both sent as GET
 * parameters with no POST body. onRawResultContent returns 1 only when the top-level status is
 * 200, and 2 for an empty body, any other status or JSON that fails to parse.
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

public class AdminRemoveMsgListMessage extends SessionManager.BaseSessionHttpMsg2 {
	private String hostId;
	private String msgId;

	public AdminRemoveMsgListMessage(String hostId,String id,AsyncActionCallback cb) {
		super(false);
		setCallback(cb);
		this.hostId = hostId;
		// The constructor parameter id is stored as msgId and sent under the key "id".
		this.msgId = id;
		build();
	}
	@Override
	public String getBaseUrl() {
		return ServerAddressUtils.getApiHost() + "/manager/rmQuickText";
	}
	@Override
	public Map<String, String> getGetTextParam() {
		Map<String,String> params = new HashMap();
		params.put("host_id", hostId);
		params.put("id", msgId);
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
