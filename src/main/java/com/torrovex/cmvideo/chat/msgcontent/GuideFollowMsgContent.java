/*
 * Carries a guide-to-follow message as name, text, uid, avatar and a followed flag. All five move
 * between private fields and flat JSON keys, with the inherited common data after them. The
 * four-argument constructor builds the message without the flag, which therefore starts false, and
 * setFollowed can only turn it on. encode writes the flag, so a message that is marked followed
 * and then parceled or encoded comes back still marked through the byte constructor.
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
 * Room message "app:guidefollowmsgcontent": JSON keys name, text, uid, followed, with the sender's common data.
 */
@MessageTag(value = "app:guidefollowmsgcontent", flag = 3)
public class GuideFollowMsgContent extends BaseContent {

    private String name = "";
    private String text = "";
    private String uid = "";
    private String avatar = "";
    private boolean followed;

    /** The room's own guide to follow its host (who, with the host's avatar, and the guide's text). */
    public GuideFollowMsgContent(String uid, String name, String avatar, String text) {
        // The arguments come in the order uid, name, avatar, text, which differs from the field
        // order; followed stays false.
        this.uid = uid;
        this.name = name;
        this.avatar = avatar;
        this.text = text;
    }

    public GuideFollowMsgContent(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            // Absent keys keep the initializers. For example, {"uid":"7","followed":true} gives
            // uid "7", followed true, and empty name, text and avatar.
            name = json.optString("name", name);
            text = json.optString("text", text);
            uid = json.optString("uid", uid);
            avatar = json.optString("avatar", avatar);
            followed = json.optBoolean("followed", followed);
            readCommonDataFromJson(json);
        } catch (JSONException | UnsupportedEncodingException e) {
            e.getMessage();
        }
    }

    public GuideFollowMsgContent(Parcel in) {
        this(toBytes(ParcelUtils.readFromParcel(in)));
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("text", text);
            json.put("uid", uid);
            json.put("avatar", avatar);
            // The flag is written even when false, so decoding this output restores it as it was.
            json.put("followed", followed);
            writeCommonDataToJson(json);
        } catch (JSONException e) {
            e.getMessage();
        }
        return toBytes(json.toString());
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public String getUid() {
        return uid;
    }

    public boolean isFollowed() {
        return followed;
    }

    /**
     * This only sets the flag; nothing in this class sets followed back to false, so once marked,
     * a message stays marked.
     */
    public void setFollowed() {
        this.followed = true;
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

    /**
     * A null text becomes zero bytes, which the byte constructor fails to parse, leaving every
     * field at its default.
     */
    private static byte[] toBytes(String text) {
        try {
            return (text == null ? "" : text).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    public static final Parcelable.Creator<GuideFollowMsgContent> CREATOR = new Parcelable.Creator<GuideFollowMsgContent>() {
        @Override
        public GuideFollowMsgContent createFromParcel(Parcel source) {
            return new GuideFollowMsgContent(source);
        }

        @Override
        public GuideFollowMsgContent[] newArray(int size) {
            return new GuideFollowMsgContent[size];
        }
    };
}
