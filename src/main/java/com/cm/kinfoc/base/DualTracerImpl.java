package com.cm.kinfoc.base;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.kinfoc.BaseTracerImpl;

/**
 * A report row that goes to both report channels (the infoc table and the user-analytics event),
 * with the flags that decide how: force (even when reports are off), realtime (not batched),
 * eventOnly (the event channel only) and uaOnly (the analytics channel only).
 */
public class DualTracerImpl extends BaseTracerImpl {
    public boolean autoReport = true;
    public boolean forceReport = false;
    public boolean immediate = false;
    public boolean needPublicData = true;
    private boolean batch = true;
    private boolean eventOnly = false;
    private boolean uaOnly = false;

    public DualTracerImpl(String tableName) {
        super(tableName);
    }

    public static DualTracerImpl create(String tableName) {
        return new DualTracerImpl(tableName);
    }

    public static DualTracerImpl newTracer(String tableName) {
        return create(tableName);
    }

    public static DualTracerImpl newDualTracer(String tableName) {
        return create(tableName);
    }

    public static DualTracerImpl obtain(String tableName) {
        return create(tableName);
    }

    public static DualTracerImpl a(String tableName) {
        return create(tableName);
    }

    public static DualTracerImpl c(String tableName) {
        return create(tableName);
    }

    /**
     * Sends the rows that the reporter holds back for a batch.
     */
    public static void flush() {
        ApplicationDelegate.getTracer().flush();
    }

    public static void a() {
        flush();
    }

    public void setBatch(boolean batch) {
        this.batch = batch;
    }

    public void setForce(boolean force) {
        this.forceReport = force;
    }

    public void setRealtime(boolean realtime) {
        this.immediate = realtime;
    }

    public void setEventOnly(boolean eventOnly) {
        this.eventOnly = eventOnly;
    }

    public void setUaOnly(boolean uaOnly) {
        this.uaOnly = uaOnly;
    }

    @Override
    protected boolean isForce() {
        return forceReport;
    }

    @Override
    protected boolean isRealtime() {
        return immediate || !batch;
    }

    @Override
    public void report() {
        if (needPublicData) {
            putValue("_dual", eventOnly ? "event" : (uaOnly ? "ua" : "both"));
        }
        super.report();
    }
}
