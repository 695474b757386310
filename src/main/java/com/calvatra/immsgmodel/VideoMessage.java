package com.calvatra.immsgmodel;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * Wraps a letter or group message that carries a video, so that the IM SDK sends it as a video
 * message; the payload is the wrapped content's own.
 */
@MessageTag(value = "app:videomessage", flag = 3)
public class VideoMessage extends MessageContent {

    public static final Parcelable.Creator<VideoMessage> CREATOR = new Parcelable.Creator<VideoMessage>() {
        @Override
        public VideoMessage createFromParcel(Parcel source) {
            VideoMessage message = new VideoMessage();
            message.msg = source.readParcelable(VideoMessage.class.getClassLoader());
            message.payload = source.createByteArray();
            return message;
        }

        @Override
        public VideoMessage[] newArray(int size) {
            return new VideoMessage[size];
        }
    };

    private MessageContent msg;
    /** The payload as received: the wrapped content's own bytes, kept for sending on. */
    private byte[] payload;

    public VideoMessage() {
    }

    public VideoMessage(byte[] data) {
        this.payload = data;
    }

    public void setMsg(MessageContent msg) {
        this.msg = msg;
    }

    public MessageContent getMsg() {
        return msg;
    }

    @Override
    public byte[] encode() {
        if (msg != null) {
            return msg.encode();
        }
        return payload == null ? new byte[0] : payload;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(msg, flags);
        dest.writeByteArray(payload);
    }
}
