/*
 * Posts a signed content string to the message info endpoint and parses the reply into a Result
 * that holds two tip strings and two ChatUserBean lists. The constructor stores content before
 * build(), because getPostTextParam reads it. onRawResultContent needs status 200 and a "data"
 * object, then fills each list from its own array and sets the Result as the result object.
 */
package com.cmcm.letter.message;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.letter.bean.ChatUserBean;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecentListMessage extends SessionManager.BaseSessionHttpMsg2 {
	private String content;
	
	public RecentListMessage(String content, AsyncActionCallback callback){
		super(false);
		this.content = content;
		setCallback(callback);
		build();
	}
	
	@Override
	public String getBaseUrl() {
		return ServerAddressUtils.getApiHost() + "/message/getInfo";
	}

	@Override
	public String getPostTextParam() {
		HashMap<String, String> params = new HashMap<String, String>();		
		params.put("content", content);

		return SignatureGen.sign(params);
	}

	@Override
	public Map<String, String> getGetTextParam() {
		return null;
	}
	
	
	/**
	 * recentList and liveList stay null, not empty, when their array is absent or has zero
	 * entries, so readers must check them for null.
	 */
	public static class Result{
		public String innerTip;//内部提示语
		public String outerTip;//外部提示语
		public ArrayList<ChatUserBean> recentList; //最近联系人列表
		public ArrayList<ChatUserBean> liveList; //正在互动主播列表
	}

	@Override
	public int onRawResultContent(String resultSrc) {
		if (TextUtils.isEmpty(resultSrc)) {
			return 2;
		}
		try {
			JSONObject root = new JSONObject(resultSrc);
			JSONObject dataObj = root.optJSONObject("data");
			// A reply with status 200 but no "data" object is treated the same as a failed status
			// and returns 2.
			if ((root.optInt("status") != 200) || dataObj == null) {
				return 2;
			}
			
			JSONArray recentArray = dataObj.optJSONArray("recentList");
			JSONArray liveArray = dataObj.optJSONArray("liveList");
			Result result = new Result();
			// optString returns an empty string when a tip key is missing.
			result.innerTip = dataObj.optString("innerTip");
			result.outerTip = dataObj.optString("outerTip");
			if (recentArray != null && recentArray.length() > 0) {
				result.recentList = new ArrayList<ChatUserBean>();
				for(int i = 0; i < recentArray.length(); i++){
					// Each element goes through ChatUserBean.fromJson, and its return value is
					// added as it is, so each list's size equals its array's length.
					JSONObject obj = recentArray.optJSONObject(i);
					ChatUserBean senderbean = ChatUserBean.fromJson(obj);                
					result.recentList.add(senderbean);                		
				}
			}
			if (liveArray != null && liveArray.length() > 0) {
				result.liveList = new ArrayList<ChatUserBean>();
				for(int i = 0; i < liveArray.length(); i++){
					JSONObject obj = liveArray.optJSONObject(i);
					ChatUserBean senderbean = ChatUserBean.fromJson(obj);                
					result.liveList.add(senderbean);                		
				}
			}
			setResultObject(result);
			return 1;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 2;
	}
}
