package com.cmcm.game.turnplate.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One turnplate of a room (type 0 the plain plate, 1 the diamond plate): its lucky value against
 * the value that fills it, the result index it turns to next, and its status (1 once a free
 * chance is claimed).
 */
public class TurnplateBo implements Parcelable {
    public int type;
    public int lucky;
    public int maxLucky;
    public int nextTo;
    public int status;

    public TurnplateBo() {
    }

    protected TurnplateBo(Parcel in) {
        type = in.readInt();
        lucky = in.readInt();
        maxLucky = in.readInt();
        nextTo = in.readInt();
        status = in.readInt();
    }

    public static TurnplateBo parse(JSONObject json) {
        TurnplateBo bo = new TurnplateBo();
        if (json != null) {
            bo.type = json.optInt("type");
            bo.lucky = json.optInt("lucky");
            bo.maxLucky = json.optInt("maxlucky");
            bo.nextTo = json.optInt("nextto");
            bo.status = json.optInt("status");
        }
        return bo;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(lucky);
        dest.writeInt(maxLucky);
        dest.writeInt(nextTo);
        dest.writeInt(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TurnplateBo> CREATOR = new Creator<TurnplateBo>() {
        @Override
        public TurnplateBo createFromParcel(Parcel in) {
            return new TurnplateBo(in);
        }

        @Override
        public TurnplateBo[] newArray(int size) {
            return new TurnplateBo[size];
        }
    };
}
