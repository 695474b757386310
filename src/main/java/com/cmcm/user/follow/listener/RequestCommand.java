package com.cmcm.user.follow.listener;

import android.os.Handler;

/**
 * One request of a follow page batch: sent within the batch's session, it answers the listener
 * with its section.
 */
public interface RequestCommand {
    void execute(String sessionId, Handler handler, RequestResultListener listener);
}
