/*
 * Reports a call partner's play address and whether that partner is joining or leaving, through a
 * signed GET. The constructor chooses the provider code from the host state and the action word
 * from the boolean flag. Success is a JSON reply with status 200.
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

public class SevenSetUserStateMessage extends SessionManager.BaseSessionHttpMsg2
{
  private static final String PROVIDER_UNKNOWN = "tcl";
  private static final String PROVIDER_JINGMEI = "jg";
  private String videoId;
  private String hlsUrl;
  private String partnerUid;
  private String action;
  /**
   * Chosen in the constructor: "jg" when hostState is 4 and "tcl" for every other value.
   */
  private String videoProvider;

  @Override public String getBaseUrl ( )
  {
    return ServerAddressUtils.getApiHost() + "/tqav/setPartnerHlsUrl";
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

  @Override public Map<String, String> getGetTextParam ( )
  {
    Map<String, String> param = new HashMap<String, String>();
    param.put("vid", videoId);
    param.put("hlsurl", hlsUrl);
    param.put("partner_uid", partnerUid);
    param.put("vprovider", videoProvider);
    // The same play address is sent twice, under hlsurl and under jgstr.
    param.put("jgstr", hlsUrl);
    param.put("action", action);
    return param;
  }

  /**
   * 上报连麦用户的播放地址
   *
   * @param videoId vid
   * @param hlsUrl hlsurl
   * @param partnerUid partner_uid
   * @param hostState 为4时provider为jg,否则为tcl
   * @param isMute true为join,false为leave
   * @param callback cb
   */
  public SevenSetUserStateMessage (String videoId, String hlsUrl, String partnerUid,
      int hostState, boolean isMute, AsyncActionCallback callback)
  {
    super(true);
    this.videoId = videoId;
    // A null address becomes the text "null" through String.valueOf.
    this.hlsUrl = String.valueOf(hlsUrl);
    // true gives "join" and false gives "leave".
    this.action = isMute ? "join" : "leave";
    this.partnerUid = partnerUid;

    // For example, hostState 4 sends vprovider=jg, while 0 or 3 sends vprovider=tcl.
    if (hostState == 4) {
      videoProvider = PROVIDER_JINGMEI;
    } else {
      videoProvider = PROVIDER_UNKNOWN;
    }

    addSignature();
    setCallback(callback);
    build();
  }
}
