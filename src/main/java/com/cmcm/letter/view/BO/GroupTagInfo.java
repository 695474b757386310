package com.cmcm.letter.view.BO;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A group tag: the server's tag (tagid, tagname, avatar) or one of the local tag tree, with its
 * pick state on the tag screen. id and tagId, name and tagName hold the same tag.
 */
public class GroupTagInfo implements Parcelable {

    public static final Parcelable.Creator<GroupTagInfo> CREATOR = new Parcelable.Creator<GroupTagInfo>() {
        @Override
        public GroupTagInfo createFromParcel(Parcel in) {
            return new GroupTagInfo(in);
        }

        @Override
        public GroupTagInfo[] newArray(int size) {
            return new GroupTagInfo[size];
        }
    };

    public int id;

    public int tagId;

    public String name;

    public String tagName;

    public String avatar;

    public boolean selected;

    public GroupTagInfo() {
    }

    protected GroupTagInfo(Parcel in) {
        id = in.readInt();
        tagId = in.readInt();
        name = in.readString();
        tagName = in.readString();
        avatar = in.readString();
        selected = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(tagId);
        dest.writeString(name);
        dest.writeString(tagName);
        dest.writeString(avatar);
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
