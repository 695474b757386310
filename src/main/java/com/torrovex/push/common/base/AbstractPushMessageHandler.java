package com.torrovex.push.common.base;

import android.os.SystemClock;

import com.torrovex.push.common.bean.PushMessage;

/**
 * The base of a push channel's message handler: it stamps each message as it arrives.
 */
public abstract class AbstractPushMessageHandler {

    protected static PushMessage received(PushMessage msg, int pushFrom) {
        if (msg != null) {
            msg.receiveTime = SystemClock.elapsedRealtime();
            msg.pushFrom = pushFrom;
        }
        return msg;
    }
}
