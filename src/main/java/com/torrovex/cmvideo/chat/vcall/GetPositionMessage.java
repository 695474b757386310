/*
 * Fetches the beam position data of a live video. The constructor signs the request, gives it
 * priority 10, turns off batching and builds it; the base class posts the vid as signed parameters
 * to the getBeam path. onRawResultContent reads the reply's roomtype and hands beaminfo to the
 * parser for that room type. It wraps the parsed object, the room type and the requested vid in a
 * Result. positionData is a plain Object whose type depends on which parser ran, so callers go by
 * Result.roomType.
 */
package com.torrovex.cmvideo.chat.vcall;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.cmlive.activity.UnionVCallUserQueryMessage;
import com.cmcm.cmlive.activity.VCallUserQueryMessage;
import com.cmcm.game.pkgame.data.PKGamePositionData;
import com.cmcm.letter.vcall.msg.GroupAudioBeamListMessage;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.SevenHostGetPositionMessage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取 beam 位置信息的接口
 */
public class GetPositionMessage extends
        SessionManager.BaseSessionHttpMsg2 {

    private String vid;
    private int roomType;
    private int mode;

    /**
     * mode and roomType are set after build(). Only onRawResultContent reads them, and only for
     * room types 8 and 9.
     */
    public GetPositionMessage(String vid, int mode, int roomType, AsyncActionCallback callback) {
        super(true);
        this.vid = vid;
        addSignature();
        setCallback(callback);
        setCanBatch(false);
        setPriority(10);
        this.roomType = roomType;
        this.mode = mode;
        setSenorsReport(true);
        build();
    }

    public class Result {
        public String vid;
        public int roomType;
        public Object positionData;

    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/GroupLive/getBeam";
    }


    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        // The vid goes in the POST body through SignatureGen. getGetTextParam returns null, so
        // nothing is sent as a GET parameter.
        Map<String, String> map = new HashMap<>();
        map.put("vid", vid);
        return SignatureGen.buildSignedParams(map);
    }

    @Override
    public int onRawResultContent(String content) {

        if (TextUtils.isEmpty(content)) {
            return 2;
        }
        JSONObject jsdata;
        JSONObject dataJs;
        try {
            jsdata = new JSONObject(content);
            // Any status other than 200 returns 2 without a result. A missing status, data,
            // roomtype or beaminfo key throws JSONException, and the catch also ends in 2.
            if (jsdata.getInt("status") == 200) {
                dataJs = jsdata.getJSONObject("data");
                int jsRoomType = dataJs.getInt("roomtype");
                Object data;
                switch (jsRoomType) {
                    case 1:
                        data = VCallUserQueryMessage.parseUserInfo(dataJs.getJSONObject("beaminfo").getJSONArray("positioninfo"));
                        break;
                    case 4: // 联运
                        data = UnionVCallUserQueryMessage.parseUserInfo(dataJs.getJSONObject("beaminfo").getJSONArray("positioninfo"));
                        break;
                    case 6:
                        data = PKGamePositionData.parseJson(dataJs.getJSONObject("beaminfo"));
                        break;
                    case 8:
                    case 9:
                        // Unlike the other cases, this one passes the mode and roomType given to
                        // the constructor, not the roomtype read from the reply.
                        data = SevenHostGetPositionMessage.parsePositions(dataJs.getJSONObject("beaminfo"), mode, roomType);
                        break;
                    case 10: // 多人语音
                    case 11:
                        data = GroupAudioBeamListMessage.parseResult(dataJs.getJSONObject("beaminfo"));
                        break;
                    default:
                        // An unknown roomtype still counts as success: the Result is stored with a
                        // null positionData, so callers have to check it.
                        data = null;
                        break;
                }

                Result result = new Result();
                result.roomType = jsRoomType;
                result.positionData = data;
                // vid comes from the request, not the reply, so the caller can match the result to
                // the video it asked about.
                result.vid = vid;
                setResultObject(result);
                return 1;
            }
            return 2;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }
}
