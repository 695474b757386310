/*
 * Parses the room's UTF-8 JSON payload into type, diamonds, total and uid, and keeps the object so
 * encode and toString return it with the common data written in. getBozhuMe compares the uid with
 * the signed-in account taken from AccountManager, so its answer depends on who is signed in when
 * it is called, not when the message arrived. Unparcelling parses the stored JSON string again
 * through the byte constructor.
 */
package com.cmcm.game.pkgame.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvatra.immsgmodel.BaseContent;
import com.cmcm.user.account.AccountManager;
import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A PK room message with the diamonds a won PK brings its host (uid): the win type (1, 3 or 6 wins), the diamonds and the host's new total.
 */
@MessageTag(value = "app:pkgamewinrewardcontent", flag = 3)
public class PKGameWinRewardContent extends BaseContent {

    /** The message as the room delivered it. */
    private JSONObject json = new JSONObject();
    /**
     * Taken from "type"; 0 when the key is missing or the payload failed to parse.
     */
    public int type;
    public int diamonds;
    public int total;
    /**
     * Compared ignoring case in getBozhuMe.
     */
    public String uid = "";


    public PKGameWinRewardContent(byte[] data) {
        try {
            json = new JSONObject(new String(data, "UTF-8"));
            readCommonDataFromJson(json);
        } catch (JSONException | UnsupportedEncodingException e) {
            // On a JSONException, json is empty, so the three ints read as 0 and uid as "".
            json = new JSONObject();
        }
        // optInt also accepts numeric strings, so "type":"3" reads as 3.
        type = json.optInt("type");
        diamonds = json.optInt("diamonds");
        total = json.optInt("total");
        uid = json.optString("uid");
    }

    public PKGameWinRewardContent(Parcel in) {
        // A null parcel string becomes empty bytes, which gives an all-default message.
        this(toBytes(ParcelUtils.readFromParcel(in)));
    }

    /** Whether the rewarded host is the account watching. */
    public boolean getBozhuMe() {
        // Read on each call, so the answer follows the account signed in at that moment.
        String me = AccountManager.getInstance().getAccountId();
        // A null account id gives false. Case is ignored, so account "AB12" matches uid "ab12".
        return me != null && me.equalsIgnoreCase(uid);
    }

    @Override
    public byte[] encode() {
        writeCommonDataToJson(json);
        // Public fields are not written back; only the held JSON, with the common data added, is
        // encoded.
        return toBytes(json.toString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, new String(encode(), java.nio.charset.StandardCharsets.UTF_8));
    }

    @Override
    public double probabilityOfSend(int roomState) {
        // Returns 1 for any roomState, as does probabilityOfShow.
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

    private static byte[] toBytes(String text) {
        try {
            // Null becomes empty bytes. UTF-8 support is required of every Java platform, so the
            // catch is not expected to run.
            return (text == null ? "" : text).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    public static final Parcelable.Creator<PKGameWinRewardContent> CREATOR = new Parcelable.Creator<PKGameWinRewardContent>() {
        @Override
        public PKGameWinRewardContent createFromParcel(Parcel source) {
            return new PKGameWinRewardContent(source);
        }

        @Override
        public PKGameWinRewardContent[] newArray(int size) {
            return new PKGameWinRewardContent[size];
        }
    };
}
