/*
 * Fetches one page of the current account's visitor or share message list with a GET request and
 * turns the reply's "data" array into a list of AccountInfo. The constructor stores visitType and
 * page before calling build(), because getBaseUrl and getGetTextParam both read those fields.
 * visitType chooses the endpoint path, and onRawResultContent parses each entry and sets the list
 * as the result object.
 */
package com.cmcm.letter.message;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgVisitListMessage extends SessionManager.BaseSessionHttpMsg2
{
  /**
   * Sent as the "page" query value, turned into a string by concatenation with "".
   */
  private int page;
  private int visitType;

  public MsgVisitListMessage(int visitType, int page, AsyncActionCallback callback)
  {
    super(false);
    this.visitType = visitType;
    this.page = page;
    setCallback(callback);
    build();
  }
  
  @Override
  public String getPostTextParam()
  {
    return null;
  }
  
	@Override
	public Map<String, String> getGetTextParam() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", page + "");
		// "tuid" is always the logged-in account id and is not a constructor argument.
		map.put("tuid", AccountManager.getInstance().getAccountId());
		return map;
	}

  @Override
  public String getBaseUrl()
  {
    String url = ServerAddressUtils.getApiHost() + "/Statistics/";
    // Type 1 selects the visitor list and type 2 the share list; any other value makes getBaseUrl
    // throw IllegalArgumentException, so callers must pass 1 or 2.
    if (this.visitType == 1) {
      url += "getvisitormsglist";
    } else if (this.visitType == 2) {
      url += "getsharemsglist";
    } else {
      throw new IllegalArgumentException("bad type");
    }
    return url;
  }
  
  @Override
	public int onRawResultContent(String resultSrc) {
		// Every field is read with a strict getter, so one entry missing any key throws
		// JSONException and the whole reply yields 2 with no result set; success returns 1 with
		// the list, which can be empty.
		try {
			JSONObject root = new JSONObject(resultSrc);
			List<AccountInfo> infos = new ArrayList<AccountInfo>();
			JSONArray jarray = root.getJSONArray("data");
			if (jarray != null) {
				for (int i = 0; i < jarray.length(); i++) {
					JSONObject object = jarray.getJSONObject(i);
					AccountInfo info = new AccountInfo();
					info.uid = object.getString("uid");
					info.nickname = object.getString("nickname");
					info.sex = object.getString("sex");
					info.face = object.getString("face");
					info.verifiedStatus = object.getInt("is_verified");
					info.level = object.getInt("level");
					info.followerCount = object.getInt("follower_count");
					int relation = object.getInt("relation");
					// Only relation codes 50001 and 50008 count as following (isRelation 1); every
					// other code leaves isRelation 0.
					info.isRelation = (relation == 50001 || relation == 50008) ? 1 : 0;
					infos.add(info);
				}
			}
			setResultObject(infos);
			return 1;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 2;
	}
}
