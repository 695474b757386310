/*
 * Asks the server to turn a seat user's microphone on or off through a signed GET. The constructor
 * turns its boolean arguments into the "0"/"1" strings the server expects. On a status-200 reply a
 * Result is attached that carries the uid from the request.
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

public class SevenSetUserMuteMessage  extends SessionManager.BaseSessionHttpMsg2
{
  private String videoId;
  /**
   * Set from isChecked: true gives "0", false gives "1".
   */
  private String muteType;
  private String soundUid;
  private String videoType;
  /**
   * "1" when the caller acts on itself, "0" when it acts on another user.
   */
  private String isSelf;

  /** The server's accepted reply: its status and the seat user whose microphone it set. */
  public static class Result
  {
    public int status;
    public String soundUid;
  }

  @Override public String getBaseUrl ( )
  {
    return ServerAddressUtils.getApiHost() + "/groupLive/mute";
  }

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
          Result r = new Result();
          r.status = status;
          // The uid comes from this request, not from the reply body, so callers learn which seat
          // the reply belongs to.
          r.soundUid = soundUid;
          setResultObject(r);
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
   * Every parameter goes on the query string; getPostTextParam returns null.
   */
  @Override public Map<String, String> getGetTextParam ( )
  {
    Map<String, String> param = new HashMap<String, String>();
    param.put("vid", videoId);
    param.put("type", muteType);
    param.put("sounduid", soundUid);
    param.put("vtype", videoType);
    param.put("isself", isSelf);
    return param;
  }

  /**
   *
   * @param isChecked 开麦 或闭麦
   * @param videoId vid
   * @param soundUid sounduid
   * @param videoType vtype
   * @param isSelf 自己操作还是对方
   * @param callback cb
   */
  public SevenSetUserMuteMessage (boolean isChecked, String videoId, String soundUid,
      String videoType, boolean isSelf, AsyncActionCallback callback)
  {
    super(true);
    this.videoId = videoId;
    this.muteType = isChecked ? "0": "1"; //开麦or关麦
    // String.valueOf turns a null uid into the text "null" rather than leaving the field null.
    this.soundUid = String.valueOf(soundUid);
    this.videoType = videoType;
    this.isSelf = isSelf ? "1" : "0";
    addSignature();
    setCallback(callback);
    build();
  }
}
