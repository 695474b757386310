/*
 * Maps an unfollow notice between five string fields and UTF-8 JSON, decoding in the byte-array
 * constructor and building the same JSON in encode, with both steps also handing the object to the
 * BaseContent common-data helpers. Two fields go by other key names: sUid under "uid" and fName
 * under "fname". Parceling writes the encoded JSON as a string and reads it back through the
 * byte-array constructor.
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
 * Room message "app:unfollowactressmsgcontent": JSON keys name, logo, uid, fuid, fname, with the sender's common data.
 */
@MessageTag(value = "app:unfollowactressmsgcontent", flag = 3)
public class UnFollowActressMsgContent extends BaseContent {

    private String name = "";
    private String logo = "";
    private String sUid = "";
    private String fuid = "";
    private String fName = "";

    /**
     * Stores the arguments as given, null included; encode's put drops a key whose value is null,
     * so such a field decodes back as "".
     */
    public UnFollowActressMsgContent(String name, String logo, String sUid, String fuid, String fName) {
        this.name = name;
        this.logo = logo;
        this.sUid = sUid;
        this.fuid = fuid;
        this.fName = fName;
    }

    public UnFollowActressMsgContent(byte[] data) {
        try {
            // Each optString gets the field's current "" as fallback, so a missing key keeps the
            // default; a parse failure skips every assignment and leaves all five fields empty.
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            name = json.optString("name", name);
            logo = json.optString("logo", logo);
            sUid = json.optString("uid", sUid);
            fuid = json.optString("fuid", fuid);
            fName = json.optString("fname", fName);
            readCommonDataFromJson(json);
        } catch (JSONException | UnsupportedEncodingException e) {
            e.getMessage();
        }
    }

    public UnFollowActressMsgContent(Parcel in) {
        // ParcelUtils returns the string that writeToParcel stored; toBytes maps a null one to an
        // empty array, which fails to parse and so leaves the defaults.
        this(toBytes(ParcelUtils.readFromParcel(in)));
    }

    @Override
    public byte[] encode() {
        // These keys must match the ones the byte-array constructor reads, or a round trip through
        // encode and decode loses the field.
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("logo", logo);
            json.put("uid", sUid);
            json.put("fuid", fuid);
            json.put("fname", fName);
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

    public String getSUid() {
        return sUid;
    }

    public String getFuid() {
        return fuid;
    }

    public String getFName() {
        return fName;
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
        return 1;
    }

    @Override
    public double probabilityOfShow(int roomState) {
        return 1;
    }

    private static byte[] toBytes(String text) {
        try {
            return (text == null ? "" : text).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    public static final Parcelable.Creator<UnFollowActressMsgContent> CREATOR = new Parcelable.Creator<UnFollowActressMsgContent>() {
        @Override
        public UnFollowActressMsgContent createFromParcel(Parcel source) {
            return new UnFollowActressMsgContent(source);
        }

        @Override
        public UnFollowActressMsgContent[] newArray(int size) {
            return new UnFollowActressMsgContent[size];
        }
    };
}
