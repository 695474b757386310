/*
 * Reads the room's UTF-8 JSON payload and makes one PKGameUserData per object in its "score"
 * array, storing them in a list that only the byte constructor fills. The parsed object is kept,
 * and encode and toString return it with the common data written in, so they reflect the JSON as
 * received and not the list. Unparcelling goes through the Parcel constructor to the byte
 * constructor, which builds the list again from the stored string.
 */
package com.cmcm.game.pkgame.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvatra.immsgmodel.BaseContent;
import com.cmcm.game.pkgame.data.PKGameUserData;
import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A PK room message with the hosts' top supporters changed: each host of its score list, with its top three, as PKGameUserData.
 */
@MessageTag(value = "app:pkgametoplistchangemsgcontent", flag = 3)
public class PKGameTopListChangeMsgContent extends BaseContent {

    /** The message as the room delivered it. */
    private JSONObject json = new JSONObject();
    /**
     * Final and never null; it stays empty when the payload has no usable "score" array.
     */
    private final ArrayList<PKGameUserData> mPkListData = new ArrayList<>();


    public PKGameTopListChangeMsgContent(byte[] data) {
        try {
            // Any JSONException here leaves json as an empty object, so no entries are read below.
            json = new JSONObject(new String(data, "UTF-8"));
            readCommonDataFromJson(json);
        } catch (JSONException | UnsupportedEncodingException e) {
            json = new JSONObject();
        }

        // A missing or non-array "score" skips the loop entirely, and entries that are not objects
        // are passed over. Order is kept: the third object in the array becomes the third user, or
        // the second if an earlier entry was skipped.
        JSONArray scores = json.optJSONArray("score");
        for (int i = 0; scores != null && i < scores.length(); i++) {
            JSONObject score = scores.optJSONObject(i);
            if (score != null) {
                PKGameUserData user = new PKGameUserData();
                // The entry's full text feeds updateFromJson, and its "topthree" array, or null
                // when missing, feeds setTopThree.
                user.updateFromJson(score.toString());
                user.setTopThree(score.optJSONArray("topthree"));
                mPkListData.add(user);
            }
        }
    }

    public PKGameTopListChangeMsgContent(Parcel in) {
        this(toBytes(ParcelUtils.readFromParcel(in)));
    }


    /** The hosts of the message's score list. */
    public List<PKGameUserData> getmPkListData() {
        // Hands out the held list, not a copy, so edits by the caller change this message's list.
        return mPkListData;
    }

    @Override
    public byte[] encode() {
        writeCommonDataToJson(json);
        // The list is not serialized; the output is the held JSON with the common data added.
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
        // Returns 1 for every roomState, and probabilityOfShow does the same.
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
            // A null text gives empty bytes. UTF-8 is guaranteed on every Java platform, so the
            // empty-array branch is not expected.
            return (text == null ? "" : text).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    public static final Parcelable.Creator<PKGameTopListChangeMsgContent> CREATOR = new Parcelable.Creator<PKGameTopListChangeMsgContent>() {
        @Override
        public PKGameTopListChangeMsgContent createFromParcel(Parcel source) {
            return new PKGameTopListChangeMsgContent(source);
        }

        @Override
        public PKGameTopListChangeMsgContent[] newArray(int size) {
            return new PKGameTopListChangeMsgContent[size];
        }
    };
}
