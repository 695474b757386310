/*
 * Fetches the quick-text list for host_id via GET parameters. On status 200 it turns each element
 * of the data array into an AdminMsgListAdapter.MsgItem, stores the list as the result object and
 * returns 1. Every other case returns 2 without setting a result.
 */
package com.cmcm.letter.message;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.letter.view.adapter.AdminMsgListAdapter;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminGetMsgListMessage extends SessionManager.BaseSessionHttpMsg2 {
	private String hostId;

	public AdminGetMsgListMessage(String hostId,AsyncActionCallback cb) {
		super(false);
		setCallback(cb);
		this.hostId = hostId;
		build();
	}
	@Override
	public String getBaseUrl() {
		return ServerAddressUtils.getApiHost() + "/manager/getQuickText";
	}
	@Override
	public Map<String, String> getGetTextParam() {
		Map<String,String> params = new HashMap();
		params.put("host_id", hostId);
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
				JSONArray jsonArray = jsonObject.optJSONArray("data");
				// An empty data array still succeeds, with an empty list; list order follows the
				// array.
				List<AdminMsgListAdapter.MsgItem> list = new ArrayList<AdminMsgListAdapter.MsgItem>();
				for(int i=0;i<jsonArray.length();i++) {
					// optJSONObject yields null for a non-object element, and that null is passed
					// to MsgItem.fromJson as is.
					list.add(AdminMsgListAdapter.MsgItem.fromJson(jsonArray.optJSONObject(i)));
				}
				setResultObject(list);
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
