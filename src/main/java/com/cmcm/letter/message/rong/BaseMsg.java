/*
 * Carries one IM message's group, sender, receiver, profile and display fields, writes them to an
 * Android Parcel in a fixed order, reads them back, and copies them into another instance. There
 * are three send routes: sendLetter and sendRoomChat call the onSendPrepared, onSendSuccess and
 * onSendFailed hooks that subclasses implement, while sendWithCallback leaves everything to the
 * data controller. Incoming messages enter through onReceiveMessage, which stamps the server and
 * device times before passing the object to MessageTools. The string field time is rewritten by
 * send results and on receipt, and GroupMsg parses it as a long.
 */
package com.cmcm.letter.message.rong;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.letter.data.DataUtil;
import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.message.RoomChatMessage;
import com.cmcm.letter.message.SendLetterMessage;
import com.cmcm.letter.util.ChatSDKUtil;
import com.cmcm.letter.util.SendResultInterface;
import com.cmcm.live.utils.CommonConflict;
import com.ralviria.recordlib.service.util.LogHelper;

import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Parcelable here only supplies describeContents and writeToParcel; each concrete subclass still
 * needs its own CREATOR, as GroupMsg provides, to be rebuilt from a Parcel.
 */
public abstract class BaseMsg extends AbstractMsg implements Parcelable, Sendable, Transferable {

    public String gid;//groupID

    public String gname;
    public String gicon;
    public int role;
    public boolean atAll; // 是否@全体
    public List<String> atUserIds; // 被@用户的ID

    public String sid;     //send id

    public String rid;      //receive id

    public String content;

    public String uname;


    public int level;

    public int age;

    public String sex;

    public String face;

    public int verify;

    public int relation;

    public int ridSendToSid; //rid发给sid

    public int offOn;


    /**
     * 红点提示
     */
    public int redDot;


    /**
     * IM具体的交互类型
     */
    public int type;


    public int isHiddenNotify;


    /**
     * Decimal string, "0" until set; it feeds getUniqueKey and is parsed with Long.valueOf or
     * Long.parseLong by GroupMsg, so it must stay numeric.
     */
    public String time;

    /**
     * Device clock at receipt, set in onReceiveMessage; unlike time it is a long and is never
     * replaced by a server value.
     */
    public long localTime;



    public boolean isCost;

    public String extra;

    public String extra1;



    public int version;

    public int miniversion;

    public int readState;

    /**
     * Per-instance flag; copyTo gives the copy its own AtomicBoolean holding the same value, so
     * cancelling one object never flips the other.
     */
    public AtomicBoolean cancelled; //会话是否取消

    public String wornBadge;

    public int inBubble;

    public String extraJson;

    public String primeFamilyId;

    public int extraLevel;
    public String extraUname;
    public String extraText;
    public String extraTextTwo;

    public BaseMsg() {
        time = "0";
        cancelled = new AtomicBoolean(false);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, because Parcel is positional:
     * adding, removing or moving a field on one side without the other shifts every later read.
     * cancelled is created first so the later set call has an object, and extraLevel comes last,
     * after the three extra strings.
     */
    public BaseMsg(Parcel in) {
        cancelled = new AtomicBoolean(false);
        gid = in.readString();
        gname = in.readString();
        gicon = in.readString();
        role = in.readInt();
        atAll = in.readInt() == 1;
        // Counterpart of writeStringList; a null list written there comes back as null.
        atUserIds = in.createStringArrayList();

        sid = in.readString();
        rid = in.readString();
        uname = in.readString();
        level = in.readInt();
        age = in.readInt();
        sex = in.readString();
        face = in.readString();
        verify = in.readInt();
        relation = in.readInt();
        ridSendToSid = in.readInt();
        offOn = in.readInt();
        redDot = in.readInt();
        type = in.readInt();
        content = in.readString();
        isHiddenNotify = in.readInt();
        time = in.readString();
        localTime = in.readLong();
        isCost = in.readInt() == 1;
        extra = in.readString();
        extra1 = in.readString();
        version = in.readInt();
        miniversion = in.readInt();
        readState = in.readInt();

        cancelled.set(in.readInt() == 1);
        wornBadge = in.readString();
        inBubble = in.readInt();
        extraJson = in.readString();
        primeFamilyId = in.readString();
        extraUname = in.readString();
        extraText = in.readString();
        extraTextTwo = in.readString();
        extraLevel = in.readInt();
    }

    /**
     * Replaces time with the server's sent time unless that is 0, in which case the previous value
     * stays; localTime always takes the device clock. Both are set before MessageTools.process and
     * the log call run, and GroupMsg calls this first in its own override.
     */
    public void onReceiveMessage(Message message) {


        long serverTime = message.getSentTime();
        if (serverTime != 0) {
            time = serverTime + "";
        }

        localTime = System.currentTimeMillis();
        MessageTools.process(this);

        log(DataUtil.baseMsgKey(this) + " : onReceiveMessage");
    }

    /**
     * Joins time and content with no separator: time "1234" and content "hi" give "1234hi". Time
     * "12" with content "34hi" gives the same key, and a null part appears as the text null.
     */
    public final String getUniqueKey() {
        return time + content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(gid);
        dest.writeString(gname);
        dest.writeString(gicon);
        dest.writeInt(role);
        dest.writeInt(atAll ? 1 : 0);
        dest.writeStringList(atUserIds);

        dest.writeString(sid);
        dest.writeString(rid);
        dest.writeString(uname);
        dest.writeInt(level);
        dest.writeInt(age);
        dest.writeString(sex);
        dest.writeString(face);
        dest.writeInt(verify);
        dest.writeInt(relation);
        dest.writeInt(ridSendToSid);
        dest.writeInt(offOn);
        dest.writeInt(redDot);
        dest.writeInt(type);
        dest.writeString(content);
        dest.writeInt(isHiddenNotify);
        dest.writeString(time);
        dest.writeLong(localTime);
        dest.writeInt(isCost ? 1 : 0);
        dest.writeString(extra);
        dest.writeString(extra1);
        dest.writeInt(version);
        dest.writeInt(miniversion);
        dest.writeInt(readState);

        dest.writeInt(cancelled.get() ? 1 : 0);
        dest.writeString(wornBadge);
        dest.writeInt(inBubble);
        dest.writeString(extraJson);
        dest.writeString(primeFamilyId);
        dest.writeString(extraUname);
        dest.writeString(extraText);
        dest.writeString(extraTextTwo);
        dest.writeInt(extraLevel);
    }


    @Override
    public String toString() {

        String baseInfo = "";

        // The profile, text, listener and badge fields are added only when CommonConflict.DEBUG is
        // set; otherwise the output carries ids, type, times and versions.
        if (CommonConflict.DEBUG) {
            baseInfo = ", content='" + content + '\'' +
                    ", extra='" + extra + '\'' +
                    ", extra1='" + extra1 + '\'' +
                    ", role=" + role +
                    ", atAll=" + atAll +
                    ", atUserIds=" + atUserIds +
                    ", uname='" + uname + '\'' +
                    ", level=" + level +
                    ", age=" + age +
                    ", sex='" + sex + '\'' +
                    ", face='" + face + '\'' +
                    ", verify=" + verify +
                    ", ridSendToSid=" + ridSendToSid +
                    ", offOn=" + offOn +
                    ", redDot=" + redDot +
                    ", isHiddenNotify=" + isHiddenNotify +
                    ", isCost=" + isCost +
                    ", readState=" + readState +
                    ", isCancelled=" + cancelled +
                    ", worn_badge=" + wornBadge +
                    ", inbubble=" + inBubble +
                    ", receivers=" + receivers +
                    ", senders=" + senders +
                    ", prime_family_id=" + primeFamilyId;

        }


        // Outside debug only the first character of content is shown: "hello" gives "h", while
        // null or empty content gives an empty string.
        String partContent = "";
        if (content != null && content.length() > 0) {
            partContent = content.substring(0, 1);
        }


        return "BaseMsg{" +
                "gid='" + gid + '\'' +
                ", gname='" + gname + '\'' +
                ", gicon='" + gicon + '\'' +
                ", sid='" + sid + '\'' +
                ", rid='" + rid + '\'' +
                ", relation=" + relation +
                ", type=" + type +
                ", partContent=" + partContent +
                ", time='" + time + '\'' +
                ", localTime=" + localTime + '\'' +
                ", version=" + version +
                ", miniversion=" + miniversion +

                baseInfo +
                '}';
    }


    /**
     * Copies the fields declared in BaseMsg but not the inherited delegate, receivers, senders or
     * messageMap. atUserIds gets a fresh list, or is left as the target had it when the source
     * list is null; cancelled gets a fresh AtomicBoolean; every other reference is shared.
     */
    protected final void copyTo(BaseMsg msg) {

        msg.gid = gid;
        msg.gname = gname;
        msg.gicon = gicon;
        msg.role = role;
        if (atUserIds != null) {
            msg.atUserIds = new ArrayList<>();
            for (String s : atUserIds) {
                msg.atUserIds.add(s);
            }
        }

        msg.sid = sid;
        msg.rid = rid;
        msg.content = content;
        msg.uname = uname;
        msg.level = level;
        msg.age = age;
        msg.sex = sex;
        msg.face = face;
        msg.verify = verify;
        msg.relation = relation;
        msg.ridSendToSid = ridSendToSid;
        msg.offOn = offOn;
        msg.redDot = redDot;
        msg.type = type;
        msg.isHiddenNotify = isHiddenNotify;
        msg.time = time;
        msg.localTime = localTime;
        msg.isCost = isCost;
        msg.extra = extra;
        msg.extra1 = extra1;
        msg.version = version;
        msg.miniversion = miniversion;
        msg.readState = readState;

        msg.cancelled = new AtomicBoolean(cancelled.get());
        msg.wornBadge = wornBadge;
        msg.inBubble = inBubble;
        msg.extraJson = extraJson;
        msg.primeFamilyId = primeFamilyId;
        msg.extraLevel = extraLevel;
        msg.extraUname = extraUname;
        msg.extraText = extraText;
        msg.extraTextTwo = extraTextTwo;

    }

    /**
     * Null or empty text is dropped without logging.
     */
    protected static void log(String msg) {
        if (TextUtils.isEmpty(msg)) return;
        LogHelper.d(DataUtil.TAG, msg);
    }

    /**
     * 发送一封Letter
     */
    public final void sendLetter(final UserInfo sender, final SendLetterMessage letterMessage, final AsyncActionCallback callback) {

        // Fires the prepare hook with tryExtendUser false before the letter is handed to the data
        // controller.
        onSendPrepared(sender, false);

        // The result arrives in buildUserInfo, where 262 is the only success code and takes time
        // from the sent letter's sendTime. Codes 261, 260 and 257 reset time to the device clock,
        // and other failures leave it unchanged. The success or failure hook runs before the
        // caller's callback, and null is always returned.
        ChatSDKUtil.getInstance().dataController.sendLetterMessage(letterMessage, new SendResultInterface() {
            @Override
            public UserInfo buildUserInfo(int result, SendLetterMessage message) {
                if (result == 262) {
                    time = message.sendTime + "";

                    onSendSuccess();
                } else {

                    if (result == 261 || result == 260 || result == 257) {
                        time = System.currentTimeMillis() + "";
                    }

                    onSendFailed(result);
                }

                callback.onResult(result, message);

                return null;
            }
        });
    }

    /**
     * Hands this message, target and sender to the data controller as is; unlike the other two
     * routes it calls none of the send hooks here.
     */
    public final void sendWithCallback(String targetId, UserInfo sender, AsyncActionCallback callback, String offlineUrl) {
        ChatSDKUtil.getInstance().dataController.sendMessageWithCallback(targetId, this, sender, callback, offlineUrl);
    }

    /**
     * 发送一个聊天室通道上的信息
     */
    public final void sendRoomChat(UserInfo sender, final AsyncActionCallback callback) {
        // Only sid, rid, content and type go into the HTTP request; the response reaches
        // ServerCallback, which sets time or isCost, informs the caller and fires the success or
        // failure hook.
        onSendPrepared(sender, false);

        RoomChatMessage roomChatMessage = new RoomChatMessage(sid, rid, content, type, new ServerCallback(callback, sender));

        HttpManager.getInstance().send(roomChatMessage);
    }

    /**
     * Inner, not static, so it can write time and isCost on the enclosing message and pass
     * BaseMsg.this to the caller's callback after turning each response into a result code.
     */
    public class ServerCallback implements AsyncActionCallback {

        private AsyncActionCallback callback;
        private UserInfo userInfo;

        private boolean done = false;
        /**
         * Each branch of onResult overwrites this before the hook check reads it, so the 261
         * default never reaches a hook.
         */
        private int resultCode = 261;

        /**
         * Public and not assigned in this class; the "200" branch copies its value into isCost.
         */
        public boolean success = false;

        public ServerCallback(AsyncActionCallback callback, UserInfo userInfo) {
            this.callback = callback;
            this.userInfo = userInfo;
        }

        @Override
        public void onResult(int resultCode, Object result) {
            // Codes 2, 261 and 260 stamp time with the device clock and are forwarded as 257, 261
            // and 260; any other code means result holds the server's code as a String.
            if (resultCode == 2) {
                time = System.currentTimeMillis() + "";

                this.callback.onResult(257, BaseMsg.this);
                this.resultCode = 257;
            } else if (resultCode == 261) {
                time = System.currentTimeMillis() + "";

                this.callback.onResult(261, BaseMsg.this);
                this.resultCode = 261;
            } else if (resultCode == 260) {
                time = System.currentTimeMillis() + "";

                this.callback.onResult(260, BaseMsg.this);
                this.resultCode = 260;
            } else {
                String serverCode = (String) result;
                // "200" and any string not listed below, null included, map to 262; "1" to "8" map
                // to 259, 258 and then 275 through 280 in order. These branches leave time
                // unchanged.
                if ("200".equals(serverCode)) {
                    isCost = success;

                    callback.onResult(262, BaseMsg.this);
                    this.resultCode = 262;
                } else if ("1".equals(serverCode)) {
                    this.callback.onResult(259, BaseMsg.this);
                    this.resultCode = 259;
                } else if ("2".equals(serverCode)) {
                    this.callback.onResult(258, BaseMsg.this);
                    this.resultCode = 258;
                } else if ("3".equals(serverCode)) {
                    this.callback.onResult(275, BaseMsg.this);
                    this.resultCode = 275;
                } else if ("4".equals(serverCode)) {
                    this.callback.onResult(276, BaseMsg.this);
                    this.resultCode = 276;
                } else if ("5".equals(serverCode)) {
                    this.callback.onResult(277, BaseMsg.this);
                    this.resultCode = 277;
                } else if ("6".equals(serverCode)) {
                    this.callback.onResult(278, BaseMsg.this);
                    this.resultCode = 278;
                } else if ("7".equals(serverCode)) {
                    this.callback.onResult(279, BaseMsg.this);
                    this.resultCode = 279;
                } else if ("8".equals(serverCode)) {
                    this.callback.onResult(280, BaseMsg.this);
                    this.resultCode = 280;
                } else {
                    this.callback.onResult(262, BaseMsg.this);
                    this.resultCode = 262;
                }
            }


            // done limits the hooks to the first response: a later onResult still reaches the
            // caller's callback and updates resultCode, but fires no second onSendSuccess or
            // onSendFailed.
            if (!done) {
                if (this.resultCode == 262) {
                    onSendSuccess();
                } else {
                    onSendFailed(this.resultCode);
                }

                done = true;
            }

        }
    }
}
