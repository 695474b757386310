/*
 * Sends a signed POST that accepts or declines joining the union given by unionId, and turns the
 * server's JSON reply into a result code. The constructor assigns both fields and the callback
 * before it calls build(). onRawResultContent returns 1 only for status 200; any other reply
 * yields 2.
 */
package com.cmcm.user.guild;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GuildSignMessage extends SessionManager.BaseSessionHttpMsg2 {

	private String unionId = "";
	private boolean agree;

	public GuildSignMessage(final String unionId,boolean agree, AsyncActionCallback callback) {
		super(false);
		this.unionId = unionId;
		this.agree = agree;

		setCallback(callback);
		build();
	}

	@Override
	public String getBaseUrl() {
		return ServerAddressUtils.getUnionSigningUrl();
	}
	/**
	 *请求参数为：
	 union_id	公会id
	 agree	是否同意加入 1:同意 0:不同意
	 */
	@Override
	public String getPostTextParam() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("union_id", unionId);
		// agree goes to the server as the string "1" or "0".
		map.put("agree", agree ? 1+"" : 0+"");
		return SignatureGen.sign(map);
	}
	@Override
	public Map<String, String> getGetTextParam() {
		return null;
	}

	/**
	 * Returns 2 without setting a result object when the body is empty or is not valid JSON.
	 */
	@Override
	public int onRawResultContent(String rawElement) {
		if (TextUtils.isEmpty(rawElement))
			return 2;

		try {
			JSONObject json = new JSONObject(rawElement);

			int status = json.optInt("status");
			if (status == 200) {
				return 1;
			} else {
				// On a non-200 status the result object is data.errmsg, or "" when there is no
				// data object.
				JSONObject dataJson = json.optJSONObject("data");
				String msg = "";
				if (dataJson != null) {
					msg = dataJson.optString("errmsg");
				}
				setResultObject(msg);
				return 2;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 2;
	}



}
