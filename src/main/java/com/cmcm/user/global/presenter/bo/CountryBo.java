package com.cmcm.user.global.presenter.bo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A country of the global page: its code and name, its flag icon, where it lies on the map and
 * how many lives it has. Handed to the country's video list in the Intent.
 */
public class CountryBo implements Parcelable {
    public String code;
    public String name;
    public String iconUrl;
    public double latitude;
    public double longitude;
    public int liveCount;

    public CountryBo() {
    }

    protected CountryBo(Parcel in) {
        code = in.readString();
        name = in.readString();
        iconUrl = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        liveCount = in.readInt();
    }

    /** Reads countryCode, countryName, icon, lat, lng and live_count of one country of a reply. */
    public static CountryBo fromJson(JSONObject json) {
        CountryBo country = new CountryBo();
        country.code = json.optString("countryCode");
        country.name = json.optString("countryName");
        country.iconUrl = json.optString("icon");
        country.latitude = json.optDouble("lat", 0);
        country.longitude = json.optDouble("lng", 0);
        country.liveCount = json.optInt("live_count");
        return country;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(iconUrl);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(liveCount);
    }

    public static final Creator<CountryBo> CREATOR = new Creator<CountryBo>() {
        @Override
        public CountryBo createFromParcel(Parcel in) {
            return new CountryBo(in);
        }

        @Override
        public CountryBo[] newArray(int size) {
            return new CountryBo[size];
        }
    };
}
