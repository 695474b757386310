/*
 * Collects a report row as string fields in insertion order and hands a copy of it to the
 * application's tracer when reported. Every typed put and each alias funnels into putValue, which
 * stores the value as text. report and send both end in sendNow, which checks the global switch
 * and privacy consent unless the row is forced. Subclasses override the force and realtime flags,
 * or replace report to hold or split the sending.
 */
package com.cm.kinfoc;

import com.cm.common.runtime.ApplicationDelegate;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A report row kept in put order and handed, on report(), to the app's reporter
 * (ApplicationDelegate.getTracer()).
 */
public class BaseTracerImpl implements BaseTracer {
    protected final String tableName;
    /**
     * Insertion order means fields reach the reporter in the order they were first put; putting a
     * key again replaces its value but keeps its position.
     */
    protected final LinkedHashMap<String, String> data = new LinkedHashMap<>();

    public BaseTracerImpl(String tableName) {
        this.tableName = tableName;
    }

    @Override
    public String getTableName() {
        return tableName;
    }

    @Override
    public String get(String key) {
        return data.get(key);
    }

    /**
     * Returns the live map, so a caller's changes alter this row.
     */
    public Map<String, String> getData() {
        return data;
    }

    /**
     * A null key is ignored and a null value is stored as an empty string, so get never returns
     * null for a key that was put.
     */
    protected BaseTracer putValue(String key, String value) {
        if (key != null) {
            data.put(key, value == null ? "" : value);
        }
        return this;
    }

    @Override
    public BaseTracer put(String key, int value) {
        return putValue(key, String.valueOf(value));
    }

    @Override
    public BaseTracer put(String key, long value) {
        return putValue(key, String.valueOf(value));
    }

    @Override
    public BaseTracer put(String key, short value) {
        return putValue(key, String.valueOf(value));
    }

    @Override
    public BaseTracer put(String key, byte value) {
        return putValue(key, String.valueOf(value));
    }

    @Override
    public BaseTracer put(String key, String value) {
        return putValue(key, value);
    }

    @Override
    public BaseTracer putInt(String key, int value) {
        return put(key, value);
    }

    @Override
    public BaseTracer putLong(String key, long value) {
        return put(key, value);
    }

    @Override
    public BaseTracer putShort(String key, short value) {
        return put(key, value);
    }

    @Override
    public BaseTracer putByte(String key, byte value) {
        return put(key, value);
    }

    @Override
    public BaseTracer putString(String key, String value) {
        return put(key, value);
    }

    /** A flag is sent as 1 or 0. */
    @Override
    public BaseTracer putBoolean(String key, boolean value) {
        return put(key, value ? 1 : 0);
    }

    @Override
    public BaseTracer putNumber(String key, long value) {
        return put(key, value);
    }

    @Override
    public BaseTracer set(String key, int value) {
        return put(key, value);
    }

    @Override
    public BaseTracer setInt(String key, int value) {
        return put(key, value);
    }

    @Override
    public BaseTracer setString(String key, String value) {
        return put(key, value);
    }

    /**
     * Adds value to the number already put under key.
     */
    @Override
    public BaseTracer addInt(String key, int value) {
        // A missing or non-numeric value counts as 0, because Integer.parseInt also throws
        // NumberFormatException on null; calling addInt("n", 2) twice on a fresh row stores "4".
        int old = 0;
        try {
            old = Integer.parseInt(data.get(key));
        } catch (NumberFormatException e) {
            old = 0;
        }
        return put(key, old + value);
    }

    @Override
    public BaseTracer mapPut(String key, int value) {
        return put(key, value);
    }

    @Override
    public BaseTracer mapPut(String key, String value) {
        return put(key, value);
    }

    protected boolean isForce() {
        return false;
    }

    protected boolean isRealtime() {
        return false;
    }

    @Override
    public void report() {
        sendNow();
    }

    /** Hands the row to the reporter now (unless reports are off or not agreed to). */
    protected void sendNow() {
        // A forced row bypasses both the global switch and the privacy consent check.
        if ((!com.cm.kinfoc.base.InfocUtil.enabled || !KInfocCommon.isPrivacyAuthorized()) && !isForce()) {
            return;
        }
        // The row is copied, so later puts on this object do not change what the tracer already
        // received.
        ApplicationDelegate.getTracer().report(tableName, new LinkedHashMap<>(data), isForce(), isRealtime());
    }

    @Override
    public void send() {
        report();
    }

    @Override
    public String toString() {
        return tableName + data;
    }
}
