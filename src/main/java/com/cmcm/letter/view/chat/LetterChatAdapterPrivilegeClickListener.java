/*
 * Opens the family privilege web page for the adapter's current group when the privilege entry is
 * tapped, then reports the click with the group id. The click aspect is notified in the finally
 * block either way.
 */
package com.cmcm.letter.view.chat;

import android.view.View;

import com.cmcm.letter.view.ui.FamilyPrivilegeConfig;
import com.cmcm.notification.ActivityAct;
import com.cmcm.report.GroupReport;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class LetterChatAdapterPrivilegeClickListener implements View.OnClickListener {
    private static final JoinPoint.StaticPart clickStaticPart;
    final LetterChatAdapter adapter;

    // Join point used by the click tracking aspect
    static {
        Factory factory = new Factory("LetterChatAdapter.java", LetterChatAdapterPrivilegeClickListener.class);
        clickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.cmcm.letter.view.chat.LetterChatAdapterPrivilegeClickListener", "android.view.View", "v", "",
                "void"), 998);
    }

    LetterChatAdapterPrivilegeClickListener(LetterChatAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        JoinPoint point = Factory.makeJP(clickStaticPart, this, this, view);
        try {
            // The adapter's chatUser must be non-null when this runs, because its groupId is read
            // for both the page URL and the report.
            ActivityAct.launch(this.adapter.context, FamilyPrivilegeConfig.getPrivilegeUrl(this.adapter.chatUser.groupId), true);
            // The report comes after the launch, so if the launch throws, no report is sent.
            GroupReport.reportFamClick(this.adapter.chatUser.groupId, 1, 9, 1);
        } finally {
            ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
        }
    }
}
