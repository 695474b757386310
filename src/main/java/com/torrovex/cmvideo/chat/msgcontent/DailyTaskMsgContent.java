/*
 * Wraps a daily-task bean as a chat payload tagged app:livertaskreadymsg. On the wire it is the
 * bean's string form in UTF-8 bytes: encode builds that string with parseMsgToStr, and the byte
 * constructor reads it back with parseMsg. Parceling is handed entirely to the bean. The send and
 * show probabilities are both fixed at 1.
 */
package com.torrovex.cmvideo.chat.msgcontent;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrovex.cmvideo.chat.dailytask.DailyTaskMsgBean;
import com.calvatra.immsgmodel.BaseContent;

import io.rong.imlib.MessageTag;

import java.nio.charset.StandardCharsets;

@MessageTag(value = "app:livertaskreadymsg", flag = 16)
public class DailyTaskMsgContent extends BaseContent {
    private DailyTaskMsgBean mDailyTaskMsgBean;

    public DailyTaskMsgContent() {}

    /**
     * Decodes the payload as UTF-8 and lets DailyTaskMsgBean.parseMsg build the bean. Encode and
     * this constructor round-trip only as far as parseMsgToStr and parseMsg agree on the format.
     */
    public DailyTaskMsgContent(byte[] data) {
        String sData = new String(data, StandardCharsets.UTF_8);
        mDailyTaskMsgBean = DailyTaskMsgBean.parseMsg(sData);
    }

    public static final Parcelable.Creator<DailyTaskMsgContent> CREATOR =
        new Parcelable.Creator<DailyTaskMsgContent>() {
            @Override
            public DailyTaskMsgContent createFromParcel(Parcel in) {
                return new DailyTaskMsgContent(in);
            }

            @Override
            public DailyTaskMsgContent[] newArray(int size) {
                return new DailyTaskMsgContent[size];
            }
        };

    @Override
    public byte[] encode() {
        return DailyTaskMsgBean.parseMsgToStr(mDailyTaskMsgBean).getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel holds only the bean's own fields, so the bean's writeToParcel and the bean's
        // Parcel constructor, used below, must keep the same order.
        mDailyTaskMsgBean.writeToParcel(dest, flags);
    }

    public DailyTaskMsgContent(Parcel in) {
        mDailyTaskMsgBean = new DailyTaskMsgBean(in);
    }

    public DailyTaskMsgBean getDailyTaskMsgBean() {
        return mDailyTaskMsgBean;
    }

    public void setDailyTaskMsgBean(DailyTaskMsgBean mDailyTaskMsgBean) {
        this.mDailyTaskMsgBean = mDailyTaskMsgBean;
    }

    @Override
    public double probabilityOfSend(int sendCount) {
        return 1;
    }

    @Override
    public double probabilityOfShow(int sensibilityProb) {
        return 1;
    }
}
