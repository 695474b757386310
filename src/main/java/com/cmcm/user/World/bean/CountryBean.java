package com.cmcm.user.World.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One country of the world page's country list: its code and name (countryCode and countryName
 * hold the same), its continent (interName, interId), whether it is a hot pick (isHot and hotFlag,
 * 1 for hot) and its number of lives.
 */
public class CountryBean implements Parcelable {
    public String code = "";
    public String name = "";
    public String countryCode = "";
    public String countryName = "";
    public String interName = "";
    public int interId;
    public int isHot;
    public int hotFlag;
    public int count;

    public CountryBean() {
    }

    protected CountryBean(Parcel in) {
        code = in.readString();
        name = in.readString();
        countryCode = in.readString();
        countryName = in.readString();
        interName = in.readString();
        interId = in.readInt();
        isHot = in.readInt();
        hotFlag = in.readInt();
        count = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(countryCode);
        dest.writeString(countryName);
        dest.writeString(interName);
        dest.writeInt(interId);
        dest.writeInt(isHot);
        dest.writeInt(hotFlag);
        dest.writeInt(count);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CountryBean> CREATOR = new Creator<CountryBean>() {
        @Override
        public CountryBean createFromParcel(Parcel in) {
            return new CountryBean(in);
        }

        @Override
        public CountryBean[] newArray(int size) {
            return new CountryBean[size];
        }
    };
}
