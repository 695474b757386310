/*
 * Starts a bonus claim when a chat bonus message is tapped. onClick reads the bonus id from the
 * message's extra data and packs the id and sender details into a chest item. It then sends a
 * snatch request whose callback receives that item. Each click is also handed to the analytics
 * click aspect.
 */
package com.cmcm.letter.view.chat;

import android.view.View;

import com.cm.common.http.HttpManager;
import com.cmcm.letter.message.rong.MessageTools;
import com.torrovex.cmvideo.chat.ChestManager;
import com.torrovex.cmvideo.chat.request.param.SnatchBonusMessage;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class LetterChatAdapterBonusClickListener implements View.OnClickListener {
    private static final JoinPoint.StaticPart onClickStaticPart;
    final LetterChatAdapter adapter;
    final LetterChatInfo info;

    LetterChatAdapterBonusClickListener(LetterChatAdapter letterChatAdapter, LetterChatInfo letterChatInfo) {
        this.adapter = letterChatAdapter;
        this.info = letterChatInfo;
    }

    @Override
    public void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
            try {
                String bonusId = MessageTools.parseBonusId(this.info.extra);
                ChestManager.ChestItemBean chestItemBean = new ChestManager.ChestItemBean();
                chestItemBean.bonusId = bonusId;
                chestItemBean.senderId = this.info.senderId;
                chestItemBean.senderName = this.info.userName;
                // The callback gets both the bare id and the filled chest item, so the result
                // handling can later pass the item on to the result dialog.
                SnatchBonusMessage message = new SnatchBonusMessage(bonusId, new LetterChatAdapterBonusSnatchCallback(this, bonusId, chestItemBean));
                HttpManager.getInstance().send(message);
            } finally {
                // This runs in finally so the click is recorded even when parsing or sending
                // throws.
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
        Factory factory = new Factory("LetterChatAdapter.java", LetterChatAdapterBonusClickListener.class);
        // This is built once per class; each onClick pairs this static description of the method
        // with the current target and view.
        onClickStaticPart = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onClick", "com.cmcm.letter.view.chat.LetterChatAdapterBonusClickListener", "android.view.View", "v", "", "void"), 1426);
    }
}
