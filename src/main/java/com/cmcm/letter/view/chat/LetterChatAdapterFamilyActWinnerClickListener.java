/*
 * Opens the winner page of a family activity on tap, built from the group id and activity id of
 * the stored activity object. It then records the action through the adapter's message tracking
 * with the fixed values it passes. The click also goes to the analytics aspect.
 */
package com.cmcm.letter.view.chat;

import android.view.View;

import com.cmcm.letter.view.BO.FamilyActBo;
import com.cmcm.letter.view.ui.FamilyPrivilegeConfig;
import com.cmcm.notification.ActivityAct;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class LetterChatAdapterFamilyActWinnerClickListener implements View.OnClickListener {
    private static final JoinPoint.StaticPart onClickStaticPart;
    final LetterChatAdapter adapter;
    final FamilyActBo bo;

    LetterChatAdapterFamilyActWinnerClickListener(LetterChatAdapter letterChatAdapter, FamilyActBo familyActBo) {
        this.adapter = letterChatAdapter;
        this.bo = familyActBo;
    }

    @Override
    public void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
            try {
                ActivityAct.launchSingleBack(this.adapter.context, FamilyPrivilegeConfig.getWinnerUrl(this.bo.groupId, this.bo.actId));
                // Tracking runs only after the launch returns; if the launch throws, no tracking
                // happens, but the finally block still records the click.
                this.adapter.trackMessageAct(41, 2, 0);
            } finally {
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
        Factory factory = new Factory("LetterChatAdapter.java", LetterChatAdapterFamilyActWinnerClickListener.class);
        // Each listener class builds its own static description, so the aspect can tell which
        // listener's onClick ran.
        onClickStaticPart = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onClick", "com.cmcm.letter.view.chat.LetterChatAdapterFamilyActWinnerClickListener", "android.view.View", "v", "", "void"), 1402);
    }
}
