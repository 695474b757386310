/*
 * Click handler for the publish screen's back button. It saves the description and leaves, reports
 * an action when the host is a VideoEditActivity, and always hands the click to the analytics
 * aspect afterwards.
 */
package com.cmcm.cmlive.activity.fragment;

import android.view.View;

import com.cmcm.cmlive.activity.VideoEditActivity;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class PublishShortVideoFragmentBackClickListener implements View.OnClickListener {
    private static final JoinPoint.StaticPart clickPoint;
    final PublishShortVideoFragment owner;

    static {
        Factory factory = new Factory("PublishShortVideoFragment.java", PublishShortVideoFragmentBackClickListener.class);
        // The static join point describing this onClick signature is built once for the class and
        // reused on every click; only the per-click join point is made in onClick.
        clickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.cmlive.activity.fragment" +
                ".PublishShortVideoFragmentBackClickListener", "android.view.View", "v", "", "void"), 286);
    }

    PublishShortVideoFragmentBackClickListener(final PublishShortVideoFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View inview) {
        JoinPoint joinPoint = Factory.makeJP(clickPoint, this, this, inview);
        try {
            // The back button saves the description and leaves through the same path as
            // back-press. Then 325 is reported.
            this.owner.saveAndExit();
            // instanceof is false for a null host, so no report is sent then.
            if (this.owner.hostActivity instanceof VideoEditActivity) {
                VideoEditActivity.reportAction(325);
            }
        } finally {
            // Because this runs in finally, the click is tracked even if saving or reporting
            // throws.
            ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
        }
    }
}
