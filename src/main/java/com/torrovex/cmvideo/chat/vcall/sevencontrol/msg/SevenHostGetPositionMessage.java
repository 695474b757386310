/*
 * Converts a seat-layout JSON object into a Result holding the beam mode, the join type, the talk
 * mode and one SevenVcallData per entry of its positioninfo array. Each entry's on-screen rect is
 * computed for the screen size the caller passes in. Entries that carry a non-empty uid also get a
 * VCallUser built from the entry's profile fields and are marked as in a call. parsePositions is
 * static and keeps no state between calls.
 */
package com.torrovex.cmvideo.chat.vcall.sevencontrol.msg;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.StringUtil;
import com.cmcm.vcall.dimensutils.Beam9DimensUtils;
import com.torrovex.cmvideo.chat.vcall.host.VCallUser;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.SevenVcallData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SevenHostGetPositionMessage
{
  /**
   * Parsed layout; beamMode starts at NINE_MODE and the list starts empty, so a Result is usable
   * even before parsePositions fills it.
   */
  public static class Result
  {
    public int joinType;
    public Beam9DimensUtils.NineBeamMode beamMode = Beam9DimensUtils.NineBeamMode.NINE_MODE;
    public List<SevenVcallData> vcallDataList = new ArrayList<SevenVcallData>();
    public int talkMode;

    @Override
    public String toString ( )
    {
      return "Result{" + "sevenVcallDataArrayList=" + vcallDataList + ", jointype=" + joinType
          + ", talkmode=" + talkMode + ", mode=" + beamMode + '}';
    }
  }

  /**
   * Reads the mode first, then walks positioninfo in array order, so vcallDataList keeps the
   * server's order and includes empty seats as well as occupied ones.
   */
  public static Result parsePositions ( JSONObject tqavinfo, int screenWidth, int screenHeight )
  {
    Result recv = new Result();
    String tqavType = tqavinfo.optString("tqavtype");
    // tqavtype is compared case-insensitively against each mode's modeKey; an absent key gives an
    // empty string, which falls through to NINE_MODE like any unmatched value.
    if (tqavType.equalsIgnoreCase(Beam9DimensUtils.NineBeamMode.FOUR_MODE.modeKey))
    {
      recv.beamMode = Beam9DimensUtils.NineBeamMode.FOUR_MODE;
    }
    else if (tqavType.equalsIgnoreCase(Beam9DimensUtils.NineBeamMode.SIX_MODE.modeKey))
    {
      recv.beamMode = Beam9DimensUtils.NineBeamMode.SIX_MODE;
    }
    else if (tqavType.equalsIgnoreCase(Beam9DimensUtils.NineBeamMode.TOW_MODE.modeKey))
    {
      recv.beamMode = Beam9DimensUtils.NineBeamMode.TOW_MODE;
    }
    else
    {
      recv.beamMode = Beam9DimensUtils.NineBeamMode.NINE_MODE;
    }
    JSONArray array = tqavinfo.optJSONArray("positioninfo");
    for (int i = 0; i < array.length(); i++)
    {
      SevenVcallData sevenVcallData = new SevenVcallData();
      JSONObject jsonObject = array.optJSONObject(i);
      sevenVcallData.setIndex(jsonObject.optInt("index"));
      // curposition 1 sets the close-user flag; 0, any other value or an absent key leaves it
      // false.
      sevenVcallData.setCloseUser(jsonObject.optInt("curposition") == 1);
      // The whole entry is handed over as JSON text, so the rect is derived from its fields
      // together with the given screen width and height.
      sevenVcallData.setRect(
          Beam9DimensUtils.computeInterviewRect(jsonObject.toString(), screenWidth, screenHeight,
              ApplicationDelegate.getContext()));
      // Only a present, non-empty uid makes a seat occupied; otherwise the seat keeps no user and
      // isVcalling stays unset here.
      if (jsonObject.has("uid"))
      {
        String uid = jsonObject.optString("uid");
        if (!StringUtil.isEmpty(uid))
        {
          if(jsonObject != null) {
            sevenVcallData.setIndex(jsonObject.optInt("index"));
            VCallUser user = new VCallUser();
            user.uid = jsonObject.optString("uid");
            user.level = jsonObject.optString("level");
            user.face = jsonObject.optString("faceUrl");
            user.nickname = jsonObject.optString("nickname");
            user.currentExp = jsonObject.optInt("currentExp");
            user.contribution = jsonObject.optString("contribution");
            user.groupDivideDiamond = jsonObject.optInt("group_divide_coin");
            user.verifyType = jsonObject.optString("verify_type");

            // A nonzero mute marks the user hidden, so mute 1 gives isHidden true and a missing
            // key reads as 0, giving false.
            int mute = jsonObject.optInt("mute");
            user.voiceRemainingTime = jsonObject.optInt("voiceremainingtime");
            user.isHidden = mute != 0;

            JSONArray top3 = jsonObject.optJSONArray("contribution_top3");
            if (top3 != null) {
              for (int ij = 0; ij < top3.length(); ij++) {
                user.contributionTop3.add(top3.optString(ij));
              }
            }

            sevenVcallData.vCallUser = user;
          }
          sevenVcallData.isVcalling = true;
          // optInt returns 0 for a missing cameraopen, so an entry without that key is treated as
          // camera closed.
          sevenVcallData.isCameraClosed = jsonObject.optInt("cameraopen") == 0;
        }
      }
      recv.vcallDataList.add(sevenVcallData);
    }
    // jointype and talkmode read as 0 when absent.
    recv.joinType = tqavinfo.optInt("jointype");
    recv.talkMode = tqavinfo.optInt("talkmode");
    return recv;
  }
}
