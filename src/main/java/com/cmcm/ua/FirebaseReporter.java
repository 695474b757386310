/*
 * Forwards UA events to Firebase Analytics by logging the event name with the given bundle; the
 * params map is not read. The analytics instance is fetched on the first report and reused
 * afterwards.
 */
package com.cmcm.ua;

import android.os.Bundle;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.util.ReportUtil;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

public class FirebaseReporter implements ReportUtil.UaReporter {

    private FirebaseAnalytics firebaseAnalytics;

    @Override
    public final void report(String event, Map<String, Object> params, Bundle bundle) {
        if (firebaseAnalytics == null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(ApplicationDelegate.getApplication());
        }
        // A null bundle becomes an empty one, so logEvent always gets a bundle.
        if (bundle == null) {
            bundle = new Bundle();
        }
        firebaseAnalytics.logEvent(event, bundle);
    }
}
