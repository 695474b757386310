/*
 * Requests the current account's group quota with a signed POST and parses the reply into a
 * UserGroupQuota. The constructor sets the callback, calls addSignature() and then build().
 * getPostTextParam sends uid, the IM device id and, under the new chat system, a chatSystem flag,
 * all passed through SignatureGen.sign. onRawResultContent returns 1 after setting the result, and
 * 2 for an empty body, a status other than 200, or JSON that cannot be parsed.
 */
package com.cmcm.letter.message;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.cmim.CMIMSDK;
import com.cmcm.letter.view.BO.UserGroupQuota;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QuotaUserGroupMessage extends SessionManager.BaseSessionHttpMsg2
{
  public QuotaUserGroupMessage(AsyncActionCallback callback)
  {
    super(false);
    setCallback(callback);
    addSignature();
    build();
  }
  
  @Override
  public String getBaseUrl()
  {
    return ServerAddressUtils.getGroupQuotaUrl();
  }
  
  @Override
  public Map<String, String> getGetTextParam()
  {
    return null;
  }
  
  @Override
  public String getPostTextParam()
  {
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("uid", AccountManager.getInstance().getAccountId());
    // Concatenating with "" turns the device id into a string whatever its type.
    params.put("cmimDeviceId", CMIMSDK.getInstance().getDeviceId() + "");
    // The "chatSystem" key is added, with value "3", only when the SDK reports the new chat
    // system; otherwise it is absent.
    if (CMIMSDK.getInstance().isNewChatSystem()) {
      params.put("chatSystem", "3");
    }
    return SignatureGen.sign(params);
  }
  
  @Override
	public int onRawResultContent(String resultSrc) {
		  if (TextUtils.isEmpty(resultSrc))
		  {
		      return 2;
		  }
		  try {
		        JSONObject root = new JSONObject(resultSrc);
		        if (root.optInt("status") != 200) {
		          return 2;
		        }

		        UserGroupQuota mUserGroupQuota = new UserGroupQuota();
		        // The fields use opt getters, so a missing key becomes 0 or an empty string rather
		        // than an error; for example, a reply without "used" gives used 0.
		        JSONObject data_object = root.optJSONObject("data");
		        mUserGroupQuota.status = data_object.optInt("action");
		        mUserGroupQuota.groupLimit = data_object.optInt("quota");
		        mUserGroupQuota.used = data_object.optInt("used");
		        mUserGroupQuota.memberLimit = data_object.optInt("mbrlmt");
		        mUserGroupQuota.url = data_object.optString("activity");
		        mUserGroupQuota.canBuy = data_object.optInt("canBuyQuota");
		        mUserGroupQuota.requiredLevel = data_object.optInt("levelmark");
		        mUserGroupQuota.editCount = data_object.optInt("freeUpdateGrpLmtcnt");
		        setResultObject(mUserGroupQuota);

		        return 1;
		      } catch (JSONException e) {
		        e.printStackTrace();
		      }
		  
		  return 2;

	}
}
