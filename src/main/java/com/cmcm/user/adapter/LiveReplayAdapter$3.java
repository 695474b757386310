package com.cmcm.user.adapter;

import android.content.DialogInterface;

import com.sensorsdata.analytics.android.runtime.DialogOnClickAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Negative button of the delete dialog: it only reports the click, and the dialog itself handles
 * dismissal.
 */
class LiveReplayAdapter$3 implements DialogInterface.OnClickListener {
    private static final JoinPoint.StaticPart ON_CLICK_PART;
    final LiveReplayAdapter adapter;

    static {
        Factory factory = new Factory("LiveReplayAdapter.java", LiveReplayAdapter$3.class);
        ON_CLICK_PART = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.user.adapter.LiveReplayAdapter$3", "android.content.DialogInterface:int", "dialog:which", "", "void"), 278);
    }

    LiveReplayAdapter$3(LiveReplayAdapter liveReplayAdapter) {
        this.adapter = liveReplayAdapter;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        JoinPoint makeJP = Factory.makeJP(ON_CLICK_PART, this, this, dialogInterface, Conversions.intObject(i));
        DialogOnClickAspectj.aspectOf().onClickAOP(makeJP);
    }
}
