/*
 * Passes a tap on a chat avatar to the adapter's registered callback with the bound chat entry,
 * and reports each click to the analytics aspect.
 */
package com.cmcm.letter.view.chat;

import android.view.View;

import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class LetterChatAdapterAvatarClickListener implements View.OnClickListener {
    private static final JoinPoint.StaticPart clickStaticPart;
    final LetterChatAdapter adapter;
    final LetterChatInfo chatInfo;

    // Join point used by the click tracking aspect
    static {
        Factory factory = new Factory("LetterChatAdapter.java", LetterChatAdapterAvatarClickListener.class);
        // Built once at class load; it names the onClick signature so the aspect can identify this
        // click site.
        clickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.cmcm.letter.view.chat.LetterChatAdapterAvatarClickListener", "android.view.View", "v", "",
                "void"), 759);
    }

    LetterChatAdapterAvatarClickListener(LetterChatAdapter adapter, LetterChatInfo letterChatInfo) {
        this.adapter = adapter;
        this.chatInfo = letterChatInfo;
    }

    @Override
    public void onClick(View v) {
        // A new join point is made per click, binding this listener and the clicked view.
        JoinPoint point = Factory.makeJP(clickStaticPart, this, this, v);
        try {
            // A click is ignored when no callback is registered.
            if (this.adapter.callback != null) {
                this.adapter.callback.onChatInfoClick(this.chatInfo);
            }
        } finally {
            // Sits in finally so the aspect hears of the click even when the callback throws.
            ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
        }
    }
}
