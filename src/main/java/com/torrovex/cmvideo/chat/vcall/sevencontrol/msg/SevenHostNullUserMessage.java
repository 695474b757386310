/*
 * Sends a signed request for a video id to the null-user endpoint and reports success only when
 * the reply's status is 200.
 */
package com.torrovex.cmvideo.chat.vcall.sevencontrol.msg;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SevenHostNullUserMessage extends SessionManager.BaseSessionHttpMsg2
{
  private String videoId;

  @Override public String getBaseUrl ( )
  {
    return ServerAddressUtils.getApiHost() + "/tqav/SetSevenNullTqavUser";
  }

  /**
   * Returns 1 when the body is JSON with status 200; an empty body, unparsable text or any other
   * status all give 2.
   */
  @Override public int onRawResultContent ( String result )
  {
    if (!TextUtils.isEmpty(result))
    {
      try
      {
        JSONObject jsonObject = new JSONObject(result);
        int status = jsonObject.optInt("status");
        if (status == 200)
        {
          return 1;
        }
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
    }
    return 2;
  }

  @Override public String getPostTextParam ( )
  {
    return null;
  }

  /**
   * The video id goes out as the only query parameter, under the key vid.
   */
  @Override public Map<String, String> getGetTextParam ( )
  {
    Map<String, String> param = new HashMap<String, String>();
    param.put("vid", videoId);
    return param;
  }

  /**
   * All fields are assigned before addSignature and build run, the same order the other messages
   * in this package use.
   */
  public SevenHostNullUserMessage (String videoId, AsyncActionCallback callback)
  {
    super(true);
    this.videoId = videoId;
    addSignature();
    setCallback(callback);
    build();
  }
}
