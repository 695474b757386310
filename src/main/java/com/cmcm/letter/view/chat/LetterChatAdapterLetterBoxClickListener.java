/*
 * Opens the group's activity page with host info when the letter box entry is tapped, after
 * tracking the tap. With no chat user on the adapter, the tap does nothing except notify the click
 * aspect in the finally block.
 */
package com.cmcm.letter.view.chat;

import android.view.View;

import com.cm.kinfoc.base.SensorsTracerUtils;
import com.cmcm.notification.ActivityAct;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class LetterChatAdapterLetterBoxClickListener implements View.OnClickListener {
    private static final JoinPoint.StaticPart clickStaticPart;
    final LetterChatAdapter adapter;

    // Join point used by the click tracking aspect
    static {
        Factory factory = new Factory("LetterChatAdapter.java", LetterChatAdapterLetterBoxClickListener.class);
        clickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.cmcm.letter.view.chat.LetterChatAdapterLetterBoxClickListener", "android.view.View", "v", "",
                "void"), 983);
    }

    LetterChatAdapterLetterBoxClickListener(LetterChatAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        JoinPoint point = Factory.makeJP(clickStaticPart, this, this, view);
        try {
            // chatUser is read from the adapter at click time rather than captured, so it reflects
            // the current chat. Null means no tracking and no launch.
            if (this.adapter.chatUser != null) {
                SensorsTracerUtils.trackFamTask(this.adapter.chatUser.groupId, 2, 2);
                ActivityAct.launchWithHostInfo(this.adapter.context, this.adapter.chatUser.groupId, this.adapter.chatUser);
            }
        } finally {
            // Runs even if tracking or launching throws, so the click aspect sees every tap.
            ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
        }
    }
}
