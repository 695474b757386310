/*
 * Holds what every message object shares: an IM delegate, the receiver and sender listener lists,
 * and a map from string keys to BaseMsg, all set from outside through final setters. The
 * constructor registers the object with the data controller. Java runs it before any subclass
 * constructor body, so register sees an object whose BaseMsg fields such as time and cancelled are
 * still null.
 */
package com.cmcm.letter.message.rong;

import com.cmcm.letter.util.ChatSDKUtil;
import com.cmcm.letter.util.LetterReceiver;
import com.cmcm.letter.util.LetterSender;
import com.calvatra.imutil.IMManager;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbstractMsg implements Sendable, Transferable {


    protected IMManager.IMDelegate delegate;
    protected List<LetterReceiver> receivers;
    protected List<LetterSender> senders;

    protected ConcurrentHashMap<String, BaseMsg> messageMap;


    protected AbstractMsg() {
        this.receivers = null;
        this.senders = null;
        ChatSDKUtil.getInstance().dataController.register(this);
    }

    public final void setReceivers(List<LetterReceiver> receivers) {
        this.receivers = receivers;
    }

    public final void setSenders(List<LetterSender> senders) {
        this.senders = senders;
    }

    public final void setDelegate(IMManager.IMDelegate delegate) {
        this.delegate = delegate;
    }

    public final void setMessageMap(ConcurrentHashMap<String, BaseMsg> map) {
        this.messageMap = map;
    }


}
