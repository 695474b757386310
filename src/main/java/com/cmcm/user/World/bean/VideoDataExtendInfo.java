/*
 * Holds a video's diamond total and its list of paying users, read from JSON and passable between
 * Android components as a Parcelable. Two parse overloads, one taking raw text and one a
 * JSONObject, fill the same fields in the same way. The text form returns null for empty text, and
 * an empty instance for text that is not valid JSON. The nested OutlayListBean keeps each user's
 * values as strings and writes and reads them in one fixed order.
 */
package com.cmcm.user.World.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoDataExtendInfo implements Parcelable {
    public int diamondNum;
    /**
     * Left null by the no-argument constructor. Set to a list, possibly empty, when a parse call
     * gets a non-null JSON object.
     */
    public List<OutlayListBean> outlayList;

    public VideoDataExtendInfo() {
    }

    protected VideoDataExtendInfo(Parcel in) {
        this.diamondNum = in.readInt();
        // The read order, int then typed list, must match writeToParcel, or the values shift.
        this.outlayList = in.createTypedArrayList(OutlayListBean.CREATOR);
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.diamondNum);
        // writeTypedList also accepts null, and createTypedArrayList then reads the list back as
        // null.
        dest.writeTypedList(this.outlayList);
    }

    @Override public int describeContents() {
        return 0;
    }

    public static final Creator<VideoDataExtendInfo> CREATOR =
            new Creator<VideoDataExtendInfo>() {
                @Override
                public VideoDataExtendInfo createFromParcel(Parcel source) {
                    return new VideoDataExtendInfo(source);
                }

                @Override
                public VideoDataExtendInfo[] newArray(int size) {
                    return new VideoDataExtendInfo[size];
                }
            };

    public static VideoDataExtendInfo parse(String json) {
        if(TextUtils.isEmpty(json)){
            return null;
        }
        JSONObject object = null;
        try {
            object = new JSONObject(json);
        } catch (JSONException e) {
            // A parse error is only logged. The method then returns an empty instance with
            // diamondNum 0 and outlayList null, not null.
            e.printStackTrace();
        }

        VideoDataExtendInfo videoDataExtendInfo = new VideoDataExtendInfo();
        if (object == null){
            return videoDataExtendInfo;
        }

        // optInt gives 0 when the key is missing, and also turns a numeric string such as "12"
        // into 12.
        videoDataExtendInfo.diamondNum = object.optInt("diamond_num");
        JSONArray jsonArray = object.optJSONArray("outlay_list");
        List<OutlayListBean> outlayList = new ArrayList<>();
        // Entries that are not JSON objects are skipped, so the list can be shorter than the
        // array. For example, [object, "x", object] gives two beans.
        if (jsonArray != null && jsonArray.length() > 0){
            for (int i = 0 ; i < jsonArray.length(); i ++){
                OutlayListBean outlayListBean = new OutlayListBean();
                JSONObject outlayJson =jsonArray.optJSONObject(i);
                if (outlayJson != null && outlayJson instanceof JSONObject){
                    outlayListBean.uid=outlayJson.optString("uid");
                    outlayListBean.face=outlayJson.optString("face");
                    outlayListBean.level=outlayJson.optString("level");
                    outlayListBean.rank=outlayJson.optString("rank");
                    outlayListBean.anchorLevel=outlayJson.optString("anchor_level");
                    outlayListBean.nickName=outlayJson.optString("nick_name");
                    // Each user's diamond count is kept as a string, while the outer total is an
                    // int.
                    outlayListBean.diamondNum=outlayJson.optString("diamond_num");
                    outlayListBean.crownImage=outlayJson.optString("crown_image");
                    outlayList.add(outlayListBean);
                }
            }
        }
        videoDataExtendInfo.outlayList = outlayList;

        return videoDataExtendInfo;
    }

    /**
     * Works the same as the text overload. A null object gives an empty instance with diamondNum 0
     * and outlayList null.
     */
    public static VideoDataExtendInfo parse(JSONObject object) {
        VideoDataExtendInfo videoDataExtendInfo = new VideoDataExtendInfo();
        if (object == null){
            return videoDataExtendInfo;
        }

        videoDataExtendInfo.diamondNum = object.optInt("diamond_num");
        JSONArray jsonArray = object.optJSONArray("outlay_list");
        List<OutlayListBean> outlayList = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0){
            for (int i = 0 ; i < jsonArray.length(); i ++){
                OutlayListBean outlayListBean = new OutlayListBean();
                JSONObject outlayJson =jsonArray.optJSONObject(i);
                if (outlayJson != null && outlayJson instanceof JSONObject){
                    outlayListBean.uid=outlayJson.optString("uid");
                    outlayListBean.face=outlayJson.optString("face");
                    outlayListBean.level=outlayJson.optString("level");
                    outlayListBean.rank=outlayJson.optString("rank");
                    outlayListBean.anchorLevel=outlayJson.optString("anchor_level");
                    outlayListBean.nickName=outlayJson.optString("nick_name");
                    outlayListBean.diamondNum=outlayJson.optString("diamond_num");
                    outlayListBean.crownImage=outlayJson.optString("crown_image");
                    outlayList.add(outlayListBean);
                }
            }
        }
        videoDataExtendInfo.outlayList = outlayList;

        return videoDataExtendInfo;
    }

    public static class OutlayListBean implements Parcelable {
        /**
         * parse in the enclosing class sets the private fields directly, which Java allows for a
         * nested class.
         */
        private String uid;
        public String face;
        private String level;
        public String rank;
        private String anchorLevel;
        private String nickName;
        private String diamondNum;
        public String crownImage;

        public OutlayListBean() {
        }

        protected OutlayListBean(Parcel in) {
            // Fields are read in the order rank, uid, nickName, face, level, anchorLevel,
            // diamondNum, crownImage. This must mirror writeToParcel, because reordering either
            // side swaps values between fields.
            this.rank = in.readString();
            this.uid = in.readString();
            this.nickName = in.readString();
            this.face = in.readString();
            this.level = in.readString();
            this.anchorLevel = in.readString();
            this.diamondNum = in.readString();
            this.crownImage = in.readString();
        }

        @Override public void writeToParcel(Parcel dest, int flags) {
            // Any change to this write order must be matched in the Parcel constructor.
            dest.writeString(this.rank);
            dest.writeString(this.uid);
            dest.writeString(this.nickName);
            dest.writeString(this.face);
            dest.writeString(this.level);
            dest.writeString(this.anchorLevel);
            dest.writeString(this.diamondNum);
            dest.writeString(this.crownImage);
        }

        @Override public int describeContents() {
            return 0;
        }

        public static final Creator<OutlayListBean> CREATOR =
                new Creator<OutlayListBean>() {
                    @Override
                    public OutlayListBean createFromParcel(Parcel source) {
                        return new OutlayListBean(source);
                    }

                    @Override
                    public OutlayListBean[] newArray(int size) {
                        return new OutlayListBean[size];
                    }
                };
    }
}
