/*
 * Opens a group screen when the update entry in the chat list is tapped, after reporting the tap.
 * A screen opens only when the adapter's context is a LetterChatAct; otherwise only the report is
 * sent. The popup status fixed when the listener was built picks between the info screen and the
 * update screen, and the click aspect is notified in the finally block even if a launch throws.
 */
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
    final LetterChatAdapter adapter;
    final String groupId;
    final Integer popupStatus;
    final String groupKey;

    // Join point used by the click tracking aspect
    static {
        // Built once when the class loads, so each click only has to make a join point from this
        // static part.
        Factory factory = new Factory("LetterChatAdapter.java", LetterChatAdapterGroupUpdateClickListener.class);
        clickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.cmcm.letter.view.chat.LetterChatAdapterGroupUpdateClickListener", "android.view.View", "v", "",
                "void"), 957);
    }

    LetterChatAdapterGroupUpdateClickListener(LetterChatAdapter adapter, String groupId, Integer popupStatus, String groupKey) {
        this.adapter = adapter;
        this.groupId = groupId;
        this.popupStatus = popupStatus;
        this.groupKey = groupKey;
    }

    @Override
    public void onClick(View view) {
        JoinPoint point = Factory.makeJP(clickStaticPart, this, this, view);
        try {
            // The report is sent before the context check, so it goes out even when no screen
            // opens.
            GroupReport.reportFamCreate(this.groupId, "", "", "", 3);
            if (this.adapter.context instanceof LetterChatAct) {
                // Only a popup status of exactly 1 opens the info screen. A null status or any
                // other value opens the update screen.
                if (this.popupStatus == null || this.popupStatus.intValue() != 1) {
                    // Example: popupStatus 0 or null lands here and passes the chat user, group
                    // key and the adapter's updateExtra, while popupStatus 1 takes the info screen
                    // branch with 6 as its extra argument.
                    GroupUpdateActivity.start((Activity) this.adapter.context, this.groupId, this.adapter.chatUser, this.groupKey, this.adapter.updateExtra);
                } else {
                    GroupInfoActivity.start(this.adapter.context, this.groupId, 6);
                }
            }
        } finally {
            ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
        }
    }
}
