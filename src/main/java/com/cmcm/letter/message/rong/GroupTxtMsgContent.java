package com.cmcm.letter.message.rong;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

/**
 * A group message as an IM content: the payload is the message's JSON (MessageTools.encodeMsg).
 */
@MessageTag(value = "app:grouptxtmsgcontent", flag = 3)
public class GroupTxtMsgContent extends MessageContent {

    public static final Parcelable.Creator<GroupTxtMsgContent> CREATOR = new Parcelable.Creator<GroupTxtMsgContent>() {
        @Override
        public GroupTxtMsgContent createFromParcel(Parcel source) {
            return new GroupTxtMsgContent(source.readString().getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public GroupTxtMsgContent[] newArray(int size) {
            return new GroupTxtMsgContent[size];
        }
    };

    public GroupMsg groupMsg;

    public GroupTxtMsgContent(GroupMsg groupMsg) {
        this.groupMsg = groupMsg;
    }

    /** Rebuilds the message of received JSON; null when it is not a message of this kind. */
    public GroupTxtMsgContent(byte[] data) {
        BaseMsg msg = MessageTools.fromExtra(new String(data, StandardCharsets.UTF_8));
        this.groupMsg = msg instanceof GroupMsg ? (GroupMsg) msg : null;
    }

    @Override
    public byte[] encode() {
        return MessageTools.encodeMsg(groupMsg).getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(MessageTools.encodeMsg(groupMsg));
    }
}
