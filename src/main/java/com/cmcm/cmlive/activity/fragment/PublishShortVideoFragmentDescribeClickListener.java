/*
 * Click handler for the description field. It reopens the keyboard, shows the tag and mention bar,
 * and then passes the click to the analytics aspect.
 */
package com.cmcm.cmlive.activity.fragment;

import android.view.View;

import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class PublishShortVideoFragmentDescribeClickListener implements View.OnClickListener {
    private static final JoinPoint.StaticPart clickPoint;
    final PublishShortVideoFragment owner;

    static {
        Factory factory = new Factory("PublishShortVideoFragment.java", PublishShortVideoFragmentDescribeClickListener.class);
        clickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm" +
                ".cmlive.activity.fragment.PublishShortVideoFragmentDescribeClickListener", "android.view.View", "v", "", "void"), 266);
    }

    PublishShortVideoFragmentDescribeClickListener(final PublishShortVideoFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickPoint, this, this, v);
        try {
            // Tapping the description brings back the keyboard and the tag and mention bar.
            this.owner.showKeyboard();
            // The bar is shown here directly as well, so it does not wait for the keyboard
            // listener's show callback.
            this.owner.tagInputLayout.setVisibility(View.VISIBLE);
        } finally {
            // Because this runs in finally, tracking happens whatever the owner's calls do.
            ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
        }
    }
}
