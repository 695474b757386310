/*
 * Sends a heartbeat for a video to the live videoheartbeat path and passes the server's data
 * object to an IHeartBeatMessageCallback. onRawResultContent parses the reply and uses
 * handleResponse to deliver the data, while the async result callback forwards only codes other
 * than 1 to the caller and logs every result.
 */
package com.cmcm.cmlive.activity;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.SessionManager;
import com.ralviria.recordlib.service.util.KewlLiveLogger;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开始直播上报到服务器
 */
final class HeartBeatMessage extends SessionManager.BaseSessionHttpMsg2 {
	String videoId;
	String userId;
	IHeartBeatMessageCallback callback;

	public HeartBeatMessage(String videoId, String userId, IHeartBeatMessageCallback callback) {
		super(true);
		this.videoId = videoId;
		this.userId = userId;
		this.callback = callback;
		setCallback(new AsyncActionCallback() {
			@Override
			public final void onResult(int code, Object obj) {
				// onHeartBeatResult is called only for failures, so a successful heartbeat reaches
				// the caller solely through onHeartBeatData.
				if(code != 1 && HeartBeatMessage.this.callback != null) {
					HeartBeatMessage.this.callback.onHeartBeatResult(code, obj);
				}
				KewlLiveLogger.log("heart result: " + code + ", vid : " + videoId);
			}
		});
		setSenorsReport(true);
		build();
	}

	/**
	 * Handle the returned data and pass it to the callback
	 */
	private boolean handleResponse(JSONObject responseObject) {
		try {
			// Any status returns true, but only status 200 delivers data; a missing status, or
			// status 200 without a data object, throws JSONException and returns false.
			int status = responseObject.getInt("status");
			if (status == 200) {
				JSONObject dataObject = responseObject.getJSONObject("data");
				if(dataObject != null && callback != null) {
					callback.onHeartBeatData(dataObject);
				}
			}
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			KewlLiveLogger.log("heart error", e);
			return false;
		}
	}

	@Override
	public final void onError(Exception exception) {
		KewlLiveLogger.log("heart error", exception);
	}

	@Override
	public final String getBaseUrl() {
		return ServerAddressUtils.getApiHost() + "/live/videoheartbeat";
	}

	@Override
	public final Map<String, String> getGetTextParam() {
		HashMap<String, String> map = new HashMap<>();
		// The userid sent is the current account id from AccountManager; the userId given to the
		// constructor is stored but not read here.
		map.put("userid", AccountManager.getInstance().getAccountId());
		map.put("videoid", videoId);
		return map;
	}

	@Override
	public final String getPostTextParam() {
		HashMap<String, String> map = new HashMap<>();
		// The POST body is SignatureGen.sign applied to an empty map.
		return SignatureGen.sign(map);
	}

	@Override
	public final int onRawResultContent(String responseText) {
		try {
			// Unparsable text and a false result from handleResponse both end in code 2.
			JSONObject object = new JSONObject(responseText);
			if (handleResponse(object)) {
				return 1;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 2;
	}

	public interface IHeartBeatMessageCallback {
		void onHeartBeatResult(int code, Object obj);
		void onHeartBeatData(JSONObject data);
	}
}
