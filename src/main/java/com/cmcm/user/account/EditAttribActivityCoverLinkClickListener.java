/*
 * Opens a region-specific cover information page from the profile edit screen. The current
 * account's country code selects the SA URL, then the TW URL, and falls back to the US URL for any
 * other code. The click is logged as analytics event 1548 before the page opens. As with the other
 * click listeners, the Sensors Data aspect is notified in a finally block.
 */
package com.cmcm.user.account;

import android.text.TextUtils;
import android.view.View;

import com.cm.util.PostALGDataUtil;
import com.cmcm.GlobalEnv;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.notification.ActivityAct;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class EditAttribActivityCoverLinkClickListener implements View.OnClickListener {
    private static final JoinPoint.StaticPart viewClickJoinPoint;
    final EditAttribActivity activity;

    EditAttribActivityCoverLinkClickListener(EditAttribActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        JoinPoint linkClosureAndJoinPoint = Factory.makeJP(viewClickJoinPoint, this, this, v);
        try {
            String url;
            // The SA check runs first, so a code that matched both region tests would get the SA
            // URL. getCurrentInfo() is read again for the TW test rather than cached.
            if (GlobalEnv.isSaRegion(AccountManager.getInstance().getCurrentInfo().countryCode)) {
                url = ServerAddressUtils.getYfCoverSaUrl();
            } else if (GlobalEnv.isTwRegion(AccountManager.getInstance().getCurrentInfo().countryCode)) {
                url = ServerAddressUtils.getYfCoverTwUrl();
            } else {
                url = ServerAddressUtils.getYfCoverUsUrl();
            }
            // Posted before the URL check, so the event is counted even when no page is launched.
            PostALGDataUtil.postEvent(1548);
            // An empty or null address from ServerAddressUtils skips the launch silently, with no
            // toast.
            if (!TextUtils.isEmpty(url)) {
                ActivityAct.launch(this.activity, url, false);
            }
        } finally {
            ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(linkClosureAndJoinPoint);
        }
    }

    static {
        Factory factory = new Factory("EditAttribActivity.java", EditAttribActivityCoverLinkClickListener.class);
        viewClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.user.account.EditAttribActivityCoverLinkClickListener", "android.view.View", "v", "", "void"), 583);
    }
}
