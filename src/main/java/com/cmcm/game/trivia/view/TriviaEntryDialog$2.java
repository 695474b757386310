package com.cmcm.game.trivia.view;

import android.content.DialogInterface;

import com.sensorsdata.analytics.android.runtime.DialogOnClickAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Click listener for the ignore button. Its only effect is reporting the click to the analytics
 * aspect.
 */
final class TriviaEntryDialog$2 implements DialogInterface.OnClickListener {
    private static final JoinPoint.StaticPart ajc$tjp_0;

    static {
        Factory factory = new Factory("TriviaEntryDialog.java", TriviaEntryDialog$2.class);
        // The last argument, 78, is the source line recorded for this join point.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.game.trivia.view.TriviaEntryDialog$2", "android.content.DialogInterface:int", "dialog:which", "", "void"), 78);
    }

    TriviaEntryDialog$2() {
    }

    public final void onClick(DialogInterface dialog, int which) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, (Object) this, (Object) this, (Object) dialog, Conversions.intObject(which));
            // No handler body runs here. The aspect call is the whole click action.
            DialogOnClickAspectj.aspectOf().onClickAOP(joinPoint);
        } catch (Throwable thrown) {
            // Rethrows whatever the aspect throws without wrapping it, even checked exceptions,
            // because onClick cannot declare them.
            throw sneakyThrow(thrown);
        }
    }

    // onClickAOP declares Throwable; pass it on unchecked
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
