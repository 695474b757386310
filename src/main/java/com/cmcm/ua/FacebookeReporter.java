/*
 * Implements the UA reporter by calling only FlavorUtils.releaseFlavor(); the event, params and
 * bundle are not read.
 */
package com.cmcm.ua;

import android.os.Bundle;

import com.cmcm.util.FlavorUtils;
import com.cmcm.util.ReportUtil;

import java.util.Map;

public class FacebookeReporter implements ReportUtil.UaReporter {

    @Override
    public final void report(String event, Map<String, Object> params, Bundle bundle) {
        FlavorUtils.releaseFlavor();
    }
}
