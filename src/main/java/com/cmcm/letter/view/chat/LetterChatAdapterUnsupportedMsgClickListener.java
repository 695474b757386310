/*
 * Runs the adapter's common setup when a message that cannot be displayed is tapped. The tapped
 * view must carry its LetterChatInfo as its tag. The version check then decides whether the
 * message is supported, and only unsupported ones trigger initCommons. The click reaches the
 * analytics aspect either way.
 */
package com.cmcm.letter.view.chat;

import android.view.View;

import com.cmcm.letter.util.LetterVersionUtil;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class LetterChatAdapterUnsupportedMsgClickListener implements View.OnClickListener {
    private static final JoinPoint.StaticPart onClickStaticPart;
    final LetterChatAdapter adapter;

    LetterChatAdapterUnsupportedMsgClickListener(LetterChatAdapter letterChatAdapter) {
        this.adapter = letterChatAdapter;
    }

    @Override
    public void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
            try {
                // Read the negation as: the view is present, its tag is present, the tag is a
                // LetterChatInfo, and the message is not supported. A null view, or a tag of
                // another type, does nothing.
                if (!(view == null || view.getTag() == null || !(view.getTag() instanceof LetterChatInfo) || LetterVersionUtil.isMessageSupported((LetterChatInfo) view.getTag()))) {
                    LetterChatAdapter.initCommons();
                }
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
        Factory factory = new Factory("LetterChatAdapter.java", LetterChatAdapterUnsupportedMsgClickListener.class);
        onClickStaticPart = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onClick", "com.cmcm.letter.view.chat.LetterChatAdapterUnsupportedMsgClickListener", "android.view.View", "v", "", "void"), 2541);
    }
}
