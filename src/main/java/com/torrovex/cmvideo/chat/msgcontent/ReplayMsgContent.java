package com.torrovex.cmvideo.chat.msgcontent;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvatra.immsgmodel.BaseContent;
import com.calvatra.immsgmodel.GiftMsgContent;
import com.calvatra.immsgmodel.JoinChatroomMsgContent;
import com.torrovex.cmvideo.chat.request.result.ChatHistoryListResult;
import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Room message "app:replaymsgcontent" that the app passes on: it keeps its JSON payload as it came, with the
 * sender's common data. fromChatData rebuilds the messages of a past live's chat record.
 */
@MessageTag(value = "app:replaymsgcontent", flag = 3)
public class ReplayMsgContent extends BaseContent {

    /** The message as the room delivered it; the app passes it on as it came. */
    private JSONObject json = new JSONObject();

    public ReplayMsgContent(byte[] data) {
        try {
            json = new JSONObject(new String(data, "UTF-8"));
            readCommonDataFromJson(json);
        } catch (JSONException | UnsupportedEncodingException e) {
            json = new JSONObject();
        }
    }

    public ReplayMsgContent(Parcel in) {
        this(toBytes(ParcelUtils.readFromParcel(in)));
    }

    @Override
    public byte[] encode() {
        writeCommonDataToJson(json);
        return toBytes(json.toString());
    }

    /** The contents that a past live's chat replays: likes, joins, leaves, chat, counts, bans, gifts. */
    private static final Class<?>[] REPLAY_TYPES = {
            PraiseMsgContent.class, JoinChatroomMsgContent.class, LeaveChatroomMsgContent.class,
            ChatMsgContent.class, PraiseCountMsgContent.class, ForbidSpeakMsgContent.class, GiftMsgContent.class
    };

    /** Rebuilds a recorded message as the content its type names; null for a type not replayed. */
    public static MessageContent fromChatData(ChatHistoryListResult.ChatData data) {
        if (data == null || data.objectName == null) {
            return null;
        }
        for (Class<?> type : REPLAY_TYPES) {
            MessageTag tag = type.getAnnotation(MessageTag.class);
            if (tag != null && tag.value().equals(data.objectName)) {
                try {
                    return (MessageContent) type.getConstructor(byte[].class).newInstance((Object) toBytes(data.content));
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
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

    public static final Parcelable.Creator<ReplayMsgContent> CREATOR = new Parcelable.Creator<ReplayMsgContent>() {
        @Override
        public ReplayMsgContent createFromParcel(Parcel source) {
            return new ReplayMsgContent(source);
        }

        @Override
        public ReplayMsgContent[] newArray(int size) {
            return new ReplayMsgContent[size];
        }
    };
}
