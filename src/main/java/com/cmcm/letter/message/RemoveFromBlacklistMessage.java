/*
 * Asks the server to remove blackUid from the current account's blacklist with a signed POST and,
 * on success, deletes the same entry from the local database. getPostTextParam sends hostid,
 * blackuid, target and any common params. onRawResultContent returns 1 only when the top-level
 * status is 200 and data.status is 1; the local deletion is then posted to the IO thread and runs
 * asynchronously, and every other case returns 2.
 */
package com.cmcm.letter.message;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.run.IOThreadHandler;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.AppUtil;
import com.torrovex.cmvideo.chat.SignatureGen;
import com.torrovex.db.DataManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoveFromBlacklistMessage extends SessionManager.BaseSessionHttpMsg2
{
  private String blackUid;
  private String target;  // 来源

  public RemoveFromBlacklistMessage(String blackUid, String target, AsyncActionCallback callback)
  {
      super(false);
      this.blackUid = blackUid;
      this.target = target;
      setCallback(callback);
      build();
  }
  
  @Override
  public String getBaseUrl()
  {
      return ServerAddressUtils.getApiHost() + "/converse/delHostidBlack";
  }
  
  @Override
  public String getPostTextParam()
  {
      HashMap<String, String> params = new HashMap<String, String>();
      // hostid is always the logged-in account and is not a constructor argument.
      params.put("hostid", AccountManager.getInstance().getAccountId());
      params.put("blackuid", blackUid);
      params.put("target", target);
      // The common params are merged only when non-null, and after the other keys, so a matching
      // key in them would override hostid, blackuid or target.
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
    	
         if(root.optInt("status") == 200)
         {
        	 JSONObject data = root.optJSONObject("data");
         	
             // A missing data object counts as status 0 and so returns 2.
             int status = data == null ? 0 : data.optInt("status");
             // Only data.status 1 counts as success; 0 returns 2 here, and any other value falls
             // through to the 2 at the end.
             if (1 == status)
             {	                 
                 IOThreadHandler.post(new Runnable()
                 {
                     @Override
                     public void run()
                     {
                         DataManager.getInstance();
                         // The account id is read when the task runs on the IO thread, not when
                         // the reply was parsed.
                         DataManager.deleteBlackUser(blackUid , AccountManager.getInstance().getAccountId());                      
                     }
                 });
                 return 1;
             }
             else if (0 == status)
             {
                 return 2;
             }
           
         }
    }
    catch (JSONException e)
    {
        e.printStackTrace();
    }
    
    return 2;
  }
}
