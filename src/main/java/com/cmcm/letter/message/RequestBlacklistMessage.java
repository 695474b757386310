/*
 * Fetches one page of hostId's blacklist with a signed POST of hostid, page and the common params,
 * and parses the "data" array into BlackUserInfo entries. onRawResultContent never reads a status
 * field: any reply that parses as JSON returns 1 with a list that may be empty. It returns 2 only
 * for an empty body or invalid JSON.
 */
package com.cmcm.letter.message;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.letter.view.BO.BlackUserInfo;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.AppUtil;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestBlacklistMessage extends SessionManager.BaseSessionHttpMsg2
{
	private int page;
	String hostId;
	
	public RequestBlacklistMessage(int page, String hostId, AsyncActionCallback callback)
	{
	  super(false);
	  this.page = page;
	  this.hostId = hostId;
	  setCallback(callback);
	  build();
	}
	
	@Override
	public String getBaseUrl()
	{
	  return ServerAddressUtils.getApiHost() + "/converse/getHostidBlacklist";
	}
	
	@Override
	public String getPostTextParam()
	{
	  HashMap<String, String> params = new HashMap<String, String>();
	  params.put("hostid", hostId);
	  params.put("page", String.valueOf(page));
	  // The common params are merged after hostid and page, so the same keys in them would replace
	  // those values.
	  HashMap<String, String> common = AppUtil.getCommonParams();
	  if (common != null) {
	      params.putAll(common);
	  }
	  return SignatureGen.sign(params);
	}
	
  @Override
  public Map<String, String> getGetTextParam()
  {
      return null;
  }
  
  @Override
  public int onRawResultContent(String resultSrc)
  {
    if (TextUtils.isEmpty(resultSrc))
    {
        return 2;
    }
    try
    {
    	 JSONObject root = new JSONObject(resultSrc);
    	 // When "data" is missing or not an array, the list stays empty and is still set as the
    	 // result with return code 1.
    	 List<BlackUserInfo> list = new ArrayList<BlackUserInfo>();
    	 JSONArray array = root.optJSONArray("data");
         
    	 if (array != null) {
	    	 for(int i = 0; i < array.length(); i++)
	    	 {
	    		 JSONObject o = array.optJSONObject(i);
	    		 BlackUserInfo info = BlackUserInfo.fromJson(o);
	    		 if (info != null)
	    		 {
	    			 // Only non-null results of fromJson are kept, so an array of 5 with one
	    			 // unparsable entry gives a list of 4.
	    			 list.add(info);
	    		 }
	    	 }
    	 }
    	 setResultObject(list);
    	 return 1;
    }
    catch (JSONException e)
    {
        e.printStackTrace();
    }
    
    return 2;
  }
}
