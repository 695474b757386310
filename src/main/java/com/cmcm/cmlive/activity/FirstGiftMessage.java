/*
 * Builds a GET request to the API host's excita index path carrying the user and video ids, then
 * turns the reply text into a JSON result object. The constructor stores both ids and calls build
 * straight away, and the POST body is always null.
 */
package com.cmcm.cmlive.activity;

import android.text.TextUtils;

import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FirstGiftMessage extends SessionManager.BaseSessionHttpMsg2 {
	private String userId;
	private String videoId;
	public FirstGiftMessage(String userId, String videoId) {
		super(false);
		this.userId = userId;
		this.videoId = videoId;
		setCallback(null);
		build();
	}

	@Override
	public String getBaseUrl() {
		return ServerAddressUtils.getApiHost() + "/excita/index";
	}

	@Override
	public Map<String, String> getGetTextParam() {
		Map<String, String> map = new HashMap<>();
		map.put("userid", userId);
		map.put("videoid", videoId);
		return map;
	}
	@Override
	public int onRawResultContent(String responseText) {
		JSONObject jObject = null;
		int code;
		// A null or empty reply, or text that is not a JSON object, gives code 2 with a null
		// result object; a parsed object gives code 1 and becomes the result.
		if (!TextUtils.isEmpty(responseText)) {
			try {
				jObject = new JSONObject(responseText);
				code = 1;
			} catch (JSONException e) {
				code = 2;
			}
		} else {
			code = 2;
		}
		setResultObject(jObject);
		return code;
	}

	@Override
	public String getPostTextParam() {
		return null;
	}
}
