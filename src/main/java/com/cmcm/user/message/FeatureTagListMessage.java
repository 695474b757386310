/*
 * Fetches the navigation tag list with no request parameters. On status 200, each data entry
 * becomes a FeatureTagBo, and only those passing isValid are kept. When data is non-empty, the raw
 * reply is also written to the banner cache path and reparsed into BannerManager's navigationData,
 * refreshing that shared copy. Status 200 returns 1 with a Result, which may be empty; anything
 * else returns 2.
 */
package com.cmcm.user.message;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.io.FileUtils;
import com.cmcm.homepage.bo.FeatureTagBo;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.tasksystem.banner.BannerManager;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeatureTagListMessage extends SessionManager.BaseSessionHttpMsg2 {

	public FeatureTagListMessage(AsyncActionCallback callback) {
		super(false);
		setCallback(callback);
		setCanBatch(true);
		build();
	}
	@Override
	public String getBaseUrl() {
		return ServerAddressUtils.getApiHost() + "/navigation";
	}

	@Override
	public Map<String, String> getGetTextParam() {
		return null;
	}

	@Override
	public String getPostTextParam() {
		return null;
	}

	@Override
	public int onRawResultContent(String content) {
		if (TextUtils.isEmpty(content)) {
			return 2;
		}
		try {
			JSONObject json = new JSONObject(content);
			int statusCode = json.optInt("status");
			if (statusCode == 200) {
				Result result = new Result();

				JSONArray arr = json.optJSONArray("data");
				// A missing or empty data array still counts as success with an empty Result, and
				// the cache and navigationData are left untouched.
				if (arr != null && arr.length() > 0) {
					for (int i = 0; i < arr.length(); i++) {
						// getJSONObject throws on an entry that is not an object, which abandons
						// the whole parse and returns 2 even though the status was 200.
						JSONObject jo = arr.getJSONObject(i);
						if (jo != null) {
							FeatureTagBo item = new FeatureTagBo();

							item.type = jo.optInt("type");
							item.name = jo.optString("name");
							item.area = jo.optString("area");
							item.icon = jo.optString("icon");
							item.navigationId = jo.optString("navigation_id");
							if(item.isValid()){
								result.items.add(item);
							}
						}
					}

					// Cache the raw response and refresh the manager's parsed copy
					BannerManager bm = BannerManager.getInstance();
					FileUtils.writeString(content, BannerManager.getCachePath());
					if(!TextUtils.isEmpty(content)){
						bm.navigationData = BannerManager.parseNavigation(content);
					}
				}
				setResultObject(result);
				return 1;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 2;
	}

	/**
	 * Holds the valid tags in the order the server listed them.
	 */
	public static class Result {
		public ArrayList<FeatureTagBo> items = new ArrayList<FeatureTagBo>();
	}
}
