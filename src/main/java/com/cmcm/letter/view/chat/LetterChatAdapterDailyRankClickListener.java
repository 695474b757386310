/*
 * Opens the family daily-rank page when its entry is tapped, reporting the click first. The page
 * address is built from the chat user's id and the adapter's current rank day. The click is also
 * passed to the analytics click aspect.
 */
package com.cmcm.letter.view.chat;

import android.text.TextUtils;
import android.view.View;

import com.cmcm.letter.view.ui.FamilyPrivilegeConfig;
import com.cmcm.notification.ActivityAct;
import com.cmcm.report.GroupReport;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class LetterChatAdapterDailyRankClickListener implements View.OnClickListener {
    private static final JoinPoint.StaticPart onClickStaticPart;
    final LetterChatAdapter adapter;

    LetterChatAdapterDailyRankClickListener(LetterChatAdapter letterChatAdapter) {
        this.adapter = letterChatAdapter;
    }

    @Override
    public void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
            try {
                // With no rank day set there is nothing to open, so both the report and the launch
                // are skipped; the click is still recorded in the finally block.
                if (!TextUtils.isEmpty(this.adapter.rankDay)) {
                    GroupReport.reportFamChat(this.adapter.chatUser.uid, "", this.adapter.chatUser.type, 9, 2, 0, 0);
                    ActivityAct.launchSingleBack(this.adapter.context, FamilyPrivilegeConfig.getDailyUrl(this.adapter.chatUser.uid, this.adapter.rankDay));
                }
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
            }
        } catch (Throwable error) {
            // Because sneakyThrow always throws, this throw statement never runs itself; it only
            // marks the path as ending, so checked throwables leave onClick unwrapped.
            throw sneakyThrow(error);
        }
    }

    // Rethrows the given throwable without wrapping or declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        Factory factory = new Factory("LetterChatAdapter.java", LetterChatAdapterDailyRankClickListener.class);
        onClickStaticPart = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onClick", "com.cmcm.letter.view.chat.LetterChatAdapterDailyRankClickListener", "android.view.View", "v", "", "void"), 1091);
    }
}
