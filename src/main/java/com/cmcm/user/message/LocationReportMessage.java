/*
 * Posts longitude, latitude and address as a URL-encoded form body to the init/up endpoint, and
 * the request may be batched. onRawResultContent returns 0 for every reply without reading it.
 */
package com.cmcm.user.message;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class LocationReportMessage extends SessionManager.BaseSessionHttpMsg2 {

	/**
	 * Told whether the report reached the server (the reply's code 0, or 1) and the code itself.
	 */
	public static abstract class Callback implements AsyncActionCallback {
		@Override
		public final void onResult(int result, Object obj) {
			// For example, code 2 becomes false, while 0 and 1 become true. The raw code is passed
			// along in every case.
			onResult(result == 0 || result == 1, result);
		}

		public abstract void onResult(boolean isSuccess, int resultCode);
	}

	double latitude;
	double longitude;
	String address;
	public LocationReportMessage(double lat, double lon,  String addr,AsyncActionCallback callback) {
		super(false);
		this.latitude = lat;
		this.longitude = lon;
		this.address = addr;
		setCallback(callback);
		setCanBatch(true);
		build();
	}

	@Override
	public String getBaseUrl() {
		return ServerAddressUtils.getApiHost() + "/init/up";
	}

	@Override
	public int onRawResultContent(String content) {
		// Because every reply maps to 0, a Callback receiving this result reports success whenever
		// this path runs.
		return 0;
	}

	@Override
	public String getPostTextParam() {
		StringBuilder param = new StringBuilder();
		try {
			// Doubles are turned into text by concatenation, so 12.5 becomes "12.5". A null
			// address is sent as the literal text "null", because address + "" yields that.
			param.append("lon=").append(URLEncoder.encode(longitude + "", "UTF-8"));
			param.append("&lat=").append(URLEncoder.encode(latitude + "", "UTF-8"));
			param.append("&addr=").append(URLEncoder.encode(address + "", "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return param.toString();
	}
	@Override
	public Map<String, String> getGetTextParam() {
		return null;
	}
}
