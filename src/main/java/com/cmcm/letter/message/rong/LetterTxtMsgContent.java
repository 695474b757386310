package com.cmcm.letter.message.rong;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

/**
 * A one-to-one letter as an IM content: the payload is the message's JSON (MessageTools.encodeMsg).
 */
@MessageTag(value = "app:lettertxtmsgcontent", flag = 3)
public class LetterTxtMsgContent extends MessageContent {

    public static final Parcelable.Creator<LetterTxtMsgContent> CREATOR = new Parcelable.Creator<LetterTxtMsgContent>() {
        @Override
        public LetterTxtMsgContent createFromParcel(Parcel source) {
            return new LetterTxtMsgContent(source.readString().getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public LetterTxtMsgContent[] newArray(int size) {
            return new LetterTxtMsgContent[size];
        }
    };

    public LetterMsg letterMsg;

    public LetterTxtMsgContent(LetterMsg letterMsg) {
        this.letterMsg = letterMsg;
    }

    /**
     * A received letter as its fields: sender and receiver, server time, verification, text,
     * extra, sender's name, type, sex, avatar, level, relation, extra1 and versions.
     */
    public LetterTxtMsgContent(String sid, String rid, String time, int verify, String content, String extra,
                               String uname, int type, String sex, String face, int level, int relation,
                               String extra1, int version, int miniversion) {
        LetterMsg msg = new LetterMsg();
        msg.sid = sid;
        msg.rid = rid;
        msg.time = time;
        msg.verify = verify;
        msg.content = content;
        msg.extra = extra;
        msg.uname = uname;
        msg.type = type;
        msg.sex = sex;
        msg.face = face;
        msg.level = level;
        msg.relation = relation;
        msg.extra1 = extra1;
        msg.version = version;
        msg.miniversion = miniversion;
        this.letterMsg = msg;
    }

    /** Rebuilds the message of received JSON; null when it is not a message of this kind. */
    public LetterTxtMsgContent(byte[] data) {
        BaseMsg msg = MessageTools.fromExtra(new String(data, StandardCharsets.UTF_8));
        this.letterMsg = msg instanceof LetterMsg ? (LetterMsg) msg : null;
    }

    @Override
    public byte[] encode() {
        return MessageTools.encodeMsg(letterMsg).getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(MessageTools.encodeMsg(letterMsg));
    }
}
