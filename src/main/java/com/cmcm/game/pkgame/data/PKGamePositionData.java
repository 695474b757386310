/*
 * Holds one PK match's participants, a shared info block, and the PK and punishment times; it can
 * be parsed from a server JSON message and passed through a Parcel. parseJson builds users in one
 * of two ways: for pkType 2 from the top-level "score" array, and otherwise from the "userinfo"
 * array inside the "tqavinfo" string, with matching score entries laid over them. It then fills
 * strike, timing, gift and score fields on infoData. It returns null when the message has neither
 * source or yields no users.
 */
package com.cmcm.game.pkgame.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cm.common.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PKGamePositionData implements Parcelable {
    public List<PKGameUserData> userList = new ArrayList<>();
    public PKGameInfoData infoData = new PKGameInfoData();
    public long pkTime;
    public long punishTime;
    public int pkType = 0;

    public PKGamePositionData() {
    }

    /**
     * Must read in writeToParcel's order: users, info, pkTime, punishTime, pkType. readTypedList
     * fills the list created by the field initializer.
     */
    public PKGamePositionData(Parcel in) {
        in.readTypedList(userList, PKGameUserData.CREATOR);
        infoData = in.readParcelable(PKGameInfoData.class.getClassLoader());
        pkTime = in.readLong();
        punishTime = in.readLong();
        pkType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(userList);
        dest.writeParcelable(infoData, flags);
        dest.writeLong(pkTime);
        dest.writeLong(punishTime);
        dest.writeInt(pkType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PKGamePositionData> CREATOR = new Creator<PKGamePositionData>() {
        @Override
        public PKGamePositionData createFromParcel(Parcel in) {
            return new PKGamePositionData(in);
        }

        @Override
        public PKGamePositionData[] newArray(int size) {
            return new PKGamePositionData[size];
        }
    };

    public static PKGamePositionData parseJson(JSONObject json) {
        try {
            // && binds tighter than ||, so this reads: null, or (no "tqavinfo" key and pkType 0).
            // A pkType 0 message that has the key passes here and is checked again below for an
            // empty value.
            if (json == null || !json.has("tqavinfo") && json.optInt("pkType", 0) == 0) {
                return null;
            }
            PKGamePositionData data = new PKGamePositionData();
            String tqavInfo = json.optString("tqavinfo");
            int pkType = json.optInt("pkType",0);
            // Catches a present but empty tqavinfo with pkType 0, which the first check lets
            // through.
            if (StringUtil.isEmpty(tqavInfo) && pkType == 0) {
                return null;
            }
            data.pkType = pkType;
            // pkType 2 builds users only from the top-level "score" array and ignores tqavinfo, so
            // infoData's title and punish stay unset. Non-object entries are skipped, and no
            // interview or stream values are set. Keys differ from the other branch: "winstreak"
            // and "face" here versus "winstreakcount" and "headurl" there.
            if (pkType == 2){
                JSONArray scores = json.optJSONArray("score");
                for (int i = 0; scores != null && i < scores.length(); i++){
                    JSONObject score = scores.optJSONObject(i);
                    if (score != null){
                        PKGameUserData userData = new PKGameUserData();
                        userData.uid = score.optString("uid");
                        userData.mark = score.optInt("score");
                        userData.videoId = score.optString("vid");
                        userData.winStreakCount = score.optInt("winstreak");
                        userData.nickname = score.optString("nickname");
                        userData.headUrl = score.optString("face");
                        data.userList.add(userData);
                    }
                }
            }else if (!TextUtils.isEmpty(tqavInfo)) {
                // Any other pkType with a non-empty tqavinfo parses that string as a nested JSON
                // object; a malformed string throws JSONException and the method returns null.
                JSONObject tqavinfo = new JSONObject(json.optString("tqavinfo"));
                JSONArray scores = json.optJSONArray("score");
                data.infoData.pkTitle = tqavinfo.optString("pktitle");
                data.infoData.punish = tqavinfo.optString("punish");
                JSONArray array = tqavinfo.optJSONArray("userinfo");

                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        // Each userinfo entry must be an object: optJSONObject gives null for
                        // anything else, and the reads below then throw an exception that the
                        // JSONException catch does not handle.
                        JSONObject object = array.optJSONObject(i);
                        PKGameUserData userData = new PKGameUserData();
                        userData.interviewX = object.optInt("interviewx");
                        userData.interviewY = object.optInt("interviewy");
                        userData.interviewWidth = object.optInt("interviewwidth");
                        userData.interviewHeight = object.optInt("interviewheight");
                        userData.streamWidth = object.optInt("streamwidth");
                        userData.streamHeight = object.optInt("streamheight");
                        userData.uid = object.optString("uid");
                        userData.headUrl = object.optString("headurl");
                        userData.nickname = object.optString("name");
                        userData.mark = object.optInt("score");
                        userData.videoId = object.optString("vid");
                        // Score entries override the userinfo values for the user with the same
                        // uid, case ignored. "vid" replaces videoId only when it is non-empty.
                        for (int j = 0; scores != null && j < scores.length(); j++) {
                            // getJSONObject throws for a non-object score entry, which ends the
                            // whole parse with null. If several entries share the uid, the last
                            // one read wins, except that an empty "vid" never clears an earlier
                            // one.
                            if(userData.uid.equalsIgnoreCase(scores.getJSONObject(j).optString("uid"))){
                                userData.mark = scores.getJSONObject(j).optInt("score");
                                userData.setTopThree(scores.getJSONObject(j).optJSONArray("topthree"));
                                userData.streamId = scores.getJSONObject(j).optString("streamid");
                                userData.winStreakCount = scores.getJSONObject(j).optInt("winstreakcount");
                                String newLiveId = scores.getJSONObject(j).optString("vid");
                                if (!TextUtils.isEmpty(newLiveId)) {
                                    userData.videoId = newLiveId;
                                }
                            }
                        }
                        data.userList.add(userData);
                    }
                }
            } else {
                // Reached for a pkType other than 0 and 2 with an empty tqavinfo, for example
                // pkType 1 and no tqavinfo key.
                return null;
            }

            // Covers both branches; for example, a pkType 2 message with a missing or empty
            // "score" array returns null.
            if (data.userList.size() <= 0) {
                return null;
            }

            ArrayList<PKStrikeInfoData> strikes = new ArrayList<>();
            JSONArray strikeArray = json.optJSONArray("strike");
            PKStrikeInfoData strikeInfoData;
            // strikeList is always replaced, so it ends up empty rather than null when "strike" is
            // absent.
            for (int i = 0; strikeArray != null && i < strikeArray.length(); i++) {
                strikeInfoData = new PKStrikeInfoData();
                strikeInfoData.duration = strikeArray.optJSONObject(i).optInt("duration");
                strikeInfoData.ratio = strikeArray.optJSONObject(i).optString("ratio");
                strikeInfoData.startTime = strikeArray.optJSONObject(i).optInt("starttime");
                strikes.add(strikeInfoData);
            }
            data.infoData.strikeList = strikes;

            // optInt values widen into the long fields; "pktime" feeds both the top level and
            // infoData, while "punishtime" is kept only at the top level.
            data.pkTime = json.optInt("pktime");
            data.punishTime = json.optInt("punishtime");
            data.infoData.pkTime = json.optInt("pktime");
            data.infoData.ttl = json.optInt("ttl");
            data.infoData.pkId = json.optString("pkid");
            data.infoData.punishTtl = json.optInt("punish_ttl");
            data.infoData.backUrl = json.optString("back_url");
            data.infoData.pkType = pkType;
            // The gift is built only when "giftinfo" is an object; otherwise punishGift keeps
            // whatever PKGameInfoData starts with.
            if (json.optJSONObject("giftinfo") != null) {
                PKPunishGift gift = new PKPunishGift();
                JSONObject gifts = json.optJSONObject("giftinfo");
                gift.giftId = gifts.optInt("giftid");
                gift.giftName = gifts.optString("giftname");
                gift.giftUrl = gifts.optString("gifturl");
                gift.giftEffect = gifts.optInt("gifteffect");
                gift.giftPrice = gifts.optInt("giftprice");
                data.infoData.punishGift = gift;
            }
            data.infoData.maxScore = json.optInt("maxscore");
            data.infoData.curScore = json.optInt("curscore");
            return data;
        } catch (JSONException e) {
            return null;
        }
    }
}
