/*
 * Switches a group live video to a new join type and, in the same signed POST, resends the
 * nine-slot grid layout for the chosen beam mode. On a status-200 reply that carries a data
 * object, a Result with the server's join type and result code is attached. Video type 8 and
 * clearapply are fixed in the constructor.
 */
package com.torrovex.cmvideo.chat.vcall.sevencontrol.msg;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.SessionManager;
import com.cmcm.vcall.dimensutils.Beam9DimensUtils;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SevenSwitchJoinTypeMessage extends SessionManager.BaseSessionHttpMsg2
{
  /**
   * Values read from the reply's data object; each reads as 0 when its key is absent.
   */
  public class Result
  {
    public int result;
    public int joinType;
  }

  private String videoId;
  private int joinType;
  private int videoType;
  private boolean clearApply;
  private Beam9DimensUtils.NineBeamMode beamMode;

  public SevenSwitchJoinTypeMessage (String videoId, int joinType,
      Beam9DimensUtils.NineBeamMode beamMode, AsyncActionCallback callback)
  {
    super(true);
    this.videoId = videoId;
    this.joinType = joinType;
    // Fixed at 8 and sent as vtype "8"; SevenVCallCheckTypeMessage uses the same value.
    this.videoType = 8;
    // Always true here, so clearapply is always sent as "1".
    this.clearApply = true;
    this.beamMode = beamMode;

    addSignature();
    setCallback(callback);
    build();
  }

  @Override public String getBaseUrl ( )
  {
    return ServerAddressUtils.getApiHost() + "/groupLive/switchJoinType";
  }

  /**
   * An empty body, a JSON error or a status other than 200 all give 2.
   */
  @Override public int onRawResultContent ( String result )
  {
    if (TextUtils.isEmpty(result))
    {
      return 2;
    }
    try
    {
      JSONObject jsonObject = new JSONObject(result);
      int status = jsonObject.optInt("status");
      if (status == 200)
      {
        // If status is 200 but "data" is missing, the reply is treated as a failure.
        JSONObject data = jsonObject.optJSONObject("data");
        if (data == null)
        {
          return 2;
        }
        Result answer = new Result();
        answer.joinType = data.optInt("jointype");
        answer.result = data.optInt("result");
        setResultObject(answer);
        return 1;
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    return 2;
  }

  @Override public String getPostTextParam ( )
  {
    Map<String, String> map = new HashMap<String, String>();
    map.put("vid", videoId);
    map.put("jointype", "" + joinType);
    map.put("vtype", "" + videoType);
    map.put("clearapply", clearApply ? "1" : "0"); //清理列表
    // The uid is the current account id at the moment the body is built, not at construction time.
    map.put("uid", "" + AccountManager.getInstance().getAccountId());
    JSONArray tqavinfo = new JSONArray();
    // Same nine-slot layout as SevenHostSetPositionMessage: fixed grid rects and a 368x640 stream,
    // with curposition 1 only for the slots the mode enables.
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
        positioninfo.put("streamwidth", 368);
        positioninfo.put("streamheight", 640);
        positioninfo.put("index", i);
        positioninfo.put("curposition", isCurPosition ? 1 : 0);
        tqavinfo.put(positioninfo);
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
    }
    map.put("tqavinfo", tqavinfo.toString());
    map.put("tqavtype", beamMode.modeKey);
    // The full map, including the layout JSON text, is signed as one set.
    return SignatureGen.signParams(map);
  }

  @Override public Map<String, String> getGetTextParam ( )
  {
    return null;
  }
}
