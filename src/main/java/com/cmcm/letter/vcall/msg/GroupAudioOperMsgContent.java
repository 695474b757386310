/*
 * Holds an instant-message payload about a seat operation in an audio room and parses it from its
 * raw JSON string. The constructor keeps the raw string and parses it at once into action,
 * operator id, reason, time and the list of affected users. The getters expose those parsed
 * values, and the setters can overwrite them later. toString always returns the original string,
 * so changes made through setters never reach it.
 */
package com.cmcm.letter.vcall.msg;

import com.cmcm.letter.vcall.GroupAudioUser;
import com.calvatra.immsgmodel.CMBaseMsgContent;
import com.calvatra.immsgmodel.CMMessageTag;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@CMMessageTag("calvatra:familychatroom")
public class GroupAudioOperMsgContent extends CMBaseMsgContent {

    /**
     * Possible values of the action string. getAction returns the raw parsed text, so compare with
     * equals.
     */
    public static String ACTION_ONLINE = "online";   // 上麦
    public static String ACTION_OUTLINE = "outline"; // 下麦
    public static String ACTION_CLEAR = "clear";
    public static String ACTION_MUTE = "shut";       // 禁麦
    public static String ACTION_UNMUTE = "open";     // 解除禁麦

    /**
     * Values of the reason field, with the meanings listed on the reason field below.
     */
    public static int REASON_BY_SELF = 1;
    public static int REASON_BY_DROP = 2;            // 其他人导致的下麦
    public static int REASON_BY_SYSTEM = 3;

    private String operUid;
    private int reason;     // 1:主动下麦, 2:其他人的操作行为导致(其他人拖拽|踢人|封麦 ),  3:其他情况导致下麦，如切换麦序导致，或异常下麦
    private long time;

    private String action;

    private String content;
    private ArrayList<GroupAudioUser> userList = new ArrayList<>();

    /**
     * Parsing happens in the constructor, so the getters hold parsed values right after
     * construction.
     */
    public GroupAudioOperMsgContent(String content) {
        this.content = content;
        parse(content);
    }

    /**
     * Any failure is swallowed, including null or malformed content: invalid JSON leaves action
     * null and userList as the empty list. A second call on valid text overwrites every field, but
     * content is not updated, so toString still returns the first string.
     */
    public void parse(String content) {
        try {
            JSONObject object = new JSONObject(content);
            action = object.optString("action");
            operUid = object.optString("operid");
            reason = object.optInt("reason");
            time = object.optLong("time");

            // userList is replaced by a new list. It is never null here because object is
            // non-null, and it is empty when "list" is missing.
            userList = parseUserList(object);
        } catch (Exception e) {
        }
    }

    /**
     * Returns an empty list when "list" is missing, empty or not an array. Entries that are not
     * objects are skipped.
     */
    private ArrayList<GroupAudioUser> parseUserList(JSONObject data) {
        if (data == null) {
            return null;
        }

        JSONArray array = data.optJSONArray("list");
        ArrayList<GroupAudioUser> list = new ArrayList<>();
        if (array != null && array.length() > 0) {
            int count = array.length();
            for (int i=0; i < count; i++) {
                JSONObject object = array.optJSONObject(i);

                GroupAudioUser user = parseUserData(object);
                if (user != null) {
                    list.add(user);
                }
            }
        }

        return list;
    }

    /**
     * Same mapping as GroupAudioBeamListMessage.parseUserData. A missing role defaults to 2, voice
     * 0 or a missing voice counts as open, and every user gets isOnBeam true.
     */
    private GroupAudioUser parseUserData(JSONObject object) {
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
        int role = object.optInt("role", 2);
        int iheartIndex = object.optInt("iheart_index");
        int identityRole = object.optInt("identity");

        user.uid = uid;
        user.nickname = name;
        user.face = avatar;
        user.isVoiceOpen = (voiceType == 0) ? true : false;
        user.setRole(role);
        user.position = position;
        // user_level is stored as text, so 15 becomes "15" and a missing value "0".
        user.level = String.valueOf(new_level);
        user.anchorLevel = anchor_level;
        user.voiceType = status;
        user.isOnBeam = true;
        user.iheartIndex = iheartIndex;
        user.setIdentity(identityRole);

        return user;
    }


    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getOperUid() {
        return operUid;
    }

    public void setOperUid(String operUid) {
        this.operUid = operUid;
    }

    /**
     * Returns the list itself, not a copy, so a caller's changes show in later calls.
     */
    public ArrayList<GroupAudioUser> getUserList() {
        return userList;
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUserList(ArrayList<GroupAudioUser> userList) {
        this.userList = userList;
    }

    /**
     * Returns the raw string passed to the constructor, not a rendering of the current fields.
     */
    @Override
    public String toString() {
        return this.content;
    }
}
