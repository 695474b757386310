package com.cmcm.dynamic.view.fragment;

import com.cm.common.common.AsyncActionCallback;

/**
 * The answer of the server to a gift thank-you letter: shown on the gift page's UI thread for the
 * row of the gift's sender and receiver the page was answering.
 */
final class ThanksSendCallback implements AsyncActionCallback {
    final ThanksAccountCallback owner;
    final String senderId;
    final String receiverId;

    ThanksSendCallback(ThanksAccountCallback owner) {
        this.owner = owner;
        // The page answers the gift's sender (replyUid) from its receiver (senderUid).
        this.senderId = owner.fra.replyUid;
        this.receiverId = owner.fra.senderUid;
    }

    @Override
    public void onResult(int code, Object result) {
        owner.fra.uiHandler.post(new ThanksSendResultTask(this, code));
    }
}
