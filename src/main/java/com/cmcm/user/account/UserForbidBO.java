/*
 * Holds the details of a ban and carries them between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must write and read the same fields in the same order:
 * four strings, a long, three ints, two more strings and the image list. If the order differs,
 * every later field is read wrongly. Strings start empty and the image list starts as an empty
 * list, though a parcel may set them to null.
 */
package com.cmcm.user.account;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Why an account or a live was banned, as the server's 444 reply or a live's forbid_info tells it:
 * the user, the ban type and sub type (the reason), the warning text and the evidence images.
 */
public class UserForbidBO implements Parcelable {
    public String uid = "";
    public String nickname = "";
    public String face = "";
    public String shortId = "";
    public long lastTime;
    public int type;
    public int subType;
    public int descType;
    public String text = "";
    public String warningMsg = "";
    public List<String> images = new ArrayList<>();

    public UserForbidBO() {
    }

    protected UserForbidBO(Parcel in) {
        uid = in.readString();
        nickname = in.readString();
        face = in.readString();
        shortId = in.readString();
        lastTime = in.readLong();
        type = in.readInt();
        subType = in.readInt();
        descType = in.readInt();
        text = in.readString();
        warningMsg = in.readString();
        // createStringArrayList reads back the list that writeStringList wrote; a null list
        // written there reads back as null, which getImageList covers.
        images = in.createStringArrayList();
    }

    public final String getUid() {
        return uid;
    }

    /** Never null. */
    public final List<String> getImageList() {
        return images == null ? new ArrayList<String>() : images;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(nickname);
        dest.writeString(face);
        dest.writeString(shortId);
        dest.writeLong(lastTime);
        dest.writeInt(type);
        dest.writeInt(subType);
        dest.writeInt(descType);
        dest.writeString(text);
        dest.writeString(warningMsg);
        dest.writeStringList(images);
    }

    public static final Creator<UserForbidBO> CREATOR = new Creator<UserForbidBO>() {
        @Override
        public UserForbidBO createFromParcel(Parcel in) {
            return new UserForbidBO(in);
        }

        @Override
        public UserForbidBO[] newArray(int size) {
            return new UserForbidBO[size];
        }
    };
}
