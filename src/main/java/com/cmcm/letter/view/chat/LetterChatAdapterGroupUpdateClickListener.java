package com.cmcm.letter.view.chat;

import android.app.Activity;
import android.view.View;

import com.cmcm.letter.view.activity.GroupInfoActivity;
import com.cmcm.letter.view.activity.GroupUpdateActivity;
import com.cmcm.report.GroupReport;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class LetterChatAdapterGroupUpdateClickListener implements View.OnClickListener {
    private static final JoinPoint.StaticPart clickStaticPart;
    final LetterChatAdapter this$0;
    final String val_ownerId;
    final Integer val_groupType;
    final String val_groupName;

    // Join point used by the click tracking aspect
    static {
        Factory factory = new Factory("LetterChatAdapter.java", LetterChatAdapterGroupUpdateClickListener.class);
        clickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.cmcm.letter.view.chat.LetterChatAdapterGroupUpdateClickListener", "android.view.View", "v", "",
                "void"), 957);
    }

    LetterChatAdapterGroupUpdateClickListener(LetterChatAdapter this$0, String str, Integer num, String str2) {
        this.this$0 = this$0;
        this.val_ownerId = str;
        this.val_groupType = num;
        this.val_groupName = str2;
    }

    @Override
    public void onClick(View view) {
        JoinPoint point = Factory.makeJP(clickStaticPart, this, this, view);
        try {
            GroupReport.reportFamCreate(this.val_ownerId, "", "", "", 3);
            // Navigation only happens when the context is a LetterChatAct. The report above is
            // sent regardless.
            if (this.this$0.context instanceof LetterChatAct) {
                // Only a group type of exactly 1 opens the info screen. A null type or any other
                // value opens the update screen.
                if (this.val_groupType == null || this.val_groupType.intValue() != 1) {
                    // The cast is safe because the context was just checked to be a LetterChatAct.
                    GroupUpdateActivity.start((Activity) this.this$0.context, this.val_ownerId, this.this$0.chatUser, this.val_groupName, this.this$0.updateExtra);
                } else {
                    GroupInfoActivity.start(this.this$0.context, this.val_ownerId, 6);
                }
            }
        } finally {
            ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
        }
    }
}
