/*
 * Requests anchor recommendations with a signed request that has no parameters and passes the
 * "data" object to RecommendAnchorsData.fromJson. onRawResultContent returns 4 for status 404, 2
 * for any other non-200 status, and 1 for 200, after setting the parsed result. The static
 * handleAccountStatus runs separately from the request: given a raw reply with status 400, it
 * marks the visitor recommendation as shown for the current account in ServiceConfigManager.
 */
package com.cmcm.letter.message;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.ServiceConfigManager;
import com.cmcm.letter.view.BO.RecommendAnchorsData;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.SessionManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendBeautyMessage extends SessionManager.BaseSessionHttpMsg2
{
	public RecommendBeautyMessage(AsyncActionCallback callback) {
		super(false);
		setCallback(callback);
		addSignature();
		build();
	}

	@Override
	public String getBaseUrl() {
		return ServerAddressUtils.getApiHost() + "/sns/getAnchorRecommend";
	}

	@Override
	public String getPostTextParam() {
		return null;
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
			int status = root.optInt("status");
			// 404 is tested before the general non-200 check so that it gets its own code, 4,
			// instead of 2.
			if (status == 404) {
				return 4;
			} else if (status != 200) {
				return 2;
			}
			RecommendAnchorsData recommendAnchorsData = RecommendAnchorsData.fromJson(root.optJSONObject("data"));
			setResultObject(recommendAnchorsData);
			return 1;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 2;
	}
	
	/**
	 * An empty input or invalid JSON changes nothing apart from printing the stack trace; only
	 * status 400 has an effect.
	 */
	public static void handleAccountStatus(String resultSrc) {
		if (!TextUtils.isEmpty(resultSrc)) {
			try {
				JSONObject root = new JSONObject(resultSrc);
				if (root.optInt("status") == 400) {
					ServiceConfigManager cofigInstance = ServiceConfigManager.getInstance(ApplicationDelegate.getContext());
					String accountId = AccountManager.getInstance().getAccountId();
					cofigInstance.markVisitorRecommendShown(accountId);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
