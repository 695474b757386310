/*
 * Carries a name, a logo, a uid and a count between flat JSON keys and private fields. The
 * inherited common data is read and written after those four. The four-argument constructor builds
 * an outgoing message and the byte constructor decodes an incoming one. The getters are the only
 * read access, and no setter exists, so a message's values are fixed once it is made. Parceling
 * writes the encoded text and rebuilds through the byte constructor.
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
 * Room message "app:guestcountmsgcontent": JSON keys name, logo, uid, count, with the sender's common data.
 */
@MessageTag(value = "app:guestcountmsgcontent", flag = 3)
public class GuestCountMsgContent extends BaseContent {

    private String name = "";
    private String logo = "";
    private String uid = "";
    private int count;

    /**
     * Arguments are stored as given. A null string loses its key in encode and comes back as the
     * empty default after decoding.
     */
    public GuestCountMsgContent(String name, String logo, String uid, int count) {
        this.name = name;
        this.logo = logo;
        this.uid = uid;
        this.count = count;
    }

    public GuestCountMsgContent(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            // Defaults come from the field initializers. For example, bytes {"count":5} decode to
            // count 5 with empty name, logo and uid.
            name = json.optString("name", name);
            logo = json.optString("logo", logo);
            uid = json.optString("uid", uid);
            count = json.optInt("count", count);
            readCommonDataFromJson(json);
        } catch (JSONException | UnsupportedEncodingException e) {
            e.getMessage();
        }
    }

    public GuestCountMsgContent(Parcel in) {
        this(toBytes(ParcelUtils.readFromParcel(in)));
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            // These keys mirror those read in the byte constructor one for one, so renaming a key
            // means changing it in both places.
            json.put("name", name);
            json.put("logo", logo);
            json.put("uid", uid);
            json.put("count", count);
            writeCommonDataToJson(json);
        } catch (JSONException e) {
            e.getMessage();
        }
        return toBytes(json.toString());
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getUid() {
        return uid;
    }

    public int getCount() {
        return count;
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
        // Always 1, whatever room state is passed.
        return 1;
    }

    @Override
    public double probabilityOfShow(int roomState) {
        return 1;
    }

    /**
     * Maps null to zero bytes. When parsing then fails, every field keeps its initializer and the
     * common data is left unread.
     */
    private static byte[] toBytes(String text) {
        try {
            return (text == null ? "" : text).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    public static final Parcelable.Creator<GuestCountMsgContent> CREATOR = new Parcelable.Creator<GuestCountMsgContent>() {
        @Override
        public GuestCountMsgContent createFromParcel(Parcel source) {
            return new GuestCountMsgContent(source);
        }

        @Override
        public GuestCountMsgContent[] newArray(int size) {
            return new GuestCountMsgContent[size];
        }
    };
}
