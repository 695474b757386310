/*
 * Handles a chat letter from receipt to send results. On receipt it filters by the account's level
 * and routes by type: type 2 updates per-account greeting counters, and letters reach the
 * registered receivers only when no greeting already exists. On sending it reports prepare,
 * success and failure to the server bridge and to registered senders. Content building, greeting
 * checks, user loads, saves and PureMsg updates all go through the shared ChatSDKUtil implDiff
 * object. Receivers and senders are lists held by BaseMsg, and each walk over them runs inside a
 * lock on that list; tips of type 18 or 36 are sent as copies, never by changing the letter.
 */
package com.cmcm.letter.message.rong;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.run.MainThreadHandler;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.ServiceConfigManager;
import com.cmcm.cms_cloud_config.CloudConfigExtra;
import com.cmcm.letter.data.BaseMessage;
import com.cmcm.letter.data.DataControllCb;
import com.cmcm.letter.data.DataDef;
import com.cmcm.letter.data.DataUtil;
import com.cmcm.letter.data.PureMsg;
import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.message.SendLetterMessage;
import com.cmcm.letter.translate.LetterTranslateTxtMessage;
import com.cmcm.letter.util.ChatSDKUtil;
import com.cmcm.letter.util.ILetterHandle;
import com.cmcm.letter.util.LetterReceiver;
import com.cmcm.letter.util.LetterSender;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.config.ConfigManager;
import com.cmcm.util.CloudConfigDefine;

import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * letter message
 */
public class LetterMsg extends BaseMsg {

    private static HashMap<String, Integer> typeCache = new HashMap<>();
    /**
     * Inclusive bounds read by both isInRange and isTypeInRange: with 1 and 41, type 41 passes
     * while 0 and 42 fail. They are static, so a change affects every instance.
     */
    protected static int minType = 1;
    protected static int maxType = 41;

    /**
     * Builds the result with copyMessage rather than Object.clone, so this body itself never
     * throws CloneNotSupportedException.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copyMessage();
    }

    /**
     * letter receipt
     *
     * @param message message
     */
    @Override
    public final void onReceiveMessage(Message message){
        // The base handling runs before the level filter, so it still happens for letters that are
        // then dropped.
        super.onReceiveMessage(message);
        // user level filter.
        AccountInfo accountInfo = AccountManager.getInstance().getCurrentInfo();
        long userLevel = accountInfo.level;
        long lowestLevel = CloudConfigDefine.getInboxLevel();
        // Letters are dropped with only a log line when the account level is below the
        // cloud-config threshold; a level equal to the threshold passes.
        if(userLevel < lowestLevel){
            log("user level is lower than server level, userLevel : " + userLevel + ", lowestLevel : " + lowestLevel);
            return;
        }

        // Type 31 only notifies the application delegate; it never builds content or reaches
        // receivers.
        if (type == 31) {
            ApplicationDelegate.getInstance().onRoleLetterReceived();
            return;
        }
        // Every type other than 2 and 3 goes straight to the receivers with the content it arrived
        // with.
        if(type != 2 && type != 3){
            dispatchToReceivers();
            return;
        }
        if(type == 2){
            // Both branches build content the same way; relation 50008 only skips the greeting
            // counters.
            if (relation == 50008) {
                content = ChatSDKUtil.getInstance().implDiff.buildContent(type, relation, uname);
            } else {
                content = ChatSDKUtil.getInstance().implDiff.buildContent(type, relation, uname);
                ServiceConfigManager scm = ServiceConfigManager.getInstance(ApplicationDelegate.getContext());
                String accountId = AccountManager.getInstance().getAccountId();
                // Counting runs only while the not-disturb status stored for this account is still
                // 0; the account id is appended to each key, so every account has its own
                // counters.
                if (scm.getInt("greet_msg_not_disturb_status_".concat(String.valueOf(accountId)), 0) == 0) {
                    // The total is the stored value plus this greeting. With the default limit of
                    // 30, a stored 29 becomes 30, which sets the not-disturb status and clears the
                    // greet limit; the new total is still written afterwards.
                    int total = scm.getInt("greet_msg_not_disturb_total_30_".concat(String.valueOf(accountId)), 0) + 1;
                    int limit = CloudConfigExtra.getInt("showsettingtip", "max_limit_all", 30);
                    if (total >= limit)
                    {
                        scm.setNotDisturbStatus(accountId);
                        ChatSDKUtil.getInstance().implDiff.clearGreetLimit();
                    }
                    scm.putInt("greet_msg_not_disturb_total_30_".concat(String.valueOf(accountId)), total);
                    // The daily record is a start time and a count joined by an underscore; an
                    // empty, malformed or unparsable record restarts the window at now with count
                    // 1.
                    String day = scm.getString("greet_msg_not_disturb_everyday_10_".concat(String.valueOf(accountId)), "");
                    if (!TextUtils.isEmpty(day)) {
                        String[] d = day.split("_");
                        if (d.length != 2)
                        {
                            scm.setNotDisturbEveryday(accountId, System.currentTimeMillis(), 1);
                        } else {
                            String time = d[0];
                            String dayTotal = d[1];
                            try {
                                long timeLong = Long.parseLong(time);
                                int dayTotalInt = Integer.parseInt(dayTotal);
                                // A window older than 24 hours restarts at now with count 1
                                // instead of being incremented.
                                if (System.currentTimeMillis() - timeLong > 86400000l)
                                {//24 * 60 * 60 * 1000
                                    scm.setNotDisturbEveryday(accountId, System.currentTimeMillis(), 1);
                                }
                                else
                                {
                                    dayTotalInt++;
                                    int perDay = CloudConfigExtra.getInt("showsettingtip", "max_limit_perday", 10);
                                    // With the default of 10, a record of 9 inside the window
                                    // becomes 10 and sets the not-disturb status, and the record
                                    // is left as it was. Below the limit the count is saved with
                                    // the original start time, so the window is not extended.
                                    if (dayTotalInt >= perDay)
                                    {
                                        scm.setNotDisturbStatus(accountId);
                                        ChatSDKUtil.getInstance().implDiff.clearGreetLimit();
                                    }
                                    else
                                    {
                                        scm.setNotDisturbEveryday(accountId, timeLong, dayTotalInt);
                                    }
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                scm.setNotDisturbEveryday(accountId, System.currentTimeMillis(), 1);
                            }
                        }
                    } else {
                        scm.setNotDisturbEveryday(accountId, System.currentTimeMillis(), 1);
                    }
                }
            }
            // first check greet, then check msg receivers.
            ChatSDKUtil.getInstance().implDiff.checkGreetExist(this, new DataControllCb() {
                @Override
                public void onEnabledChanged(boolean enabled) {
                    if(!enabled){
                        dispatchToReceivers();
                    }else{
                        log(DataUtil.baseMsgKey(LetterMsg.this) + " : exist greet letter.");
                    }
                }
            });
            return;
        }
        // Type 3 skips dispatchToReceivers. If no greeting exists, it becomes a UserInfo and a
        // SendLetterMessage for receivers, plus a PureMsg update.
        content = ChatSDKUtil.getInstance().implDiff.buildContent(type, relation, uname);
        ChatSDKUtil.getInstance().implDiff.checkGreetExist(this, new DataControllCb() {
            @Override
            public void onEnabledChanged(boolean enabled) {
                if(!enabled){
                    final LetterMsg msg = LetterMsg.this;
                    UserInfo userInfo = new UserInfo();
                    userInfo.uid = msg.sid;
                    userInfo.name = msg.uname;
                    try {
                        // A sex value that is not a number falls back to DataDef.DEFAULT_VALUE,
                        // but time must be numeric for the Long.parseLong calls below.
                        userInfo.sex = Integer.parseInt(msg.sex);
                    } catch (NumberFormatException e) {
                        userInfo.sex = DataDef.DEFAULT_VALUE;
                    }
                    userInfo.avatar = msg.face;
                    userInfo.verify = msg.verify;
                    userInfo.followStatus = msg.relation;
                    userInfo.level = msg.level;
                    userInfo.lastMsg = msg.content;
                    userInfo.time = Long.parseLong(msg.time);
                    SendLetterMessage sendMessage = new SendLetterMessage(msg.rid, msg.sid, msg.content, msg.type, "");
                    sendMessage.sendTime = Long.parseLong(msg.time);
                    if (msg.receivers != null) {
                        synchronized (msg.receivers) {
                            for (LetterReceiver receiver : msg.receivers) {
                                receiver.onLetterFromUser(userInfo, sendMessage);
                            }
                        }
                    }
                    ChatSDKUtil.getInstance().implDiff.dispatchPureMsg(new PureMsg(sendMessage, userInfo, 262, System.currentTimeMillis()));
                }
            }
        });
    }

    /**
     * Same inclusive range test as isTypeInRange, for a type value with no instance at hand.
     */
    public static boolean isInRange(int type){
        return type >= minType && type <= maxType;
    }

    @Override
    public final boolean isTypeInRange() {
        return type >= minType && type <= maxType;
    }

    @Override
    public final void applyUserInfo(UserInfo userInfo, boolean create) {
        // Works on a copy, so this letter keeps its own fields. The copy's rid becomes the peer
        // uid, and the sex number is stored as text, so 1 becomes "1".
        LetterMsg newMsg = copyMessage();
        newMsg.rid = userInfo.uid;
        newMsg.uname = userInfo.name;
        newMsg.sex = userInfo.sex + "";
        newMsg.face = userInfo.avatar;
        newMsg.verify = userInfo.verify;
        newMsg.relation = userInfo.followStatus;
        newMsg.level = userInfo.level;
        newMsg.ridSendToSid = 1;

        PureMsg updatePureMsg = new PureMsg(newMsg, 1, 1, 263);
        ChatSDKUtil.getInstance().implDiff.dispatchPureMsg(updatePureMsg);

        // send to senders.
        if(!create && senders != null && senders.size() != 0){
            synchronized (senders){
                for(LetterSender sender : senders){
                    sender.sendLetterMsg(newMsg, 263);
                }
            }
        }
    }

    @Override
    public final void notifyDelivered() {
        // Long.valueOf requires time to be a numeric string, and localTime is passed in two
        // argument positions.
        ChatSDKUtil.getInstance().implDiff.sendLetterToServer(1, rid, localTime, Long.valueOf(time), localTime, content, 262);
        // apply to senders.
        if(senders != null && senders.size() != 0){
            synchronized (senders){
                for(LetterSender sender : senders){
                    sender.sendLetterMsg(this ,262);
                }
            }
        }
    }

    @Override
    public final void notifyStatus(int status) {
        // Same report as notifyDelivered, with the caller's status in place of 262; onSendFailed
        // passes its result code here.
        ChatSDKUtil.getInstance().implDiff.sendLetterToServer(1, rid, localTime, Long.valueOf(time), localTime, content, status);
        // apply to senders.
        if(senders != null && senders.size() != 0){
            synchronized (senders){
                for(LetterSender sender : senders){
                    sender.sendLetterMsg(this ,status);
                }
            }
        }
    }

    /** A letter is prepared by stamping it with its peer. */
    @Override
    public final void onSendPrepared(UserInfo userInfo, boolean tryExtendUser) {
        applyUserInfo(userInfo, tryExtendUser);
    }

    @Override
    public final void onSendSuccess() {
        notifyDelivered();
    }

    @Override
    public final void onSendFailed(int result) {
        notifyStatus(result);
    }

    /**
     * Only logs when no receivers list is set. Otherwise it notifies receivers and publishes the
     * read state. It may add a type 18 tip after a user lookup, and for type 1 it may start an
     * automatic translation.
     */
    final void dispatchToReceivers(){
        if(receivers != null){
            log(DataUtil.baseMsgKey(this) + " : realDispatchLetter.");
            // extraLevel is 2 while receivers see a type 24 letter, and drops to 1 only if
            // readState is 1 after dispatch.
            if (type == 24) {
                extraLevel = 2;
            }
            synchronized (receivers){
                for(LetterReceiver receiver : receivers){
                    receiver.onLetterReceived(this);
                }
                // The state changes inside the lock after every receiver has run, so receivers see
                // 0 and any state a receiver set is kept.
                if(readState == 0){
                    readState = 2; // update read state once dispatched.
                }
            }
            if(type == 24 && readState == 1) {
                extraLevel = 1;
            }
            // No user lookup is made when relation satisfies isErrorCode50001Or50008 or the letter
            // is type 2.
            boolean varTip = AccountInfo.isErrorCode50001Or50008(relation) || type == 2;
            if(!varTip){
                ArrayList<String> userIdList = new ArrayList<>(Collections.singletonList(sid));
                ChatSDKUtil.getInstance().implDiff.loadUsers(userIdList, new DataControllCb() {
                    @Override
                    public void onMessagesUpdated(List<BaseMessage> messages) {
                        // If the sender is unknown, or the lookup returns a greeting, a type 18
                        // tip is added. The tip is a copy, so the letter itself stays unchanged.
                        if(messages == null || messages.size() == 0 || messages.get(0).type == 2){
                            final LetterMsg msgReceived = LetterMsg.this.copyMessage();
                            // Runs on the main thread after 10 ms, and only receivers that are
                            // ILetterHandle instances or that the application delegate reports as
                            // active get the tip.
                            MainThreadHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    msgReceived.type = 18;
                                    // The tip's time and localTime are one more than the letter's,
                                    // so time "1000" gives "1001" and the tip is never stamped
                                    // equal to the letter.
                                    msgReceived.time = "" + (Long.parseLong(msgReceived.time)+1);
                                    msgReceived.localTime = msgReceived.localTime + 1;
                                    if(msgReceived.receivers != null) {
                                        synchronized (msgReceived.receivers) {
                                            for (LetterReceiver receiver : msgReceived.receivers) {
                                                if (receiver instanceof ILetterHandle || ApplicationDelegate.getInstance().isReceiverActive(receiver)) {
                                                    receiver.onLetterReceived(msgReceived);
                                                }
                                            }
                                        }
                                    }
                                    ChatSDKUtil.getInstance().implDiff.updatePureMsg(new PureMsg(msgReceived, 2, 1, 262));
                                }
                            }, 10);
                        }
                    }
                });
            }
            // dispatch state.
            log(DataUtil.baseMsgKey(this) + " : onMsgReceive.");
            // Sent after dispatch, so it carries a read state that may have been raised from 0 to
            // 2 above.
            ChatSDKUtil.getInstance().implDiff.updatePureMsg(new PureMsg(this, 2, readState, 262));

            ChatSDKUtil.getInstance().implDiff.onMsgDispatched(this);

            // auto translate feature.
            if(type == 1 && ChatSDKUtil.getInstance().implDiff.isTranslateEnabled()){
                LetterTranslateTxtMessage tm = new LetterTranslateTxtMessage(sid, content, 0, new AsyncActionCallback() {
                    @Override
                    public void onResult(int actionId, Object arg) {
                        if(actionId == 1){
                            if(arg instanceof LetterTranslateTxtMessage.Result){
                                LetterTranslateTxtMessage.Result result = (LetterTranslateTxtMessage.Result)arg;
                                if(result.code == 0){ // translate succeeded.
                                    final LetterMsg msg = LetterMsg.this;
                                    // The translation goes into extra1, the letter is saved with
                                    // 69, and receivers are told through onLetterRead rather than
                                    // onLetterReceived.
                                    String xString = MessageTools.buildTranslateExtra(msg,result.text);
                                    msg.extra1 = xString;
                                    ChatSDKUtil.getInstance().implDiff.saveMessage(msg, 69);
                                    if (msg.receivers != null) {
                                        synchronized (msg.receivers) {
                                            for (LetterReceiver receiver : msg.receivers) {
                                                receiver.onLetterRead(msg);
                                            }
                                        }
                                    }
                                    // check tip show or not.
                                    if(!ConfigManager.getInstance().getBooleanValue("config_letter_trans_off_tip", false)){
                                        ConfigManager.getInstance().setBooleanValue("config_letter_trans_off_tip", true);
                                        final LetterMsg transTip = msg.copyMessage();
                                        transTip.time = "" + (Long.parseLong(msg.time)+1);
                                        transTip.type = 36;
                                        transTip.localTime = msg.localTime + 1;
                                        ChatSDKUtil.getInstance().implDiff.updatePureMsg(new PureMsg(transTip, 2, 1, 262));
                                        if(msg.receivers != null) {
                                            synchronized (msg.receivers) {
                                                for (LetterReceiver receiver : msg.receivers) {
                                                    receiver.onLetterReceived(transTip);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
                HttpManager.execute(tm);
            }
        }else{
            log(DataUtil.baseMsgKey(this) + " : please invoke setLetterReceiver method first.");
        }
    }

    public LetterMsg(){
        super();
    }

    /**
     * Reads only what BaseMsg reads; LetterMsg adds no parcel fields, which matches writeToParcel.
     */
    protected LetterMsg(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<LetterMsg> CREATOR = new Parcelable.Creator<LetterMsg>() {
        @Override
        public LetterMsg createFromParcel(Parcel source) {
            return new LetterMsg(source);
        }

        @Override
        public LetterMsg[] newArray(int size) {
            return new LetterMsg[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }


    //copy method
    public final LetterMsg copyMessage(){
        LetterMsg msg = new LetterMsg();
        super.copyTo(msg);
        return msg;
    }
}
