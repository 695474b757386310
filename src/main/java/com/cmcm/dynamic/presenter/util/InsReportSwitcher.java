package com.cmcm.dynamic.presenter.util;

/**
 * The report switch of Instagram videos: while it is on, such a video can be reported only when
 * its post says so (reportable); while it is off, every one can be.
 */
public class InsReportSwitcher {
    public static boolean enabled = true;
}
