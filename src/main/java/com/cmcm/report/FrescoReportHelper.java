/*
 * Times one image load per listener and logs the outcome, its duration in milliseconds and any
 * error to the kewl_fresco_load table.
 */
package com.cmcm.report;

import com.cm.kinfoc.BaseTracerImpl;

/**
 * Reports how an image load went (kewl_fresco_load): its url, whether it came, how long it took
 * from the request, and the error when it failed.
 */
public class FrescoReportHelper {
    public static final FrescoReportHelper INSTANCE = new FrescoReportHelper();

    public interface ReportListener {
        void onRequestSubmit();

        void onRequestSuccess();

        void onRequestFailure(Throwable throwable);
    }

    public static ReportListener createReportListener(final String url) {
        return new ReportListener() {
            // Counting starts when the listener is made and restarts at onRequestSubmit, so cost
            // runs from the last submit, or from creation if no submit came.
            private long start = System.currentTimeMillis();

            @Override
            public void onRequestSubmit() {
                start = System.currentTimeMillis();
            }

            @Override
            public void onRequestSuccess() {
                report(url, true, System.currentTimeMillis() - start, null);
            }

            @Override
            public void onRequestFailure(Throwable throwable) {
                report(url, false, System.currentTimeMillis() - start, throwable);
            }
        };
    }

    static void report(String url, boolean success, long cost, Throwable error) {
        // success is logged as 1 or 2 rather than as a boolean, and error as an empty string when
        // there is none.
        new BaseTracerImpl("kewl_fresco_load").put("url", url).put("success", success ? 1 : 2).put("cost", cost)
                .put("error", error == null ? "" : error.toString()).report();
    }
}
