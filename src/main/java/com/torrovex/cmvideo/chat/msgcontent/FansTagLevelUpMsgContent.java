/*
 * Carries a fan's tag level change as a chat payload tagged app:fanstagchangemsg. On the wire it
 * is a UTF-8 JSON object holding myUid, the tag under myLevelUpTag, and the shared fields written
 * by the base class's common-data helpers. Inside the process it is flattened field by field into
 * a Parcel and rebuilt into a fresh MyFansTag. It is always sent, but it is shown only when the
 * caller's sensibility value is zero or below.
 */
package com.torrovex.cmvideo.chat.msgcontent;

import android.os.Parcel;
import android.os.Parcelable;

import com.cmcm.user.fansTag.bean.MyFansTag;
import com.torrovex.cmvideo.chat.recycler.HeadIcon;
import com.calvatra.immsgmodel.BaseContent;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "app:fanstagchangemsg", flag = 3)
public class FansTagLevelUpMsgContent extends BaseContent {
    public static final Parcelable.Creator<FansTagLevelUpMsgContent> CREATOR = new Parcelable.Creator<FansTagLevelUpMsgContent>() {

        @Override
        public FansTagLevelUpMsgContent[] newArray(int size) {
            return new FansTagLevelUpMsgContent[size];
        }

        @Override
        public FansTagLevelUpMsgContent createFromParcel(Parcel source) {
            return new FansTagLevelUpMsgContent(source);
        }
    };

    private String myUid;//粉丝id
    private MyFansTag mFansTag;//粉丝标签

    /**
     * Decodes the payload as JSON. A missing myUid becomes optString's empty string, and a missing
     * myLevelUpTag passes null to MyFansTag.fromJson. A JSONException is caught, so every field
     * set after the point of failure stays unset, including the common data, which is read last.
     */
    public FansTagLevelUpMsgContent(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            myUid = jsonObject.optString("myUid");
            mFansTag = MyFansTag.fromJson(jsonObject.optJSONObject("myLevelUpTag"));
            readCommonDataFromJson(jsonObject);
        } catch (JSONException e) {
            e.getMessage();
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("myUid", myUid);
            jsonObject.put("myLevelUpTag", MyFansTag.toJson(mFansTag));
            writeCommonDataToJson(jsonObject);
        } catch (JSONException e) {
            e.getMessage();
        }

        try {
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, myUid);
        ParcelUtils.writeToParcel(dest, mFansTag.userInfo);
        ParcelUtils.writeToParcel(dest, mFansTag.getTagUid());
        ParcelUtils.writeToParcel(dest, mFansTag.getTagUrl());
        ParcelUtils.writeToParcel(dest, mFansTag.getTagTxt());
        ParcelUtils.writeToParcel(dest, mFansTag.getTagLevel());
        ParcelUtils.writeToParcel(dest, mFansTag.getTagColorStart());
        ParcelUtils.writeToParcel(dest, mFansTag.getTagColorEnd());
        ParcelUtils.writeToParcel(dest, mFansTag.getTagBorderColor());
        ParcelUtils.writeToParcel(dest, mFansTag.tagExpMax);
        ParcelUtils.writeToParcel(dest, mFansTag.tagExpCur);
        ParcelUtils.writeToParcel(dest, mFansTag.dayExpMax);
        ParcelUtils.writeToParcel(dest, mFansTag.dayExpCur);
        ParcelUtils.writeToParcel(dest, mFansTag.dayExpDown);
        ParcelUtils.writeToParcel(dest, mFansTag.isChosen() ? 1 : 0);

        writeCommonDataToParcel(dest);
    }

    /**
     * Mirrors writeToParcel step by step, with each read taking the next value in the order it was
     * written. tagLevel, dayExpDown and chosen are read as int, and the four experience counters
     * as long. The tag is built new here and filled through setters and fields rather than through
     * fromJson.
     */
    public FansTagLevelUpMsgContent(Parcel in) {
        myUid = ParcelUtils.readFromParcel(in);
        mFansTag = new MyFansTag();
        mFansTag.userInfo = ParcelUtils.readFromParcel(in, HeadIcon.class);
        mFansTag.setTagUid(ParcelUtils.readFromParcel(in));
        mFansTag.setTagUrl(ParcelUtils.readFromParcel(in));
        mFansTag.setTagTxt(ParcelUtils.readFromParcel(in));
        mFansTag.setTagLevel(ParcelUtils.readIntFromParcel(in));
        mFansTag.setTagColorStart(ParcelUtils.readFromParcel(in));
        mFansTag.setTagColorEnd(ParcelUtils.readFromParcel(in));
        mFansTag.setTagBorderColor(ParcelUtils.readFromParcel(in));
        mFansTag.tagExpMax = ParcelUtils.readLongFromParcel(in);
        mFansTag.tagExpCur = ParcelUtils.readLongFromParcel(in);
        mFansTag.dayExpMax = ParcelUtils.readLongFromParcel(in);
        mFansTag.dayExpCur = ParcelUtils.readLongFromParcel(in);
        mFansTag.dayExpDown = ParcelUtils.readIntFromParcel(in);
        mFansTag.chosen = ParcelUtils.readIntFromParcel(in);

        readCommonDataFromParcel(in);
    }

    public String getMyUid() {
        return myUid;
    }

    public void setMyUid(String myUid) {
        this.myUid = myUid;
    }

    public MyFansTag getFansTag() {
        return mFansTag;
    }

    public void setFansTag(MyFansTag fansTag) {
        mFansTag = fansTag;
    }

    @Override
    public double probabilityOfSend(int sendCount) {
        return 1;
    }

    @Override
    public double probabilityOfShow(int sensibilityProb) {
        // Hides the message whenever sensibilityProb is positive. For example, 2 gives 0, while 0
        // or -1 gives 1.
        return sensibilityProb > 0 ? 0 : 1;
    }

}
