/*
 * Handles taps on a family entry in the chat. It reports the click with the listener's stored type
 * and then opens the family sort page for the chat user's id. The analytics aspect receives the
 * click afterwards, whatever happened.
 */
package com.cmcm.letter.view.chat;

import android.view.View;

import com.cmcm.letter.view.ui.FamilyPrivilegeConfig;
import com.cmcm.notification.ActivityAct;
import com.cmcm.report.GroupReport;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Click listener for a family entry; type is the value passed through to the click report.
 */
class LetterChatAdapterFamUpgradeClickListener implements View.OnClickListener {
    private static final JoinPoint.StaticPart onClickStaticPart;
    final LetterChatAdapter adapter;
    final int type;

    LetterChatAdapterFamUpgradeClickListener(LetterChatAdapter letterChatAdapter, int type) {
        this.adapter = letterChatAdapter;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
            try {
                // The report goes first, so it is already sent even if launching the page then
                // throws.
                GroupReport.reportFamClick(this.adapter.chatUser.uid, this.type, 1, 2);
                ActivityAct.launch(this.adapter.context, FamilyPrivilegeConfig.getSortUrl(this.adapter.chatUser.uid), true);
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
            }
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    // Rethrows the given throwable without wrapping or declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable, checked or not, leaves
        // as it is. The RuntimeException return type exists only so callers can write throw.
        throw (T) thrown;
    }

    static {
        Factory factory = new Factory("LetterChatAdapter.java", LetterChatAdapterFamUpgradeClickListener.class);
        onClickStaticPart = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onClick", "com.cmcm.letter.view.chat.LetterChatAdapterFamUpgradeClickListener", "android.view.View", "v", "", "void"), 1026);
    }
}
