package com.cmcm.user.account.social.view.BO;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One linked account (Facebook, Twitter, phone, email...) of a user, as the bind server lists it
 * and the local table keeps it.
 */
public class SnsAccountBO implements Parcelable {
    /** The kind, one of SocialConst.SnsName's values. */
    public String snsName = "";
    /** The app user it is linked to. */
    public String uid = "";
    /** The id, name and page of the account on its network. */
    public String snsUid = "";
    public String userName = "";
    public String snsLink = "";
    public String snsAccessToken = "";
    /** "1" while linked. */
    public String bindStatus = "";
    /** "1" when shown on the profile. */
    public String isPublic = "";
    public String extra = "";
    /** 1 for a phone that received a code, not one only typed in. */
    public int isRealMobile;
    /** Profile details the network gave, sent along when the link is reported. */
    public String work = "";
    public String school = "";
    public String interest = "";

    public SnsAccountBO() {
    }

    public SnsAccountBO(String snsName, String uid, String snsUid, String userName, String snsLink,
                        String snsAccessToken, String bindStatus, String isPublic, String extra) {
        this.snsName = snsName;
        this.uid = uid;
        this.snsUid = snsUid;
        this.userName = userName;
        this.snsLink = snsLink;
        this.snsAccessToken = snsAccessToken;
        this.bindStatus = bindStatus;
        this.isPublic = isPublic;
        this.extra = extra;
    }

    protected SnsAccountBO(Parcel in) {
        snsName = in.readString();
        uid = in.readString();
        snsUid = in.readString();
        userName = in.readString();
        snsLink = in.readString();
        snsAccessToken = in.readString();
        bindStatus = in.readString();
        isPublic = in.readString();
        extra = in.readString();
        isRealMobile = in.readInt();
        work = in.readString();
        school = in.readString();
        interest = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(snsName);
        dest.writeString(uid);
        dest.writeString(snsUid);
        dest.writeString(userName);
        dest.writeString(snsLink);
        dest.writeString(snsAccessToken);
        dest.writeString(bindStatus);
        dest.writeString(isPublic);
        dest.writeString(extra);
        dest.writeInt(isRealMobile);
        dest.writeString(work);
        dest.writeString(school);
        dest.writeString(interest);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SnsAccountBO> CREATOR = new Creator<SnsAccountBO>() {
        @Override
        public SnsAccountBO createFromParcel(Parcel in) {
            return new SnsAccountBO(in);
        }

        @Override
        public SnsAccountBO[] newArray(int size) {
            return new SnsAccountBO[size];
        }
    };
}
