/*
 * Tells the server through /live/videostartpush that a broadcast has started pushing its stream.
 * The constructor stores every argument, computes the time-zone value and calls build().
 * getGetTextParam then supplies the query parameters, and getPostTextParam a signed body that
 * carries grid layout and mix size only for video type 8. onRawResultContent returns the server's
 * status field and keeps the parsed JSON as the result object.
 */
package com.cmcm.cmlive.activity;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.util.LiveConfig;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.cmcm.vcall.dimensutils.Beam9DimensUtils;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoStartPushMessage extends SessionManager.BaseSessionHttpMsg2 {
    private int gScreen;
    private int gType;
    private int interact;
    private int isPrivate;
    private int subtype = 1;
    private int tcServerAgent;
    private int videoType;
    private long payGold;
    private float timeZone = 0.0f;
    private String description;
    private String password;
    private String tcFlvUrl;
    private String tcHlsUrl;
    private String title;
    private String userId;
    private String videoId;
    private String sdkStreamId = "";
    private int voiceNumber = 5;
    private Beam9DimensUtils.NineBeamMode beamMode;

    public VideoStartPushMessage(String userId, String videoId, String title, int tcServerAgent, int interact, String tcFlvUrl, String tcHlsUrl, int videoType, int gScreen, int gType, int isPrivate, String password, long payGold, String description, int subtype, String stremingid, int voiceNum, Beam9DimensUtils.NineBeamMode beamMode, AsyncActionCallback callback) {
        super(true);
        this.userId = userId;
        this.videoId = videoId;
        // A null title becomes an empty string; every other string is stored as given.
        this.title = title != null ? title : "";
        this.tcServerAgent = tcServerAgent;
        this.tcFlvUrl = tcFlvUrl;
        this.tcHlsUrl = tcHlsUrl;
        this.interact = interact;
        this.videoType = videoType;
        this.gScreen = gScreen;
        this.gType = gType;
        this.isPrivate = isPrivate;
        this.payGold = payGold;
        this.password = password;
        this.description = description;
        this.subtype = subtype;
        this.sdkStreamId = stremingid;
        this.voiceNumber = voiceNum;
        this.beamMode = beamMode;
        // raw offset in hours, shifted by 12
        this.timeZone = TimeZone.getDefault().getRawOffset() * 1.0f / 3600000.0f + 12.0f;
        setCallback(callback);
        setSenorsReport(true);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/live/videostartpush";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        Map<String, String> map = new HashMap();
        map.put("userid", this.userId);
        map.put("videoid", this.videoId);
        // tcServerAgent, tcFlvUrl and tcHlsUrl are sent only when set, meaning non-zero or
        // non-empty.
        if (this.tcServerAgent != 0) {
            map.put("tcServerAgent", this.tcServerAgent + "");
        }
        if (!TextUtils.isEmpty(this.tcFlvUrl)) {
            map.put("tcFlvUrl", this.tcFlvUrl);
        }
        if (!TextUtils.isEmpty(this.tcHlsUrl)) {
            map.put("tcHlsUrl", this.tcHlsUrl);
        }
        map.put("interact", this.interact + "");
        map.put("vtype", this.videoType + "");
        map.put("gscreen", this.gScreen + "");
        map.put("gtype", this.gType + "");
        map.put("ispvt", this.isPrivate + "");
        // A null password or stream id is sent as the text "null" through string concatenation.
        map.put("passwd", this.password + "");
        map.put("pgold", this.payGold + "");
        if (!TextUtils.isEmpty(this.description)) {
            // The one-argument URLEncoder.encode uses the platform default charset.
            map.put("pdesc", URLEncoder.encode(this.description));
        }
        map.put("subtype", this.subtype + "");
        map.put("voicenumber", voiceNumber + "");
        map.put("sdkstreamid", this.sdkStreamId + "");
        // e.g. UTC+8 gives 28800000 / 3600000 + 12 = 20.0, and UTC-5 gives 7.0; the raw offset
        // leaves out daylight saving.
        map.put("tmzone", timeZone + "");
        return map;
    }

    @Override
    public String getPostTextParam() {
        Map<String, String> map = new HashMap();
        // Any other video type sends the signature of an empty map.
        if (this.videoType == 8) {
            if (this.beamMode != null) {
                JSONArray jsonArray = new JSONArray();
                // One entry per cell of the nine-cell grid, each with its fixed rectangle, a 368
                // by 640 stream size, and curposition 1 when beamMode enables that index; a
                // JSONException drops only that cell.
                for (int i = 0; i < 9; i++) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("interviewx", Beam9DimensUtils.getFixedGridRect(i).left);
                        jsonObject.put("interviewy", Beam9DimensUtils.getFixedGridRect(i).top);
                        jsonObject.put("interviewwidth", Beam9DimensUtils.getFixedGridRect(i).width());
                        jsonObject.put("interviewheight", Beam9DimensUtils.getFixedGridRect(i).height());
                        jsonObject.put("streamwidth", 368);
                        jsonObject.put("streamheight", 640);
                        jsonObject.put("index", i);
                        jsonObject.put("curposition", Beam9DimensUtils.isIndexEnabled(i, this.beamMode) ? 1 : 0);
                        jsonArray.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                map.put("tqavtype", this.beamMode.modeKey);
                map.put("tqavinfo", jsonArray.toString());
            }
            int index = 4;
            LiveConfig.getInstance();
            LiveConfig.getDefaultLiveTypeConfig();
            // streamindex is always sent as 4.
            map.put("streamindex", index + "");
            // videoType is always 8 inside this branch, so the beam-type-8 config is looked up;
            // the mix size is sent only when that config exists.
            LiveConfig.LivePushConfigData data = LiveConfig.getInstance().getLiveConfigForBeamType(this.videoType == 8 ? 8 : 0, true, false);
            if (data != null) {
                map.put("mixwidth", data.getMixWidth() + "");
                map.put("mixheight", data.getMixHeight() + "");
            }
        }
        return SignatureGen.sign(map);
    }

    @Override
    public int onRawResultContent(String s) {
        JSONObject result = null;
        // status stays 2 for an empty reply, unparsable JSON or a status that cannot be read as an
        // int; otherwise the server's value, e.g. 200, is returned as it is.
        int status = 2;
        if (!TextUtils.isEmpty(s)) {
            try {
                result = new JSONObject(s);
                try {
                    status = result.getInt("status");
                } catch (JSONException e) {
                }
            } catch (JSONException e2) {
                // The result object is set on every path, and it is null when the reply is empty
                // or not JSON.
                setResultObject(result);
                return status;
            }
        }
        setResultObject(result);
        return status;
    }
}
