/*
 * Sends a signed POST that carries a target uid and a video id to the talk-mode pass endpoint. It
 * reports success only when the reply's status is 200.
 */
package com.torrovex.cmvideo.chat.vcall.sevencontrol.msg;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SevenTalkModePassMessage extends SessionManager.BaseSessionHttpMsg2
{
  private String targetUid;
  private String videoId;

  @Override public String getBaseUrl ( )
  {
    return ServerAddressUtils.getApiHost() + "/groupLive/talkModePass";
  }

  /**
   * Returns 1 for a non-empty JSON reply with status 200; everything else gives 2.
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

  /**
   * Both values go in the signed POST body, under the keys tuid and vid.
   */
  @Override public String getPostTextParam ( )
  {
    Map<String, String> param = new HashMap<String, String>();
    param.put("tuid", targetUid);
    param.put("vid", videoId);
    return SignatureGen.signParams(param);
  }

  @Override public Map<String, String> getGetTextParam ( )
  {
    return null;
  }

  /**
   * Fields are set before addSignature and build, so both are in place when the body is requested.
   */
  public SevenTalkModePassMessage ( String targetUid, String videoId,
      AsyncActionCallback callback)
  {
    super(true);
    this.targetUid = targetUid;
    this.videoId = videoId;
    addSignature();
    setCallback(callback);
    build();
  }
}
