package com.cmcm.user.checkin.presenter.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.cmcm.cmlive.activity.VideoDataInfo;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * What a check-in gave: the rewards, the result type (1 when the week's reward came with it) and
 * the videos to play before the rewards are shown. fromCheckIn is set when it comes from the
 * daily dialog. Handed to the player through its intent.
 */
public class CheckInResult implements Parcelable {
    public int resultType;
    public boolean fromCheckIn;
    public ArrayList<CheckInItem.Reward> rewards = new ArrayList<>();
    public ArrayList<VideoDataInfo> videoList = new ArrayList<>();

    public CheckInResult() {
    }

    protected CheckInResult(Parcel in) {
        resultType = in.readInt();
        fromCheckIn = in.readInt() == 1;
        rewards = in.createTypedArrayList(CheckInItem.Reward.CREATOR);
        videoList = in.createTypedArrayList(VideoDataInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(resultType);
        dest.writeInt(fromCheckIn ? 1 : 0);
        dest.writeTypedList(rewards);
        dest.writeTypedList(videoList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CheckInResult> CREATOR = new Creator<CheckInResult>() {
        @Override
        public CheckInResult createFromParcel(Parcel in) {
            return new CheckInResult(in);
        }

        @Override
        public CheckInResult[] newArray(int size) {
            return new CheckInResult[size];
        }
    };

    /** Reads the reply's data object: its type, rewards and videos. */
    public static CheckInResult parse(JSONObject data) {
        if (data == null) {
            return null;
        }
        CheckInResult result = new CheckInResult();
        result.resultType = data.optInt("type");
        result.rewards = CheckInItem.Reward.parseList(data.optJSONArray("rewards"));
        org.json.JSONArray videos = data.optJSONArray("videos");
        if (videos != null) {
            for (int i = 0; i < videos.length(); i++) {
                VideoDataInfo info = VideoDataInfo.parse(videos.optJSONObject(i));
                if (info != null) {
                    result.videoList.add(info);
                }
            }
        }
        return result;
    }
}
