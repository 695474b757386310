/*
 * Holds one chat line (sender name, logo, text and uid) and moves it between JSON bytes, a Parcel
 * that carries the same JSON as a UTF-8 string, and an io.rong TextMessage whose content is the
 * text and whose extra holds the other three fields plus the common data. Each path that rebuilds
 * an object runs through the byte[] constructor, so a missing key keeps its "" default and
 * unparsable input leaves every field empty.
 */
package com.torrovex.cmvideo.chat.msgcontent;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvatra.immsgmodel.BaseContent;
import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.message.TextMessage;

import java.io.UnsupportedEncodingException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Room message "app:chatmsgcontent": JSON keys name, logo, message, uid, with the sender's common data.
 */
@MessageTag(value = "app:chatmsgcontent", flag = 3)
public class ChatMsgContent extends BaseContent {

    private String name = "";
    private String logo = "";
    private String message = "";
    private String sUid = "";

    /**
     * Nulls are accepted; encode's JSONObject.put drops a key whose value is null, so a null name
     * comes back as "" after a round trip.
     */
    public ChatMsgContent(String name, String logo, String message, String sUid) {
        this.name = name;
        this.logo = logo;
        this.message = message;
        this.sUid = sUid;
    }

    public ChatMsgContent(byte[] data) {
        try {
            // If parsing fails the fields keep their "" defaults and readCommonDataFromJson is
            // skipped; null data is not caught and throws.
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            name = json.optString("name", name);
            logo = json.optString("logo", logo);
            message = json.optString("message", message);
            // The JSON key is uid, while the field is sUid.
            sUid = json.optString("uid", sUid);
            readCommonDataFromJson(json);
        } catch (JSONException | UnsupportedEncodingException e) {
            e.getMessage();
        }
    }

    public ChatMsgContent(Parcel in) {
        // A null string from the parcel becomes empty bytes, which fail to parse and give an
        // all-empty object.
        this(toBytes(ParcelUtils.readFromParcel(in)));
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("logo", logo);
            json.put("message", message);
            json.put("uid", sUid);
            writeCommonDataToJson(json);
        } catch (JSONException e) {
            e.getMessage();
        }
        // Bytes are returned even after a JSONException, holding whatever keys were put before it.
        return toBytes(json.toString());
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getMessage() {
        return message;
    }

    public String getsUid() {
        return sUid;
    }

    /** The text message that is sent for this chat line: the text, with the sender in its extra. */
    public TextMessage createTxtMsgFromChatMsg() {
        TextMessage textMessage = TextMessage.obtain(message);
        JSONObject extra = new JSONObject();
        try {
            extra.put("name", name);
            extra.put("logo", logo);
            extra.put("uid", sUid);
            // The text is left out of extra because it travels as the message content; fromTxtMsg
            // joins the two again.
            writeCommonDataToJson(extra);
        } catch (JSONException e) {
            e.getMessage();
        }
        textMessage.setExtra(extra.toString());
        return textMessage;
    }

    /** The chat line that a received text message carries: the text, with the sender from its extra. */
    public static ChatMsgContent fromTxtMsg(TextMessage textMessage) {
        JSONObject json;
        try {
            // A null extra counts as {}: extra null and content "hi" give {"message":"hi"}, so
            // only the text is set.
            json = new JSONObject(textMessage.getExtra() == null ? "{}" : textMessage.getExtra());
            // The content overwrites any message key the extra carried.
            json.put("message", textMessage.getContent());
        } catch (JSONException e) {
            // Unparsable extra yields an empty object, so the result has every field empty, the
            // text included.
            json = new JSONObject();
        }
        return new ChatMsgContent(toBytes(json.toString()));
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

    public static final Parcelable.Creator<ChatMsgContent> CREATOR = new Parcelable.Creator<ChatMsgContent>() {
        @Override
        public ChatMsgContent createFromParcel(Parcel source) {
            return new ChatMsgContent(source);
        }

        @Override
        public ChatMsgContent[] newArray(int size) {
            return new ChatMsgContent[size];
        }
    };
}
