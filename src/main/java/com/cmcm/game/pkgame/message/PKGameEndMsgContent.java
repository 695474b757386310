/*
 * Parses a PK end message from UTF-8 JSON bytes into its counters, one PKGameUserData per score
 * entry and an optional punishment gift, keeping the JSON itself. encode writes the common data
 * into that JSON and serializes it. writeToParcel stores the encoded text, and the parcel
 * constructor passes it back through the byte constructor, so the list and gift are rebuilt from
 * JSON. The same JSON is not read again afterwards.
 */
package com.cmcm.game.pkgame.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvatra.immsgmodel.BaseContent;
import com.cmcm.game.pkgame.data.PKGameUserData;
import com.cmcm.game.pkgame.data.PKPunishGift;
import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A PK room message that ends the fight: each host's result (score list), the seconds before a retry (retrytime), the punishment's progress (curscore of maxscore), its gift (giftinfo) and the end type.
 */
@MessageTag(value = "app:pkgameendmsgcontent", flag = 3)
public class PKGameEndMsgContent extends BaseContent {

    /** The message as the room delivered it. */
    private JSONObject json = new JSONObject();
    /**
     * Filled only by the constructor. The getter returns this list itself, so a caller that
     * changes it changes the message.
     */
    private final ArrayList<PKGameUserData> mPkListData = new ArrayList<>();
    private PKPunishGift pkPunishGift;
    private int retrytime;
    private int curscore;
    private int maxscore;
    private int type;

    public PKGameEndMsgContent(byte[] data) {
        try {
            json = new JSONObject(new String(data, "UTF-8"));
            readCommonDataFromJson(json);
        } catch (JSONException | UnsupportedEncodingException e) {
            // On unreadable input json becomes empty: every counter reads 0, the list stays empty
            // and the gift stays null.
            json = new JSONObject();
        }
        // A missing or non-numeric key reads as 0; for example, a message without "retrytime"
        // gives getRetrytime() 0.
        retrytime = json.optInt("retrytime");
        curscore = json.optInt("curscore");
        maxscore = json.optInt("maxscore");
        type = json.optInt("type");
        JSONArray scores = json.optJSONArray("score");
        // The null check in the condition lets a missing "score" array give an empty list. Entries
        // that are not JSON objects are skipped, so the list can be shorter than the array.
        for (int i = 0; scores != null && i < scores.length(); i++) {
            JSONObject score = scores.optJSONObject(i);
            if (score != null) {
                PKGameUserData user = new PKGameUserData();
                // Each host is filled from its entry's text first; its "topthree" array, null when
                // absent, is then passed to setTopThree separately.
                user.updateFromJson(score.toString());
                user.setTopThree(score.optJSONArray("topthree"));
                mPkListData.add(user);
            }
        }
        JSONObject gift = json.optJSONObject("giftinfo");
        // Only id, name, picture url, effect and price come from "giftinfo"; swfUrl, gifUrl and
        // giftSex keep their defaults.
        if (gift != null) {
            pkPunishGift = new PKPunishGift();
            pkPunishGift.giftId = gift.optInt("giftid");
            pkPunishGift.giftName = gift.optString("giftname");
            pkPunishGift.giftUrl = gift.optString("gifturl");
            pkPunishGift.giftEffect = gift.optInt("gifteffect");
            pkPunishGift.giftPrice = gift.optInt("giftprice");
        }
    }

    public PKGameEndMsgContent(Parcel in) {
        // Reads the text that writeToParcel wrote; a null text becomes empty bytes and so an empty
        // message.
        this(toBytes(ParcelUtils.readFromParcel(in)));
    }

    public int getRetrytime() {
        return retrytime;
    }

    public int getCurscore() {
        return curscore;
    }

    public int getMaxscore() {
        return maxscore;
    }

    public int getType() {
        return type;
    }

    /** The hosts of the message's score list. */
    public List<PKGameUserData> getmPkListData() {
        return mPkListData;
    }

    /** The punishment's gift, or null when the message names none. */
    public PKPunishGift getPkPunishGift() {
        return pkPunishGift;
    }

    @Override
    public byte[] encode() {
        // This changes the stored json, so toString afterwards includes the common data too.
        writeCommonDataToJson(json);
        return toBytes(json.toString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The UTF-8 bytes from encode are turned back into a string, so the parcel carries JSON
        // text rather than the parsed fields.
        ParcelUtils.writeToParcel(dest, new String(encode(), java.nio.charset.StandardCharsets.UTF_8));
    }

    @Override
    public double probabilityOfSend(int roomState) {
        // The message is always sent and always shown, whatever the room state.
        return 1;
    }

    @Override
    public double probabilityOfShow(int roomState) {
        return 1;
    }

    @Override
    public String toString() {
        return json.toString();
    }

    /**
     * A null text becomes an empty array. UTF-8 is supported on every Java platform, so the
     * empty-array fallback only runs if getBytes throws.
     */
    private static byte[] toBytes(String text) {
        try {
            return (text == null ? "" : text).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    public static final Parcelable.Creator<PKGameEndMsgContent> CREATOR = new Parcelable.Creator<PKGameEndMsgContent>() {
        @Override
        public PKGameEndMsgContent createFromParcel(Parcel source) {
            return new PKGameEndMsgContent(source);
        }

        @Override
        public PKGameEndMsgContent[] newArray(int size) {
            return new PKGameEndMsgContent[size];
        }
    };
}
