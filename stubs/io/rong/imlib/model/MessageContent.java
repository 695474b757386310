// Stand-in for the IM SDK's io.rong.imlib.model.MessageContent: the base of every message body.
// A content type is named by its MessageTag, encodes itself to bytes (encode()) and is rebuilt on
// the receiving side through its constructor that takes those bytes.
package io.rong.imlib.model;

import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {
    private MentionedInfo mentionedInfo;

    protected MessageContent() {
    }

    protected MessageContent(byte[] data) {
    }

    public abstract byte[] encode();

    public MentionedInfo getMentionedInfo() {
        return mentionedInfo;
    }

    public void setMentionedInfo(MentionedInfo mentionedInfo) {
        this.mentionedInfo = mentionedInfo;
    }
}
