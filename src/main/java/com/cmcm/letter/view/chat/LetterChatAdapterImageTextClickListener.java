/*
 * Handles a tap on an image-text card in a chat row. When the card's skip target has a non-empty
 * url, it passes the message, that skip target, the constant 1 and the message time to the
 * adapter's onSkipClicked. Each click is also handed to the tracking aspect in a finally block, so
 * tracking runs even if the skip call throws.
 */
package com.cmcm.letter.view.chat;

import android.text.TextUtils;
import android.view.View;

import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class LetterChatAdapterImageTextClickListener implements View.OnClickListener {
    private static final JoinPoint.StaticPart clickStaticPart;
    final LetterChatAdapter adapter;
    final LetterChatInfo chatInfo;

    // Join point used by the click tracking aspect
    static {
        Factory factory = new Factory("LetterChatAdapter.java", LetterChatAdapterImageTextClickListener.class);
        clickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.cmcm.letter.view.chat.LetterChatAdapterImageTextClickListener", "android.view.View", "v", "",
                "void"), 832);
    }

    LetterChatAdapterImageTextClickListener(LetterChatAdapter adapter, LetterChatInfo letterChatInfo) {
        this.adapter = adapter;
        this.chatInfo = letterChatInfo;
    }

    @Override
    public void onClick(View v) {
        // Built before the try so the finally block always has a join point to pass on.
        JoinPoint point = Factory.makeJP(clickStaticPart, this, this, v);
        try {
            // A card without a url is not clickable. imageTextMsg and its skip must be non-null
            // here, or the click throws.
            if (!TextUtils.isEmpty(this.chatInfo.imageTextMsg.skip.url)) {
                // imageTextMsg is read at click time, not when the listener is built, so later
                // changes to chatInfo are seen.
                this.adapter.onSkipClicked(this.chatInfo, this.chatInfo.imageTextMsg.skip, 1, this.chatInfo.time);
            }
        } finally {
            ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
        }
    }
}
