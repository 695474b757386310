package com.cmcm.letter.view.chat;

import android.view.View;

import com.cm.kinfoc.base.SensorsTracerUtils;
import com.cmcm.notification.ActivityAct;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class LetterChatAdapterLetterBoxClickListener implements View.OnClickListener {
    private static final JoinPoint.StaticPart clickStaticPart;
    final LetterChatAdapter this$0;

    // Join point used by the click tracking aspect
    static {
        Factory factory = new Factory("LetterChatAdapter.java", LetterChatAdapterLetterBoxClickListener.class);
        clickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.cmcm.letter.view.chat.LetterChatAdapterLetterBoxClickListener", "android.view.View", "v", "",
                "void"), 983);
    }

    LetterChatAdapterLetterBoxClickListener(LetterChatAdapter this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(View view) {
        JoinPoint point = Factory.makeJP(clickStaticPart, this, this, view);
        try {
            // Without groupInfo the click does nothing, and neither the tracking call nor the
            // launch happens.
            if (this.this$0.chatUser != null) {
                // The task is tracked before the page opens, so the event is recorded even if the
                // launch fails.
                SensorsTracerUtils.trackFamTask(this.this$0.chatUser.groupId, 2, 2);
                ActivityAct.launchWithHostInfo(this.this$0.context, this.this$0.chatUser.groupId, this.this$0.chatUser);
            }
        } finally {
            ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
        }
    }
}
