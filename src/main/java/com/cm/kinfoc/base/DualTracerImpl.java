package com.cm.kinfoc.base;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.kinfoc.BaseTracerImpl;

import java.util.LinkedHashMap;

/**
 * A report row that goes to two channels: the primary one (the infoc table) and the secondary one
 * (the user-analytics event). Its flags decide how: force (sent even when reports are off),
 * realtime (not held for a batch), which channels get it, whether it is sent at all, and whether
 * the public fields are added. The setters return the row, so they chain.
 */
public class DualTracerImpl extends BaseTracerImpl {
    public static final String CHANNEL_KEY = "_channel";

    public boolean autoReport = true;
    public boolean forceReport = false;
    public boolean immediate = false;
    public boolean needPublicData = true;
    private boolean batch = true;
    private boolean primary = true;
    private boolean secondary = true;
    private boolean active = true;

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

    /**
     * Sends the rows that the reporter holds back for a batch.
     */
    public static void flush() {
        com.cm.kinfoc.BaseTracerCacheImpl.flushCache();
        ApplicationDelegate.getTracer().flush();
    }

    // ---- how it is sent ----

    public DualTracerImpl setBatch(boolean batch) {
        this.batch = batch;
        return this;
    }

    public DualTracerImpl setBatchEnabled(boolean batch) {
        return setBatch(batch);
    }

    public DualTracerImpl setUseCache(boolean useCache) {
        return setBatch(useCache);
    }

    public DualTracerImpl setForce(boolean force) {
        this.forceReport = force;
        return this;
    }

    public DualTracerImpl setForceReport(boolean force) {
        return setForce(force);
    }

    public DualTracerImpl setForceSend(boolean force) {
        return setForce(force);
    }

    public DualTracerImpl setRealtime(boolean realtime) {
        this.immediate = realtime;
        return this;
    }

    public DualTracerImpl setImmediate(boolean realtime) {
        return setRealtime(realtime);
    }

    public DualTracerImpl setReportNow(boolean realtime) {
        return setRealtime(realtime);
    }

    public DualTracerImpl setPublicData(boolean publicData) {
        this.needPublicData = publicData;
        return this;
    }

    /** Whether the row is sent at all. */
    public DualTracerImpl setReportActive(boolean active) {
        this.active = active;
        return this;
    }

    public DualTracerImpl setReportEnabled(boolean active) {
        return setReportActive(active);
    }

    // ---- channels ----

    public DualTracerImpl setPrimaryEnabled(boolean enabled) {
        this.primary = enabled;
        return this;
    }

    public DualTracerImpl enablePrimary(boolean enabled) {
        return setPrimaryEnabled(enabled);
    }

    public DualTracerImpl setReportFirst(boolean enabled) {
        return setPrimaryEnabled(enabled);
    }

    public DualTracerImpl setSecondaryEnabled(boolean enabled) {
        this.secondary = enabled;
        return this;
    }

    public DualTracerImpl enableSecondary(boolean enabled) {
        return setSecondaryEnabled(enabled);
    }

    public DualTracerImpl setReportSecond(boolean enabled) {
        return setSecondaryEnabled(enabled);
    }

    /** Both channels, or the primary one only. */
    public DualTracerImpl setDualReport(boolean dual) {
        this.primary = true;
        this.secondary = dual;
        return this;
    }

    public DualTracerImpl setDual(boolean dual) {
        return setDualReport(dual);
    }

    /** The event channel only. */
    public DualTracerImpl setEventOnly(boolean eventOnly) {
        if (eventOnly) {
            this.primary = true;
            this.secondary = false;
        }
        return this;
    }

    /** The analytics channel only. */
    public DualTracerImpl setUaOnly(boolean uaOnly) {
        if (uaOnly) {
            this.primary = false;
            this.secondary = true;
        }
        return this;
    }

    public DualTracerImpl addString(String key, String value) {
        putValue(key, value);
        return this;
    }

    @Override
    protected boolean isForce() {
        return forceReport;
    }

    @Override
    protected boolean isRealtime() {
        return immediate || !batch;
    }

    /**
     * Sends the row once to each enabled channel; the channel is told in the "_channel" field
     * ("primary" or "secondary").
     */
    @Override
    public void report() {
        if (!active || ((!InfocUtil.enabled || !com.cm.kinfoc.KInfocCommon.isPrivacyAuthorized()) && !forceReport)) {
            return;
        }
        if (primary) {
            send("primary");
        }
        if (secondary) {
            send("secondary");
        }
    }

    private void send(String channel) {
        LinkedHashMap<String, String> row = new LinkedHashMap<>(data);
        row.put(CHANNEL_KEY, channel);
        ApplicationDelegate.getTracer().report(tableName, row, isForce(), isRealtime());
    }
}
