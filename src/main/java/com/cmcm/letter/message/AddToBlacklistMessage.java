/*
 * Asks the server to blacklist blackUid for target on behalf of the current account, then mirrors
 * a confirmed result into the local DataManager. The constructor sets the fields and callback,
 * then calls build(). getPostTextParam supplies the signed body, and onRawResultContent grades the
 * answer: 1 for success, 2 for anything else.
 */
package com.cmcm.letter.message;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.run.IOThreadHandler;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.SessionManager;
import com.ralviria.recordlib.service.util.KewlLiveLogger;
import com.torrovex.cmvideo.chat.AppUtil;
import com.torrovex.cmvideo.chat.SignatureGen;
import com.torrovex.db.DataManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddToBlacklistMessage extends SessionManager.BaseSessionHttpMsg2 {
	private String blackUid;
	private String targetUid;

	public AddToBlacklistMessage(String blackUid,String targetUid,AsyncActionCallback cb) {
		super(false);
		this.blackUid = blackUid;
		this.targetUid = targetUid;
		setCallback(cb);
		build();
	}
	@Override
	public String getBaseUrl() {
		return ServerAddressUtils.getApiHost() + "/converse/setHostidBlack";
	}
	@Override
	public String getPostTextParam() {
		HashMap<String,String> params = new HashMap();
		params.put("hostid", AccountManager.getInstance().getAccountId());
		params.put("blackuid", blackUid);
		params.put("target", targetUid);
		// Common params are merged after the request fields, so a common key with the same name
		// overwrites hostid, blackuid or target; the merged map is then signed.
		HashMap<String,String> commParam = AppUtil.getCommonParams();
		if(commParam != null) {
			params.putAll(commParam);
		}
		return SignatureGen.sign(params);
	}
	@Override
	public Map<String, String> getGetTextParam() {
		return null;
	}
	@Override
	public int onRawResultContent(String str) {
		if (TextUtils.isEmpty(str)) {
			return 2;
		}
		try {
			JSONObject jsonObject = new JSONObject(str);
			int errorCode1 = jsonObject.optInt("status");
			KewlLiveLogger.log("addToBlack, errorCode1:"+errorCode1);
			// Success needs both the outer status 200 and data.status equal to 1; a missing data
			// object is reported as a failure.
			if (errorCode1 == 200) {
				JSONObject data = jsonObject.optJSONObject("data");
				if (data == null) {
					return 2;
				}
				final int errorCode2 = data.optInt("status");
				KewlLiveLogger.log("addToBlack, errorCode2:"+errorCode2);
				if(1 == errorCode2) {
					// The local write is posted to the IO thread, so 1 is returned before it runs;
					// it reads the account id at that later time.
					IOThreadHandler.post(new Runnable() {
						@Override
						public void run() {
							DataManager.getInstance().addBlacklistUser(blackUid,AccountManager.getInstance().getAccountId());
						}
					});
					return 1;
				} else if(0 == errorCode2) {
					return 2;
				} else {
					return 2;
				}
			} else {
				return 2;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return 2;
		}
	}
}
