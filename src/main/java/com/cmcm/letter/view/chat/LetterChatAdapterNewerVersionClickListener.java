package com.cmcm.letter.view.chat;

import android.view.View;

import com.cmcm.letter.util.LetterVersionUtil;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class LetterChatAdapterNewerVersionClickListener implements View.OnClickListener {
    private static final JoinPoint.StaticPart clickStaticPart;
    final LetterChatAdapter adapter;

    // Join point used by the click tracking aspect
    static {
        Factory factory = new Factory("LetterChatAdapter.java", LetterChatAdapterNewerVersionClickListener.class);
        clickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.cmcm.letter.view.chat.LetterChatAdapterNewerVersionClickListener", "android.view.View", "v",
                "", "void"), 2591);
    }

    LetterChatAdapterNewerVersionClickListener(LetterChatAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The join point is built before the try so the finally block can always hand it to the
        // tracking aspect, even if the click body throws.
        JoinPoint point = Factory.makeJP(clickStaticPart, this, this, v);
        try {
            if (v != null && v.getTag() != null && (v.getTag() instanceof LetterChatInfo)) {
                LetterChatInfo info = (LetterChatInfo) v.getTag();
                // The tip shows when either check fails: the message's version is newer than
                // this client's, or its type is not one of this chat's. Tags that are null or not
                // LetterChatInfo are ignored.
                if (!LetterVersionUtil.isLetterVersionAdvance(info.miniVersion) || !LetterVersionUtil.isMsgTypeSupported(this.adapter.chatType, info.msgType)) {
                    LetterChatAdapter.initCommons();
                }
            }
        } finally {
            ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
        }
    }
}
