/*
 * Holds a family's level, rank, group detail, members and join time, and passes them through an
 * Android Parcel.
 */
package com.cmcm.letter.view.BO;

import android.os.Parcel;
import android.os.Parcelable;

import com.cmcm.letter.data.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class MyFamInfo implements Parcelable {

    public int level;
    public int rank;
    public GroupDetailBo groupDetail = new GroupDetailBo();
    public List<UserInfo> members = new ArrayList<UserInfo>();
    public long joinTime ;

    /**
     * Not written to the Parcel, so a copy rebuilt by the Parcel constructor has payload null.
     */
    public Object payload;
    public boolean enabled = true;

    /**
     * Reads fields in the same order writeToParcel writes them; changing one side alone misreads
     * every later field.
     */
    protected MyFamInfo(Parcel in) {
        level = in.readInt();
        rank = in.readInt();
        groupDetail = in.readParcelable(GroupDetailBo.class.getClassLoader());
        members = in.createTypedArrayList(UserInfo.CREATOR);
        joinTime = in.readLong();
        enabled = in.readByte() != 0;
    }

    public MyFamInfo() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(level);
        dest.writeInt(rank);
        dest.writeParcelable(groupDetail, flags);
        dest.writeTypedList(members);
        dest.writeLong(joinTime);
        // The boolean travels as one byte, 1 for true and 0 for false, and is read back as true
        // for any nonzero value.
        dest.writeByte((byte) (enabled ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MyFamInfo> CREATOR = new Creator<MyFamInfo>() {
        @Override
        public MyFamInfo createFromParcel(Parcel in) {
            return new MyFamInfo(in);
        }

        @Override
        public MyFamInfo[] newArray(int size) {
            return new MyFamInfo[size];
        }
    };
}
