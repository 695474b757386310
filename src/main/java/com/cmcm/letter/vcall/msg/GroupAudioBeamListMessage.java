/*
 * Requests the list of users on the seats of an audio room and parses it into a Result holding
 * users, room settings and drawing-game progress. The body sends the room id, the caller's isFirst
 * string and a fixed type of 1, signed by SignatureGen. onRawResultContent passes the data object
 * to the public static parseResult, which can also parse any JSON object of the same shape. Each
 * entry of "list" goes through parseUserData, which builds a GroupAudioUser flagged as on the
 * beam.
 */
package com.cmcm.letter.vcall.msg;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.game.drawinggame.bean.DrawingGameProgressInfo;
import com.cmcm.letter.vcall.GroupAudioUser;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupAudioBeamListMessage extends SessionManager.BaseSessionHttpMsg2 {

    /**
     * userList and progress start as an empty list and a fresh DrawingGameProgressInfo, so neither
     * is null when the reply omits list or progress.
     */
    public static class Result {
        public ArrayList<GroupAudioUser> userList = new ArrayList<GroupAudioUser>();
        public DrawingGameProgressInfo progress = new DrawingGameProgressInfo();
        public String roomId;
        public int heartInterval;
        public String iheartTitle;
        public String chatRoomId;   // 聊天室id
        public int isTcLine;
        public int imType;
        public String iheartUrl;

    }

    private String roomId;
    private String isFirst;

    public GroupAudioBeamListMessage(String roomId, String isFirst, AsyncActionCallback callback) {
        super(false);

        this.roomId = roomId;
        this.isFirst = isFirst;

        addSignature();

        setCallback(callback);
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/audioBeam/onlineList";
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("roomid", roomId);
        // Type is fixed to "1" here, while the other audio-beam requests take type from the
        // caller.
        params.put("type", "1");
        params.put("isfirst", isFirst);
        String param = SignatureGen.sign(params);
        return param;
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public int onRawResultContent(String content) {
        if (TextUtils.isEmpty(content)) {
            return 2;
        }

        try {
            JSONObject object = new JSONObject(content);
            int status = object.optInt("status");
            if (status == 200) {
                JSONObject data = object.optJSONObject("data");
                Result result = parseResult(data);

                if (result != null) {
                    setResultObject(result);
                    return 1;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return 2;
    }

    /**
     * Returns null only for null data. Otherwise it returns a Result even when every key is
     * missing: an empty object {} gives isTcLine 4, heartInterval 0, imType 0, empty strings and
     * an empty userList.
     */
    public static Result parseResult(JSONObject data) {
        if (data == null) {
            return null;
        }

        Result result = new Result();

        // A missing is_tcline defaults to 4, not 0.
        int isTcLine = data.optInt("is_tcline", 4);
        String roomId = data.optString("roomid");
        int heartInterval = data.optInt("heart_interval");
        String chatRoomId = data.optString("chatroomid");
        int imType = data.optInt("im_type");
        String iheartTitle = data.optString("iheart_title");
        String iemartUrl = data.optString("iheart_url");

        JSONArray array = data.optJSONArray("list");
        // Entries that are not JSON objects come back null from optJSONObject, and parseUserData's
        // null check drops them. So userList can be shorter than the array, e.g. 3 entries with
        // one number give 2 users.
        if (array != null && array.length() > 0) {
            int count = array.length();
            for (int i = 0; i < count; i++) {
                JSONObject object = array.optJSONObject(i);

                GroupAudioUser user = parseUserData(object);
                if (user != null) {
                    result.userList.add(user);
                }
            }
        }

        result.isTcLine = isTcLine;
        result.roomId = roomId;
        result.heartInterval = heartInterval;
        result.chatRoomId = chatRoomId;
        result.imType = imType;
        result.iheartTitle = iheartTitle;
        result.iheartUrl = iemartUrl;

        // progress is replaced only when the reply has a progress object. Otherwise the default
        // instance created with Result stays.
        JSONObject progress = data.optJSONObject("progress");
        if (progress != null) {
            DrawingGameProgressInfo info = DrawingGameProgressInfo.fromJson(progress);
            result.progress = info;
        }
        return result;
    }

    /**
     * Maps one list entry to a GroupAudioUser and always sets isOnBeam to true.
     */
    private static GroupAudioUser parseUserData(JSONObject object) {
        if (object == null) {
            return null;
        }

        GroupAudioUser user = new GroupAudioUser();

        String uid = object.optString("uid");
        String name = object.optString("nickname");
        String avatar = object.optString("face");
        int voiceType = object.optInt("voice");
        int position = object.optInt("position");
        int new_level = object.optInt("user_level");
        int anchor_level = object.optInt("anchor_level");
        int status = object.optInt("voice_type");
        // A missing role defaults to 2, while the other int fields default to 0.
        int role = object.optInt("role", 2);
        int iheartIndex = object.optInt("iheart_index");
        int identityRole = object.optInt("identity");

        user.uid = uid;
        user.nickname = name;
        user.face = avatar;
        // A missing voice field reads as 0 and so counts as open. Any nonzero value counts as
        // closed.
        user.isVoiceOpen = (voiceType == 0) ? true : false;
        user.setRole(role);
        user.position = position;
        // user_level is stored as text: 15 becomes "15", and a missing field becomes "0".
        user.level = String.valueOf(new_level);
        user.anchorLevel = anchor_level;
        user.voiceType = status;
        user.isOnBeam = true;
        user.iheartIndex = iheartIndex;
        user.setIdentity(identityRole);

        return user;
    }
}
