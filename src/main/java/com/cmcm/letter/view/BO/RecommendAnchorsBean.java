/*
 * Describes one recommended anchor parsed from a JSON object and passed between Android components
 * as a Parcelable. fromJson fills the fields from their JSON keys, some in snake_case and some in
 * camelCase. The Parcel constructor and writeToParcel move the same sixteen fields in the same
 * order, so a field added to one must be added to the other at the same position.
 */
package com.cmcm.letter.view.BO;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class RecommendAnchorsBean implements Parcelable {

    public String face;
    public String bigFace;
    private String cmOpenid;
    private String countryCode;
    /**
     * Kept as the raw JSON string, not parsed to a boolean.
     */
    private String isVerified;
    /**
     * Read with optLong, so a missing or non-numeric value becomes 0.
     */
    private long lastUpdateTime;
    private String model;
    private String shortId;
    public String uname;
    private String usign;
    public String nickname;
    public String uid;
    private String project;
    private String ship;
    public int anchorLevel;
    public String liveStatus;

    /**
     * A null object yields a bean with null strings and zero numbers, while a present object gets
     * empty strings from optString for missing keys, so callers can see either null or "" for an
     * absent value.
     */
    public static RecommendAnchorsBean fromJson(JSONObject jsonObject) {
        RecommendAnchorsBean bean = new RecommendAnchorsBean();
        if(jsonObject != null) {
            bean.face = jsonObject.optString("face");
            bean.bigFace = jsonObject.optString("big_face");
            bean.cmOpenid = jsonObject.optString("cm_openid");
            bean.countryCode = jsonObject.optString("countryCode");
            bean.isVerified = jsonObject.optString("is_verified");
            bean.lastUpdateTime = jsonObject.optLong("last_update_time");
            bean.model = jsonObject.optString("model");
            bean.shortId = jsonObject.optString("short_id");
            bean.uname = jsonObject.optString("uname");
            bean.usign = jsonObject.optString("usign");
            bean.nickname = jsonObject.optString("nickname");
            bean.uid= jsonObject.optString("uid");
            bean.project = jsonObject.optString("project");
            bean.ship = jsonObject.optString("ship");
            // optInt gives 0 when anchor_level is missing or not a number.
            bean.anchorLevel = jsonObject.optInt("anchor_level");
            bean.liveStatus = jsonObject.optString("liveStatus");
        }
        return bean;
    }

    public RecommendAnchorsBean() {
    }

    @Override
    public String toString() {
        // Labels use the JSON key names rather than the Java field names.
        return "RecommendAnchorsBean{" +
                "face='" + face + '\'' +
                ", big_face='" + bigFace + '\'' +
                ", cm_openid='" + cmOpenid + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", is_verified='" + isVerified + '\'' +
                ", last_update_time=" + lastUpdateTime +
                ", model='" + model + '\'' +
                ", short_id='" + shortId + '\'' +
                ", uname='" + uname + '\'' +
                ", usign='" + usign + '\'' +
                ", nickname='" + nickname + '\'' +
                ", uid='" + uid + '\'' +
                ", project='" + project + '\'' +
                ", ship='" + ship + '\'' +
                ", liveStatus='" + liveStatus + '\'' +
                '}';
    }

    /**
     * Reads in writeToParcel's order: strings, with lastUpdateTime as a long right after
     * isVerified and anchorLevel as an int right before liveStatus.
     */
    protected RecommendAnchorsBean(Parcel in) {
        face = in.readString();
        bigFace = in.readString();
        cmOpenid = in.readString();
        countryCode = in.readString();
        isVerified = in.readString();
        lastUpdateTime = in.readLong();
        model = in.readString();
        shortId = in.readString();
        uname = in.readString();
        usign = in.readString();
        nickname = in.readString();
        uid = in.readString();
        project = in.readString();
        ship = in.readString();
        anchorLevel = in.readInt();
        liveStatus = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the layout the Parcel constructor expects; a null string is written and
        // read back as null.
        dest.writeString(face);
        dest.writeString(bigFace);
        dest.writeString(cmOpenid);
        dest.writeString(countryCode);
        dest.writeString(isVerified);
        dest.writeLong(lastUpdateTime);
        dest.writeString(model);
        dest.writeString(shortId);
        dest.writeString(uname);
        dest.writeString(usign);
        dest.writeString(nickname);
        dest.writeString(uid);
        dest.writeString(project);
        dest.writeString(ship);
        dest.writeInt(anchorLevel);
        dest.writeString(liveStatus);
    }

    /**
     * Rebuilds single instances and arrays from a Parcel, as the Parcelable contract requires.
     */
    public static final Creator<RecommendAnchorsBean> CREATOR = new Creator<RecommendAnchorsBean>() {
        @Override
        public RecommendAnchorsBean createFromParcel(Parcel in) {
            return new RecommendAnchorsBean(in);
        }

        @Override
        public RecommendAnchorsBean[] newArray(int size) {
            return new RecommendAnchorsBean[size];
        }
    };
}
