/*
 * Carries a short video and its title through a Parcel. The title goes after every field VidInfo
 * writes and is read back in the same place, so the two orders must stay matched.
 */
package com.cmcm.shortvideo.presenter;

import android.os.Parcel;

/**
 * A short video to be published with a title (a room's recording, the short-video editor's
 * result).
 */
public class PublishVidInfo extends VidInfo {

    public String title;

    public PublishVidInfo() {
    }

    protected PublishVidInfo(Parcel in) {
        super(in);
        // Read last, mirroring writeToParcel; a title that was null when written comes back null.
        title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(title);
    }

    public static final Creator<PublishVidInfo> CREATOR = new Creator<PublishVidInfo>() {
        @Override
        public PublishVidInfo createFromParcel(Parcel in) {
            return new PublishVidInfo(in);
        }

        @Override
        public PublishVidInfo[] newArray(int size) {
            return new PublishVidInfo[size];
        }
    };
}
