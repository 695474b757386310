/*
 * Sends the host's chosen beam mode as a fixed nine-slot layout. Each slot carries its fixed grid
 * rect, a 368x640 stream size and a curposition flag saying whether the mode enables it. The body
 * is built when getPostTextParam is called and signed with SignatureGen. The reply is judged only
 * by its status field.
 */
package com.torrovex.cmvideo.chat.vcall.sevencontrol.msg;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.cmcm.vcall.dimensutils.Beam9DimensUtils;
import com.torrovex.cmvideo.chat.SignatureGen;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.SevenVcallData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SevenHostSetPositionMessage extends SessionManager.BaseSessionHttpMsg2
{
  private String videoId;
  private List<SevenVcallData> sevenVcallDataList;
  private Beam9DimensUtils.NineBeamMode beamMode;
  public SevenHostSetPositionMessage (String videoid, Beam9DimensUtils.NineBeamMode beamMode,
      List<SevenVcallData> vcallDatas, AsyncActionCallback callback)
  {
    super(true);
    this.videoId = videoid;
    this.beamMode = beamMode;
    this.sevenVcallDataList = vcallDatas;
    addSignature();
    setCallback(callback);
    build();
  }

  @Override public String getBaseUrl ( )
  {
    return ServerAddressUtils.getApiHost() + "/tqav/setTqav";
  }

  /**
   * Builds the signed POST body from vid, the layout array as JSON text and the mode key.
   */
  @Override public String getPostTextParam ( )
  {
    Map<String, String> postField = new HashMap<String, String>();
    JSONArray tqavinfo = new JSONArray();
    // Always walks indices 0 to 8 whatever the mode; the mode only decides which slots get
    // curposition 1, through isIndexEnabled.
    for (int i = 0; i < 9; i++)
    {
      boolean isCurPosition = Beam9DimensUtils.isIndexEnabled(i, beamMode);
      try
      {
        JSONObject positioninfo = new JSONObject();
        positioninfo.put("interviewx", Beam9DimensUtils.getFixedGridRect(i).left);
        positioninfo.put("interviewy", Beam9DimensUtils.getFixedGridRect(i).top);
        positioninfo.put("interviewwidth", Beam9DimensUtils.getFixedGridRect(i).width());
        positioninfo.put("interviewheight", Beam9DimensUtils.getFixedGridRect(i).height());
        // The stream size is the fixed 368x640 also sent by SevenSwitchJoinTypeMessage and
        // VcallSetUserTqavUserMessage.
        positioninfo.put("streamwidth", 368);
        positioninfo.put("streamheight", 640);
        positioninfo.put("index", i);
        positioninfo.put("curposition", isCurPosition ? 1 : 0);
        tqavinfo.put(positioninfo);
      }
      catch (JSONException e)
      {
        // A slot whose JSON fails to build is left out, so the array can then hold fewer than nine
        // entries.
        e.printStackTrace();
      }
    }
    postField.put("vid", videoId);
    postField.put("tqavinfo", tqavinfo.toString());
    // modeKey is the same key parsePositions matches when it reads a layout back.
    postField.put("tqavtype", beamMode.modeKey);
    return SignatureGen.signParams(postField);
  }

  /**
   * Returns 1 only for a non-empty JSON reply with status 200, otherwise 2.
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

  @Override public Map<String, String> getGetTextParam ( )
  {
    return null;
  }
}
