/*
 * Reports a message to a stranger, receiver rid, to the countRadioData endpoint with a signed POST
 * of rid and the SessionUtil common params, and sets no result object. The reply maps to 1 for
 * status 200, 4 for 404, and 2 for an empty body, any other status, or invalid JSON.
 */
package com.cmcm.letter.message;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.SessionUtil;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportSendStrangerMessage extends SessionManager.BaseSessionHttpMsg2
{
  private String rid;

  public ReportSendStrangerMessage(String rid, AsyncActionCallback callback)
  {
    super(false);
    this.rid = rid;
    setCallback(callback);
    addSignature();
    build();
  }

  @Override
  public String getBaseUrl()
  {
    return ServerAddressUtils.getApiHost() + "/converse/countRadioData";
  }

  @Override
  public String getPostTextParam()
  {
    HashMap<String, String> params = new HashMap<String, String>();		
		params.put("rid", rid);
		

		// The common params are merged only when non-null, after rid, so a "rid" key among them
		// would override the constructor value.
		HashMap<String, String> common = SessionUtil.getCommonParams();
		if (common != null) {
			params.putAll(common);
		}
		return SignatureGen.sign(params);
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
			if (root.optInt("status") == 404) {
				return 4;
			}
			if (root.optInt("status") != 200) {
				return 2;
			}
			return 1;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 2;
	}
}
