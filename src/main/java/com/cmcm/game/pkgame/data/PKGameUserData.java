/*
 * Describes one PK participant: identity, score, win state, top-three supporters and, for
 * interview layouts, a placement and stream size. It is filled from JSON by updateFromJson and
 * setTopThree, or field by field by PKGamePositionData.parseJson. toJson writes it back out, and
 * it moves between components as a Parcelable. The parcel constructor reads exactly the sequence
 * writeToParcel writes, so both must change together. updateFromJson assigns each field it reads,
 * and a key missing from the message resets that field to optString's "" or optInt's 0.
 */
package com.cmcm.game.pkgame.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cmcm.game.pkgame.Pklog;

import io.rong.common.ParcelUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PKGameUserData implements Parcelable {

    /**
     * Used by readTypedList, for example in PKGamePositionData, to rebuild each user from a
     * Parcel.
     */
    public static final Creator<PKGameUserData> CREATOR = new Creator<PKGameUserData>() {
        @Override
        public PKGameUserData createFromParcel(Parcel in) {
            return new PKGameUserData(in);
        }


        @Override
        public PKGameUserData[] newArray(int size) {
            return new PKGameUserData[size];
        }
    };

    /**
     * Interview placement and, below it, the source stream size; these are set from the lowercase
     * "interview*" and "stream*" keys by updateFromJson and parseJson.
     */
    public int interviewX;
    public int interviewY;
    public int interviewWidth;
    public int interviewHeight;
    public int streamWidth;
    public int streamHeight;
    public String uid;
    public String headUrl;
    public String nickname;
    public int level;
    public String sex;
    /**
     * The PK score: read from the "score" key by updateFromJson and parseJson, but written by
     * toJson under "mark".
     */
    public int mark;
    /**
     * isWinner treats only a value of exactly 1 as a win; the default 0 and any other value are
     * not.
     */
    public int win;
    /** The head frame drawn over the user's face. */
    public String maskUrl;
    public int anchorLevel;
    public String bestSupporter;
    public String roomId;
    public int incr;
    /** The id of the user's live (its "vid"). */
    public String videoId;
    /**
     * Non-null after either constructor; setTopThree replaces it with a fresh list, which is empty
     * for a null array.
     */
    public ArrayList<TopUserInfo> topThreeList;
    public int diamonds;
    public int isVerified;
    public int watchNum;
    public int winStreakCount;
    public String streamId;
    public String wornBadge;
    public int rankScore;
    /** The viewers' votes for this side of the PK. */
    public int votes;

    /**
     * Writes a fixed sequence that the Parcel constructor reads back one for one; the interview
     * values go height, y, x, width rather than in field order. roomId, watchNum and score are
     * never written, so after a parcel round trip they are null or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, uid);
        ParcelUtils.writeToParcel(dest, headUrl);
        ParcelUtils.writeToParcel(dest, nickname);
        ParcelUtils.writeToParcel(dest, level);
        ParcelUtils.writeToParcel(dest, sex);
        ParcelUtils.writeToParcel(dest, mark);
        ParcelUtils.writeToParcel(dest, win);
        ParcelUtils.writeToParcel(dest, maskUrl);
        ParcelUtils.writeToParcel(dest, winStreakCount);
        ParcelUtils.writeToParcel(dest, anchorLevel);
        ParcelUtils.writeToParcel(dest, bestSupporter);
        ParcelUtils.writeToParcel(dest, videoId);
        ParcelUtils.writeToParcel(dest, incr);
        dest.writeTypedList(topThreeList);
        ParcelUtils.writeToParcel(dest, diamonds);
        ParcelUtils.writeToParcel(dest, isVerified);
        ParcelUtils.writeToParcel(dest, anchorLevel);
        ParcelUtils.writeToParcel(dest, bestSupporter);
        ParcelUtils.writeToParcel(dest, wornBadge);
        // 这几个分别为访谈节目及视频流
        ParcelUtils.writeToParcel(dest, interviewHeight);
        ParcelUtils.writeToParcel(dest, interviewY);
        ParcelUtils.writeToParcel(dest, interviewX);
        ParcelUtils.writeToParcel(dest, interviewWidth);
        ParcelUtils.writeToParcel(dest, streamWidth);
        ParcelUtils.writeToParcel(dest, streamHeight);
        ParcelUtils.writeToParcel(dest, streamId);
        ParcelUtils.writeToParcel(dest, rankScore);
        ParcelUtils.writeToParcel(dest, votes);
    }

    /**
     * toJson writes this under "score" and toString shows it, while updateFromJson stores the
     * incoming "score" in mark instead.
     */
    private int score;

    /**
     * Starts topThreeList empty so callers can iterate over it without a null check.
     */
    public PKGameUserData() {
        topThreeList = new ArrayList<>();
    }

    /**
     * Reads back, step for step, what writeToParcel wrote. topThreeList is created first because
     * readTypedList fills an existing list rather than returning one.
     */
    protected PKGameUserData(Parcel in) {
        uid = ParcelUtils.readFromParcel(in);
        headUrl = ParcelUtils.readFromParcel(in);
        nickname = ParcelUtils.readFromParcel(in);
        level = ParcelUtils.readIntFromParcel(in);
        sex = ParcelUtils.readFromParcel(in);
        mark = ParcelUtils.readIntFromParcel(in);
        win = ParcelUtils.readIntFromParcel(in);
        maskUrl = ParcelUtils.readFromParcel(in);
        winStreakCount = ParcelUtils.readIntFromParcel(in);
        anchorLevel = ParcelUtils.readIntFromParcel(in);
        bestSupporter = ParcelUtils.readFromParcel(in);
        videoId = ParcelUtils.readFromParcel(in);
        incr = ParcelUtils.readIntFromParcel(in);
        topThreeList = new ArrayList<>();
        in.readTypedList(topThreeList, TopUserInfo.CREATOR);
        diamonds = ParcelUtils.readIntFromParcel(in);
        isVerified = ParcelUtils.readIntFromParcel(in);
        anchorLevel = ParcelUtils.readIntFromParcel(in);
        bestSupporter = ParcelUtils.readFromParcel(in);
        wornBadge = ParcelUtils.readFromParcel(in);
        interviewHeight = ParcelUtils.readIntFromParcel(in);
        interviewY = ParcelUtils.readIntFromParcel(in);
        interviewX = ParcelUtils.readIntFromParcel(in);
        interviewWidth = ParcelUtils.readIntFromParcel(in);
        streamWidth = ParcelUtils.readIntFromParcel(in);
        streamHeight = ParcelUtils.readIntFromParcel(in);
        streamId = ParcelUtils.readFromParcel(in);
        rankScore = ParcelUtils.readIntFromParcel(in);
        votes = ParcelUtils.readIntFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Null or empty input leaves the object untouched. Otherwise it logs the raw message and reads
     * every key with opt*, so absent keys give "" or 0. Only invalid JSON throws, and it is caught
     * before any field changes. topThreeList, isVerified, wornBadge and roomId are never touched.
     */
    public final void updateFromJson(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        Pklog.log("PKGameUserData", jsonStr);
        try {
            JSONObject user = new JSONObject(jsonStr);
            uid = user.optString("uid");
            // "headurl" wins whenever the key exists, even with an empty value; "face" is read
            // only when it is absent.
            if (user.has("headurl")) {
                headUrl = user.optString("headurl");
            } else {
                headUrl = user.optString("face");
            }
            nickname = user.optString("nickname");
            level = user.optInt("level");
            sex = user.optString("sex");
            mark = user.optInt("score");
            rankScore = user.optInt("rank_score");
            votes = user.optInt("votes");
            win = user.optInt("win");
            maskUrl = user.optString("maskUrl");
            diamonds = user.optInt("diamonds");
            watchNum = user.optInt("watchnum");
            winStreakCount = user.optInt("winstreakcount");
            anchorLevel = user.optInt("anchor_level");
            bestSupporter = user.optString("assists_name");
            // Same rule: a present "vid", even an empty one, is used; "live_id" is read only when
            // "vid" is absent.
            if (user.has("vid")) {
                videoId = user.optString("vid");
            } else {
                videoId = user.optString("live_id");
            }
            incr = user.optInt("incr");
            interviewX = user.optInt("interviewx");
            interviewY = user.optInt("interviewy");
            interviewWidth = user.optInt("interviewwidth");
            interviewHeight = user.optInt("interviewheight");
            streamWidth = user.optInt("streamwidth");
            streamHeight = user.optInt("streamheight");
            streamId = user.optString("streamid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Most keys match what updateFromJson reads, but mark goes out as "mark" and the private score
     * as "score". Passing this output back to updateFromJson therefore sets mark from score. A
     * null string field leaves its key out, because JSONObject.put removes the mapping for a null
     * value.
     */
    public final String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uid);
            jsonObject.put("headurl", headUrl);
            jsonObject.put("nickname", nickname);
            jsonObject.put("level", level);
            jsonObject.put("sex", sex);
            jsonObject.put("mark", mark);
            jsonObject.put("win", win);
            jsonObject.put("maskUrl", maskUrl);
            jsonObject.put("winstreakcount", winStreakCount);
            jsonObject.put("anchor_level", anchorLevel);
            jsonObject.put("assists_name", bestSupporter);
            jsonObject.put("vid", videoId);
            jsonObject.put("incr", incr);
            jsonObject.put("topthree", topThreeList);
            jsonObject.put("diamonds", diamonds);
            jsonObject.put("is_verified", isVerified);
            jsonObject.put("anchor_level", anchorLevel);
            jsonObject.put("worn_badge", wornBadge);
            jsonObject.put("interviewheight", interviewHeight);
            jsonObject.put("interviewy", interviewY);
            jsonObject.put("interviewx", interviewX);
            jsonObject.put("interviewwidth", interviewWidth);
            jsonObject.put("streamwidth", streamWidth);
            jsonObject.put("streamheight", streamHeight);
            jsonObject.put("streamid", streamId);
            jsonObject.put("score", score);
            jsonObject.put("rank_score", rankScore);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    @Override
    public String toString() {
        return "PKGameUserData{" +
                "uid='" + uid + '\'' +
                ", headurl='" + headUrl + '\'' +
                ", nickname='" + nickname + '\'' +
                ", level=" + level +
                ", sex='" + sex + '\'' +
                ", mark=" + mark +
                ", vid='" + videoId + '\'' +
                ", win=" + win +
                ", maskUrl=" + maskUrl +
                ", roomid='" + roomId + '\'' +
                ", watchNum=" + watchNum +
                ", diamonds=" + diamonds +
                ", is_verified=" + isVerified +
                ", anchor_level=" + anchorLevel +
                ", bestsupporter='" + bestSupporter + '\'' +
                ", incr=" + incr +
                ", topThreeList=" + topThreeList +
                ", winstreakcount=" + winStreakCount +
                ", streamId=" + streamId +
                ", score=" + score +
                '}';
    }

    /**
     * Builds a new list from each entry's logo, uid and score and then swaps it in, so a null
     * array clears the list to empty. Every entry must be an object, since optJSONObject gives
     * null otherwise and the reads throw.
     */
    public final void setTopThree(JSONArray topThree) {
        ArrayList<TopUserInfo> list = new ArrayList<>();
        if (topThree != null) {
            for (int i = 0; i < topThree.length(); i++) {
                TopUserInfo user = new TopUserInfo();
                user.logo = topThree.optJSONObject(i).optString("logo");
                user.uid = topThree.optJSONObject(i).optString("uid");
                user.score = topThree.optJSONObject(i).optInt("score");
                list.add(user);
            }

        }
        topThreeList = list;
    }

    public final boolean isWinner() {
        return win == 1;
    }
}
