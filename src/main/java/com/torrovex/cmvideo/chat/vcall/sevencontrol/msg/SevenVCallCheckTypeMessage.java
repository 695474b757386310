/*
 * Queries the check-type endpoint for a video with a signed POST of vid and vtype 8. On a
 * status-200 reply it attaches a Result holding the update flag and two anchor levels. Callers go
 * through sendCheckType, which builds the message and sends it straight away.
 */
package com.torrovex.cmvideo.chat.vcall.sevencontrol.msg;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SevenVCallCheckTypeMessage extends SessionManager.BaseSessionHttpMsg2
{
  /**
   * Each field reads as 0 when its key is missing from data.
   */
  public class Result
  {
    public int update;
    public int anchorLevel;
    public int voiceAnchorLevel;
  }

  private String videoId;
  private int videoType;

  /**
   * Private, so sendCheckType is the only way to build one, and every message built is sent at
   * once.
   */
  private SevenVCallCheckTypeMessage ( String videoId, AsyncActionCallback callback)
  {
    super(false);
    this.videoId = videoId;
    this.videoType = 8;
    setCallback(callback);
    addSignature();
    build();
  }

  /**
   * Creates the message and hands it to HttpManager.sendRequest; the outcome reaches the caller
   * only through the callback.
   */
  public static void sendCheckType ( String videoId, AsyncActionCallback callback)
  {
    SevenVCallCheckTypeMessage msg = new SevenVCallCheckTypeMessage(videoId, callback);
    HttpManager.sendRequest(msg);
  }

  @Override public String getBaseUrl ( )
  {
    return ServerAddressUtils.getApiHost() + "/live/checktype";
  }

  @Override public int onRawResultContent ( String result )
  {
    if (!TextUtils.isEmpty(result))
    {
      try
      {
        JSONObject jsonObject = new JSONObject(result);
        // getInt and getJSONObject throw when status or data is missing, and that exception is
        // caught and yields 2, unlike the optInt fields.
        int status = jsonObject.getInt("status");
        if (status == 200)
        {
          Result answer = new Result();
          JSONObject data = jsonObject.getJSONObject("data");
          answer.update = data.optInt("update");
          answer.anchorLevel = data.optInt("anchor_level");
          answer.voiceAnchorLevel = data.optInt("voice_anchor_level");
          setResultObject(answer);
          return 1;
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
    return null;
  }

  @Override
  public String getPostTextParam() {
    HashMap<String, String> map = new HashMap<String, String>();
    map.put("vid", videoId);
    // vtype is the fixed 8 converted to text.
    map.put("vtype", "" + videoType);
    return SignatureGen.signParams(map);
  }
}
