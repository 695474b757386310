/*
 * Forwards a tap on a stranger-gift message to the adapter's callback. Before calling it, the
 * listener tracks the message type and stores the tapped message, its row index and its position
 * on the adapter. That way, work that finishes later can find the row that started it. The
 * analytics aspect records the click in every case.
 */
package com.cmcm.letter.view.chat;

import android.view.View;

import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class LetterChatAdapterStrangerGiftClickListener implements View.OnClickListener {
    private static final JoinPoint.StaticPart onClickStaticPart;
    final LetterChatAdapter adapter;
    final LetterChatInfo info;
    final int position;
    final int rowIndex;

    LetterChatAdapterStrangerGiftClickListener(LetterChatAdapter letterChatAdapter, LetterChatInfo letterChatInfo, int rowIndex, int position) {
        this.adapter = letterChatAdapter;
        this.info = letterChatInfo;
        this.rowIndex = rowIndex;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
            try {
                // Without a callback, nothing is tracked or stored, so the pending fields keep
                // whatever an earlier tap left in them.
                if (this.adapter.callback != null) {
                    this.adapter.trackMessageAct(this.info.msgType, 2, 0);
                    // These three fields are set before onStrangerGiftClick runs, so they are
                    // already in place if the callback reads them.
                    this.adapter.pendingInfo = this.info;
                    this.adapter.pendingItemIndex = this.rowIndex;
                    this.adapter.pendingItemPosition = this.position;
                    this.adapter.callback.onStrangerGiftClick(this.adapter.strangerGift);
                }
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
            }
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    // Rethrows the given throwable without wrapping or declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        Factory factory = new Factory("LetterChatAdapter.java", LetterChatAdapterStrangerGiftClickListener.class);
        onClickStaticPart = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onClick", "com.cmcm.letter.view.chat.LetterChatAdapterStrangerGiftClickListener", "android.view.View", "v", "", "void"), 1141);
    }
}
