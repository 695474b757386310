/*
 * Holds the fields of a group live apply or cancel event and of each applicant. Its fromJson and
 * toJson methods read and write the same JSON keys, so a value survives a round trip. fromJson
 * fills every top-level field from its key, defaulting missing numbers to 0 and missing strings to
 * empty. It parses the users array through readUsers, which ApplyListMessage also uses for its
 * page of applicants. toJson writes into an object the caller supplies rather than returning a new
 * one.
 */
package com.torrovex.cmvideo.chat.grouplive.message;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What a group live's apply or cancel message carries: who applied (type 1) or cancelled, the
 * group live, the result of a cancel, the apply state and count, and the first applicants.
 */
public class GroupLiveApplyOrCancelData {
    public int type;
    public int status;
    public int result;
    public int count;
    public int applyCount;
    /**
     * Strings start empty rather than null, so an object built without fromJson has no null
     * strings in these fields.
     */
    public String groupLiveId = "";
    public String uid = "";
    public String nickName = "";
    public String faceUrl = "";
    public int level;
    public int userType;
    /** The seat the applicant takes in a seven-seat call. */
    public int position;
    /** 1 when the host agreed to the application. */
    public int agree;
    public int verifyType;
    /**
     * Null when the source JSON had no users key, and an empty list when the key held no objects.
     * toJson keeps that difference by writing users only when it is non-null.
     */
    public List<ApplyUserInfo> users;

    /** One applicant of a group live's apply list. */
    public static class ApplyUserInfo {
        public long applyId;
        public String uid = "";
        public String nickname = "";
        public String face = "";
        public int level;
        public int anchorLevel;
        public int verifyType;
        public int userType;
        /** 2 when the host invited the user rather than the user applying. */
        public int applyType;
        public long applyTime;
        /** Local only: the user's place in the host's list. */
        public int listIndex;

        /**
         * Missing keys give 0 for numbers and an empty string for text, following optLong, optInt
         * and optString.
         */
        static ApplyUserInfo fromJson(JSONObject o) {
            ApplyUserInfo info = new ApplyUserInfo();
            info.applyId = o.optLong("applyid");
            info.uid = o.optString("uid");
            info.nickname = o.optString("nickname");
            info.face = o.optString("face");
            info.level = o.optInt("level");
            info.anchorLevel = o.optInt("anchor_level");
            info.verifyType = o.optInt("verified");
            info.applyType = o.optInt("applytype");
            info.applyTime = o.optLong("applytime");
            info.userType = o.optInt("usertype");
            return info;
        }

        /**
         * Writes the same ten keys that fromJson reads, leaving out listIndex.
         */
        JSONObject toJson() throws JSONException {
            JSONObject o = new JSONObject();
            o.put("applyid", applyId);
            o.put("uid", uid);
            o.put("nickname", nickname);
            o.put("face", face);
            o.put("level", level);
            o.put("anchor_level", anchorLevel);
            o.put("verified", verifyType);
            o.put("applytype", applyType);
            o.put("applytime", applyTime);
            o.put("usertype", userType);
            return o;
        }

        /** The same applicant, so that a list of them holds each user once. */
        @Override
        public boolean equals(Object o) {
            // Equality goes by uid alone, so two entries for one user with different apply ids are
            // equal. An entry whose uid is null equals nothing.
            return o instanceof ApplyUserInfo && uid != null && uid.equals(((ApplyUserInfo) o).uid);
        }

        @Override
        public int hashCode() {
            // Matches equals: the hash comes from uid only, so hash-based sets and maps hold one
            // entry per user.
            return uid == null ? 0 : uid.hashCode();
        }
    }

    /**
     * A null array gives an empty list, never null. Entries that are not JSON objects are skipped,
     * so an array of an object, the number 5 and another object yields two applicants.
     */
    static List<ApplyUserInfo> readUsers(JSONArray array) {
        List<ApplyUserInfo> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                if (o != null) {
                    list.add(ApplyUserInfo.fromJson(o));
                }
            }
        }
        return list;
    }

    public static GroupLiveApplyOrCancelData fromJson(JSONObject json) {
        GroupLiveApplyOrCancelData data = new GroupLiveApplyOrCancelData();
        data.type = json.optInt("type");
        data.status = json.optInt("status");
        data.result = json.optInt("result");
        data.count = json.optInt("count");
        data.applyCount = json.optInt("applycount");
        data.groupLiveId = json.optString("groupliveid");
        data.uid = json.optString("uid");
        data.nickName = json.optString("nickname");
        data.faceUrl = json.optString("face");
        data.level = json.optInt("level");
        data.userType = json.optInt("usertype");
        data.position = json.optInt("position");
        data.agree = json.optInt("agree");
        data.verifyType = json.optInt("verified");
        // has tells a missing key, which leaves users null, from a present one. A users value that
        // is present but not an array reaches readUsers as null and becomes an empty list.
        if (json.has("users")) {
            data.users = readUsers(json.optJSONArray("users"));
        }
        return data;
    }

    public void toJson(JSONObject json) throws JSONException {
        json.put("type", type);
        json.put("status", status);
        json.put("result", result);
        json.put("count", count);
        json.put("applycount", applyCount);
        json.put("groupliveid", groupLiveId);
        json.put("uid", uid);
        json.put("nickname", nickName);
        json.put("face", faceUrl);
        json.put("level", level);
        json.put("usertype", userType);
        json.put("position", position);
        json.put("agree", agree);
        json.put("verified", verifyType);
        if (users != null) {
            JSONArray array = new JSONArray();
            for (ApplyUserInfo info : users) {
                // ApplyUserInfo.toJson can throw JSONException. The exception propagates out of
                // this method, leaving json with the top-level fields already written.
                array.put(info.toJson());
            }
            json.put("users", array);
        }
    }
}
