/*
 * Fetches a video's seat info with a GET of vid and stores the reply's data array as the result
 * object. It returns success only when the status is 200 and data is a JSON array.
 */
package com.torrovex.cmvideo.chat.vcall.sevencontrol.msg;

import android.text.TextUtils;

import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SevenVCallUserQueryMessage extends SessionManager.BaseSessionHttpMsg2
{
  private String videoId;

  @Override public String getBaseUrl ( )
  {
    return ServerAddressUtils.getApiHost() + "/tqav/getSevenTqavInfo";
  }

  @Override public int onRawResultContent ( String result )
  {
    if (!TextUtils.isEmpty(result))
    {
      try
      {
        JSONObject jsonObject = new JSONObject(result);
        // A missing status, or data that is absent or not an array, throws JSONException, which is
        // caught and gives 2.
        int status = jsonObject.getInt("status");
        if (status == 200)
        {
          JSONArray data = jsonObject.getJSONArray("data");
          // The raw JSONArray is stored as is; turning it into seat objects is left to the reader.
          setResultObject(data);
          if (data != null) {
            return 1;
          }
        }
      }
      catch (JSONException e)
      {
      }
    }
    return 2;
  }

  @Override public Map<String, String> getGetTextParam ( )
  {
    Map<String, String> param = new HashMap<String, String>();
    param.put("vid", videoId);
    return param;
  }

  /**
   * Protected, so only this package or subclasses can build one; the constructor only stores the
   * video id.
   */
  protected SevenVCallUserQueryMessage ( String videoId )
  {
    super(false);
    this.videoId = videoId;
  }

  @Override
  public String getPostTextParam() {
    return null;
  }
}
