/*
 * Uploads the occupied seats of a layout with a GET whose tqavinfo parameter is a JSON array. Each
 * seat that is in a call and has a user sends its uid, camera state, fixed stream size and the
 * grid rect of its list position. Any non-empty reply that parses as JSON counts as success. Both
 * the outgoing layout and the raw reply are logged under the tag SevenVcallHost.
 */
package com.torrovex.cmvideo.chat.vcall.sevencontrol.msg;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.cmcm.vcall.dimensutils.Beam9DimensUtils;
import com.ralviria.recordlib.service.util.KewlLiveLogger;
import com.torrovex.cmvideo.chat.vcall.host.QueryVCallSetTqavUserMessage;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.SevenVcallData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VcallSetUserTqavUserMessage extends SessionManager.BaseSessionHttpMsg2
{
  private String videoId;
  private Beam9DimensUtils.NineBeamMode beamMode;
  /**
   * List position doubles as the grid slot: element i is sent with index i and the rect of slot i.
   */
  private List<SevenVcallData> positions;
  private int streamWidth;
  private int streamHeight;
  private SevenVcallData user;

  /**
   * Holds no fields; the success path attaches a QueryVCallSetTqavUserMessage.Result instead.
   */
  public static class Result {
  }

  public VcallSetUserTqavUserMessage (SevenVcallData user, String videoId,
      Beam9DimensUtils.NineBeamMode beamMode, List<SevenVcallData> positions, AsyncActionCallback callback)
  {
    super(true);
    this.videoId = videoId;
    this.positions = positions;
    this.beamMode = beamMode;
    this.streamWidth = 368;
    this.streamHeight = 640;
    this.user = user;
    addSignature();
    setCallback(callback);
    build();
  }

  @Override public String getBaseUrl ( )
  {
    return ServerAddressUtils.getApiHost() + "/tqav/setSevenTqavUser";
  }

  /**
   * The status field is not checked: any non-empty body that parses as a JSON object gives 1, and
   * only empty or unparsable text gives 2.
   */
  @Override public int onRawResultContent ( String result )
  {
    if (!TextUtils.isEmpty(result))
    {
      KewlLiveLogger.log("SevenVcallHost", "onRawResultContent: " + result);
      try
      {
        QueryVCallSetTqavUserMessage.Result recv = new QueryVCallSetTqavUserMessage.Result();
        JSONObject jsonObject = new JSONObject(result);
        setResultObject(recv);
        return 1;
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
    }
    return 2;
  }

  /**
   * Builds vid plus the seat array; a null or empty list sends tqavinfo as "[]".
   */
  @Override public Map<String, String> getGetTextParam ( )
  {
    Map<String, String> param = new HashMap<String, String>();
    JSONArray tqavinfo = new JSONArray();

    //do 计算当前传的位置信息
    if (positions != null && positions.size() > 0)
    {
      for (int i = 0; i < positions.size(); i++)
      {
        // A seat is sent only when it is non-null, in a call and has a user. For example, a
        // nine-seat list with users at positions 0 and 4 yields two entries, with index 0 and
        // index 4, each carrying its own slot's rect.
        if (positions.get(i) != null && positions.get(i).isVcalling && positions.get(i).vCallUser != null) {
          SevenVcallData sevenVcallData = positions.get(i);
          JSONObject positioninfo = new JSONObject();
          try {
            positioninfo.put("uid", sevenVcallData.vCallUser.uid);
            positioninfo.put("streamwidth", streamWidth);
            positioninfo.put("streamheight", streamHeight);
            // Here a closed camera is sent as cameraopen 0, matching how
            // SevenHostGetPositionMessage reads it.
            positioninfo.put("cameraopen", sevenVcallData.isCameraClosed ? 0 : 1);
            positioninfo.put("index", i);
            positioninfo.put("interviewx", Beam9DimensUtils.getFixedGridRect(i).left);
            positioninfo.put("interviewy", Beam9DimensUtils.getFixedGridRect(i).top);
            positioninfo.put("interviewwidth", Beam9DimensUtils.getFixedGridRect(i).width());
            positioninfo.put("interviewheight", Beam9DimensUtils.getFixedGridRect(i).height());
            tqavinfo.put(positioninfo);
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      }
    }

    param.put("vid", videoId);
    param.put("tqavinfo", tqavinfo.toString());
    // Logs the exact layout text that is sent.
    KewlLiveLogger.log("SevenVcallHost", "SevenVcallHost: " + tqavinfo.toString());
    return param;
  }

  @Override
  public String getPostTextParam() {
    return null;
  }
}
