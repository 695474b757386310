package com.cmcm.util;

import android.os.Bundle;

import java.util.Map;

/**
 * The user-acquisition report channels (each analytics service one reporter).
 */
public class ReportUtil {
    public interface UaReporter {
        void report(String event, Map<String, Object> params, Bundle bundle);
    }
}
