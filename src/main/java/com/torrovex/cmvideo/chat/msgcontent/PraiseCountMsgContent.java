/*
 * Maps five typed fields to and from a flat UTF-8 JSON object and reuses that JSON for parcels. A
 * message is built either locally through the five-argument constructor or by decoding bytes. The
 * Parcel constructor decodes the string written by writeToParcel. Decoding starts from the field
 * defaults and overwrites only the keys that are present. encode writes all five keys plus the
 * common data.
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
 * Room message "app:praisecountmsgcontent": JSON keys name, logo, count, isbozhu, id, with the sender's common data.
 */
@MessageTag(value = "app:praisecountmsgcontent", flag = 3)
public class PraiseCountMsgContent extends BaseContent {

    /**
     * String fields default to "", so a decoded message without these keys returns "" rather than
     * null.
     */
    private String name = "";
    private String logo = "";
    /**
     * The int fields default to 0 through Java's field initialization, which is also the fallback
     * when a key is missing or not numeric.
     */
    private int count;
    private int isbozhu;
    private String id = "";

    /**
     * Values are stored as given. A null string makes encode drop that key, since org.json's put
     * removes a key whose value is null, and decoding then gives "".
     */
    public PraiseCountMsgContent(String name, String logo, int count, int isbozhu, String id) {
        this.name = name;
        this.logo = logo;
        this.count = count;
        this.isbozhu = isbozhu;
        this.id = id;
    }

    public PraiseCountMsgContent(byte[] data) {
        try {
            // Text that is not a JSON object throws here, so all fields keep their defaults and
            // the common data is not read.
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            name = json.optString("name", name);
            logo = json.optString("logo", logo);
            // optInt coerces, so "12" gives 12 and 3.7 gives 3. Text such as "x" keeps the
            // fallback 0.
            count = json.optInt("count", count);
            // isbozhu is read as an int like count, so a JSON boolean here falls back to 0.
            isbozhu = json.optInt("isbozhu", isbozhu);
            id = json.optString("id", id);
            // Common data is read after the own keys from the same object.
            readCommonDataFromJson(json);
        } catch (JSONException | UnsupportedEncodingException e) {
            e.getMessage();
        }
    }

    public PraiseCountMsgContent(Parcel in) {
        // Decodes the single string written by writeToParcel. Null gives empty bytes, which fail
        // to parse and leave the defaults.
        this(toBytes(ParcelUtils.readFromParcel(in)));
    }

    @Override
    public byte[] encode() {
        // A new object on each call, so encode does not change instance state.
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("logo", logo);
            json.put("count", count);
            json.put("isbozhu", isbozhu);
            json.put("id", id);
            writeCommonDataToJson(json);
        } catch (JSONException e) {
            e.getMessage();
        }
        // Still returns bytes after a failed put, holding the keys added before the failure.
        return toBytes(json.toString());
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

    public int getIsbozhu() {
        return isbozhu;
    }

    public String getId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcels the encode output as text, so the parcel and wire forms cannot differ.
        ParcelUtils.writeToParcel(dest, new String(encode(), java.nio.charset.StandardCharsets.UTF_8));
    }

    @Override
    public double probabilityOfSend(int roomState) {
        // Returns 1 for every roomState.
        return 1;
    }

    @Override
    public double probabilityOfShow(int roomState) {
        return 1;
    }

    /**
     * Null becomes "", and the catch covers the checked exception from naming the charset by
     * string.
     */
    private static byte[] toBytes(String text) {
        try {
            return (text == null ? "" : text).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    public static final Parcelable.Creator<PraiseCountMsgContent> CREATOR = new Parcelable.Creator<PraiseCountMsgContent>() {
        @Override
        public PraiseCountMsgContent createFromParcel(Parcel source) {
            return new PraiseCountMsgContent(source);
        }

        @Override
        public PraiseCountMsgContent[] newArray(int size) {
            return new PraiseCountMsgContent[size];
        }
    };
}
