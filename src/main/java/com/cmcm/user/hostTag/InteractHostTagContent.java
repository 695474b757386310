/*
 * A room message that carries a viewer's tag action on a host, serialised as one JSON object.
 * encode writes the six fields plus BaseContent's common data, and the byte[] constructor reads
 * them back. The Parcel form reuses both: it writes the encoded JSON as a string and decodes it
 * again. Every string field defaults to empty, and both probability methods answer 1 whatever the
 * room state.
 */
package com.cmcm.user.hostTag;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvatra.immsgmodel.BaseContent;

import java.io.UnsupportedEncodingException;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Room message "app:interacthosttagcontent": a viewer gave the host impression tags. JSON keys
 * tags (the tag names), nickname, face, uid (the viewer), vid (the live) and level, with the
 * sender's common data.
 */
@MessageTag(value = "app:interacthosttagcontent", flag = 3)
public class InteractHostTagContent extends BaseContent {

    /**
     * The empty defaults double as the fallbacks in the byte[] constructor, so a key absent from
     * the payload decodes to an empty string, and a missing level to 0.
     */
    private String tags = "";
    private String nickname = "";
    private String face = "";
    private String uid = "";
    private String vid = "";
    private long level;

    public InteractHostTagContent(String tags, String nickname, String face, String uid, String vid, long level) {
        this.tags = tags == null ? "" : tags;
        this.nickname = nickname == null ? "" : nickname;
        this.face = face == null ? "" : face;
        this.uid = uid == null ? "" : uid;
        this.vid = vid == null ? "" : vid;
        this.level = level;
        // The viewer's uid is also recorded as the message's user id, after the null check, so it
        // is never null here.
        setUserId(this.uid);
    }

    public InteractHostTagContent(byte[] data) {
        try {
            // If the bytes are not a JSON object, the exception is thrown here, so every field
            // keeps its default and the common data is not read.
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            tags = json.optString("tags", tags);
            nickname = json.optString("nickname", nickname);
            face = json.optString("face", face);
            uid = json.optString("uid", uid);
            vid = json.optString("vid", vid);
            level = json.optLong("level", level);
            readCommonDataFromJson(json);
        } catch (JSONException | UnsupportedEncodingException e) {
            e.getMessage();
        }
    }

    public InteractHostTagContent(Parcel in) {
        // The parcel holds the encoded JSON as a string, so this goes through the byte[]
        // constructor; a null string becomes empty bytes and decodes to the defaults.
        this(toBytes(ParcelUtils.readFromParcel(in)));
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("tags", tags);
            json.put("nickname", nickname);
            json.put("face", face);
            json.put("uid", uid);
            json.put("vid", vid);
            json.put("level", level);
            writeCommonDataToJson(json);
        } catch (JSONException e) {
            e.getMessage();
        }
        // If a put fails, the keys written before it remain, and whatever the object holds is
        // returned as UTF-8.
        return toBytes(json.toString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the same JSON that encode produces, which is what the Parcel constructor reads
        // back.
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
            // Every Java platform supports UTF-8, so the empty-array fallback only satisfies the
            // checked exception.
            return (text == null ? "" : text).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    public static final Parcelable.Creator<InteractHostTagContent> CREATOR =
            new Parcelable.Creator<InteractHostTagContent>() {
        @Override
        public InteractHostTagContent createFromParcel(Parcel source) {
            return new InteractHostTagContent(source);
        }

        @Override
        public InteractHostTagContent[] newArray(int size) {
            return new InteractHostTagContent[size];
        }
    };
}
