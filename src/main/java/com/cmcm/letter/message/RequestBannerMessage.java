/*
 * Fetches one page of the gag list for hostId with a signed POST that uses a fixed page size, and
 * parses the "data" array into BlackUserInfo entries. The constructor stores page and hostId
 * before build(), because getPostTextParam reads them. onRawResultContent returns 1 with the list
 * only when status is 200, and 2 otherwise.
 */
package com.cmcm.letter.message;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.letter.view.BO.BlackUserInfo;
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

public class RequestBannerMessage extends SessionManager.BaseSessionHttpMsg2
{
	private int page;
	private String hostId;
	/**
	 * The number of entries asked for in every request, sent as "pagesize"; callers cannot change
	 * it.
	 */
	private final static int PAGE_SIZE = 30;
	
	public RequestBannerMessage(int page, String hostId, AsyncActionCallback callback)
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
	  return ServerAddressUtils.getApiHost() + "/manager/gagList";
	}
	
	@Override
	public String getPostTextParam()
	{
	  HashMap<String, String> params = new HashMap<String, String>();
	  params.put("hostid", hostId);
	  params.put("page", String.valueOf(page));
	  params.put("pagesize", String.valueOf(PAGE_SIZE));
	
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
         if(root.optInt("status") == 200)
         {
        	 List<BlackUserInfo> list = new ArrayList<BlackUserInfo>();
        	 JSONArray array = root.optJSONArray("data");
        	 // A missing or non-array "data" still yields an empty list and returns 1.
        	 if (array != null) {
	        	 for(int i = 0; i < array.length(); i++)
	        	 {
	        		 JSONObject o = array.optJSONObject(i);
	        		 BlackUserInfo info = BlackUserInfo.fromJson(o);
	        		 // Entries for which fromJson returns null are dropped, so the list can be
	        		 // shorter than the array.
	        		 if (info != null)
	        		 {
	        			 list.add(info);
	        		 }
	        	 }
        	 }
        	 setResultObject(list);
        	 return 1;
         }
    }
    catch (JSONException e)
    {
        e.printStackTrace();
    }
    
    return 2;
  }
}
