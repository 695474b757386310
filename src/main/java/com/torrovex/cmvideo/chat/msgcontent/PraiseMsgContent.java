/*
 * Decodes a UTF-8 JSON object into six fields (three strings and three ints) and encodes them back
 * under the same keys. The Parcel constructor and writeToParcel carry that JSON as one string, so
 * parcels decode through the same constructor as network bytes. There are getters but no setters
 * or field constructor, so an instance's values come only from decoding. Any key missing from the
 * payload keeps its default of "" or 0.
 */
package com.torrovex.cmvideo.chat.msgcontent;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvatra.immsgmodel.BaseContent;
import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Room message "app:praisemsgcontent": JSON keys id, name, logo, count, color, first, with the sender's common data.
 */
@MessageTag(value = "app:praisemsgcontent", flag = 3)
public class PraiseMsgContent extends BaseContent {

    /**
     * String fields start as "", so getters never return null after a decode.
     */
    private String id = "";
    private String name = "";
    private String logo = "";
    /**
     * The int fields start at 0, which is the value left after a missing key or a non-numeric
     * value.
     */
    private int count;
    private int color;
    private int first;

    public PraiseMsgContent(byte[] data) {
        try {
            // A payload that is not a JSON object throws here and leaves every field at its
            // default.
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            id = json.optString("id", id);
            name = json.optString("name", name);
            logo = json.optString("logo", logo);
            // optInt accepts numeric text, so "5" gives 5 and 2.9 gives 2. Text such as "abc"
            // keeps 0.
            count = json.optInt("count", count);
            // color is parsed like count: a value such as "#ff0000" is not numeric and leaves 0.
            color = json.optInt("color", color);
            first = json.optInt("first", first);
            // Common data comes from the same object after the own keys.
            readCommonDataFromJson(json);
        } catch (JSONException | UnsupportedEncodingException e) {
            e.getMessage();
        }
    }

    public PraiseMsgContent(Parcel in) {
        // Takes back the one string writeToParcel stored. Null becomes empty bytes and yields the
        // defaults.
        this(toBytes(ParcelUtils.readFromParcel(in)));
    }

    @Override
    public byte[] encode() {
        // Built fresh on each call, so encoding leaves the instance unchanged.
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("name", name);
            json.put("logo", logo);
            json.put("count", count);
            json.put("color", color);
            json.put("first", first);
            writeCommonDataToJson(json);
        } catch (JSONException e) {
            e.getMessage();
        }
        // Returns bytes even if a put failed, holding the keys written up to that point.
        return toBytes(json.toString());
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public int getCount() {
        return count;
    }

    public int getColor() {
        return color;
    }

    public int getFirst() {
        return first;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Stores the encoded JSON as text so decoding the parcel matches decoding network bytes.
        ParcelUtils.writeToParcel(dest, new String(encode(), java.nio.charset.StandardCharsets.UTF_8));
    }

    @Override
    public double probabilityOfSend(int roomState) {
        // Returns 1 for any roomState.
        return 1;
    }

    @Override
    public double probabilityOfShow(int roomState) {
        return 1;
    }

    /**
     * Replaces null with "" and handles the checked exception of the charset-by-name call.
     */
    private static byte[] toBytes(String text) {
        try {
            return (text == null ? "" : text).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    public static final Parcelable.Creator<PraiseMsgContent> CREATOR = new Parcelable.Creator<PraiseMsgContent>() {
        @Override
        public PraiseMsgContent createFromParcel(Parcel source) {
            return new PraiseMsgContent(source);
        }

        @Override
        public PraiseMsgContent[] newArray(int size) {
            return new PraiseMsgContent[size];
        }
    };
}
