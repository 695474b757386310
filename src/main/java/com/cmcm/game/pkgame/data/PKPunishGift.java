package com.cmcm.game.pkgame.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The gift that the losing side of a PK game is punished with: its id, name, picture, effect and
 * price as the game's info gives them, and the animation files (swf, gif) and the sex that the
 * punishment shows.
 */
public class PKPunishGift implements Parcelable {

    public static final Creator<PKPunishGift> CREATOR = new Creator<PKPunishGift>() {
        @Override
        public PKPunishGift createFromParcel(Parcel in) {
            return new PKPunishGift(in);
        }

        @Override
        public PKPunishGift[] newArray(int size) {
            return new PKPunishGift[size];
        }
    };

    public int giftId;
    public String giftName;
    public String giftUrl;
    public int giftEffect;
    public int giftPrice;
    public String swfUrl;
    public String gifUrl;
    public int giftSex;

    public PKPunishGift() {
    }

    protected PKPunishGift(Parcel in) {
        giftId = in.readInt();
        giftName = in.readString();
        giftUrl = in.readString();
        giftEffect = in.readInt();
        giftPrice = in.readInt();
        swfUrl = in.readString();
        gifUrl = in.readString();
        giftSex = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(giftId);
        dest.writeString(giftName);
        dest.writeString(giftUrl);
        dest.writeInt(giftEffect);
        dest.writeInt(giftPrice);
        dest.writeString(swfUrl);
        dest.writeString(gifUrl);
        dest.writeInt(giftSex);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
