/*
 * Pages through the users that uid follows. The constructor stores uid, the from cursor and the
 * page size, then calls addSignature and build, and getPostTextParam sends them as a signed POST
 * body. On status 200 the response's data.from and following array become a TimeUserBo set as the
 * result object, and 1 is returned. Other outcomes return 2.
 */
package com.cmcm.letter.message;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.letter.data.UserInfo;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowingMemberGetMessage extends SessionManager.BaseSessionHttpMsg2 {
	private String uid;
	private int pageSize;
	private String fromUid;

	public FollowingMemberGetMessage(String uid,String fromUid,int pageSize,AsyncActionCallback cb) {
		super(false);
		this.uid = uid;
		this.pageSize = pageSize;
		this.fromUid = fromUid;
		setCallback(cb);
		addSignature();
		build();
	}
	@Override
	public String getBaseUrl() {
		return ServerAddressUtils.getFollowingGroupsUrl();
	}
	@Override
	public String getPostTextParam() {
		HashMap<String,String> params = new HashMap();
		params.put("uid", uid);
		params.put("from", fromUid);
		// Sent as a decimal string, e.g. a pageSize of 20 becomes "20".
		params.put("pagesize", pageSize+"");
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
				TimeUserBo bo = new TimeUserBo();
				// optString gives "" when from is missing, replacing the "0" default of
				// TimeUserBo.
				bo.from = data.optString("from");
				JSONArray following = data.optJSONArray("following");
				List<UserInfo> users = new ArrayList<UserInfo>();
				for(int i=0;i<following.length();i++) {
					UserInfo userInfo = new UserInfo();
					userInfo.name = following.optJSONObject(i).optString("name");
					userInfo.uid = following.optJSONObject(i).optString("uid");
					userInfo.level = following.optJSONObject(i).optInt("level");
					userInfo.avatar = following.optJSONObject(i).optString("avatar");
					// followStatus and type are fixed for every entry rather than read from the
					// response; the other fields fall back through optString and optInt to "" or 0
					// when absent.
					userInfo.followStatus = 1;
					userInfo.type = 50001;
					userInfo.verify = following.optJSONObject(i).optInt("is_verified");
					userInfo.wornBadge = following.optJSONObject(i).optString("worn_badge");
					userInfo.sex = following.optJSONObject(i).optInt("sex");
					users.add(userInfo);
				}
				bo.users = users;
				setResultObject(bo);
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
	public Map<String, String> getGetTextParam() {
		return null;
	}

	/**
	 * Result for one page: the users in response order and the from value the server returned.
	 */
	public static class TimeUserBo {
		public List<UserInfo> users = new ArrayList<UserInfo>();
		public String from = "0";
	}
}
