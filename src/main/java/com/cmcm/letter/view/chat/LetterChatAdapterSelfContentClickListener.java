/*
 * onClick only builds a join point for the click and hands it to the analytics aspect, so taps are
 * recorded with no other effect.
 */
package com.cmcm.letter.view.chat;

import android.view.View;

import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class LetterChatAdapterSelfContentClickListener implements View.OnClickListener {
    private static final JoinPoint.StaticPart onClickStaticPart;
    final LetterChatAdapter adapter;

    LetterChatAdapterSelfContentClickListener(LetterChatAdapter letterChatAdapter) {
        this.adapter = letterChatAdapter;
    }

    @Override
    public void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
            // With no other work to guard, the aspect call sits directly in the try instead of a
            // finally; any throwable from it is rethrown unchanged.
            ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    // Rethrows the given throwable without wrapping or declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        Factory factory = new Factory("LetterChatAdapter.java", LetterChatAdapterSelfContentClickListener.class);
        // The static part is made once, when the class loads.
        onClickStaticPart = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onClick", "com.cmcm.letter.view.chat.LetterChatAdapterSelfContentClickListener", "android.view.View", "v", "", "void"), 454);
    }
}
