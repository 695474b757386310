/*
 * Opens the page for one family activity when its view is tapped, using the chat user's id and the
 * activity id from the stored activity object. It then reports the click with the signed-in
 * account id and the chat user's type. As in the other chat listeners, the analytics aspect gets
 * the click in finally.
 */
package com.cmcm.letter.view.chat;

import android.view.View;

import com.cmcm.letter.view.BO.FamilyActBo;
import com.cmcm.letter.view.ui.FamilyPrivilegeConfig;
import com.cmcm.notification.ActivityAct;
import com.cmcm.report.GroupReport;
import com.cmcm.user.account.AccountManager;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class LetterChatAdapterFamilyActViewClickListener implements View.OnClickListener {
    private static final JoinPoint.StaticPart onClickStaticPart;
    final LetterChatAdapter adapter;
    final FamilyActBo bo;

    LetterChatAdapterFamilyActViewClickListener(LetterChatAdapter letterChatAdapter, FamilyActBo familyActBo) {
        this.adapter = letterChatAdapter;
        this.bo = familyActBo;
    }

    @Override
    public void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
            try {
                // The launch comes before the report here, so an exception from the launch skips
                // the report but not the aspect call.
                ActivityAct.launchSingleBack(this.adapter.context, FamilyPrivilegeConfig.getActiveViewUrl(this.adapter.chatUser.uid, this.bo.actId));
                GroupReport.reportFamChat(this.adapter.chatUser.uid, AccountManager.getInstance().getAccountId(), this.adapter.chatUser.type, 14, 2, 0, 0);
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
            }
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    // Rethrows the given throwable without wrapping or declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets any throwable, checked or not, leave unchanged; the declared
        // RuntimeException is never actually returned.
        throw (T) thrown;
    }

    static {
        Factory factory = new Factory("LetterChatAdapter.java", LetterChatAdapterFamilyActViewClickListener.class);
        onClickStaticPart = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onClick", "com.cmcm.letter.view.chat.LetterChatAdapterFamilyActViewClickListener", "android.view.View", "v", "", "void"), 1368);
    }
}
