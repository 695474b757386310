package com.cm.kinfoc;

import java.util.ArrayList;
import java.util.List;

/**
 * A report row that is held until the next flush (DualTracerImpl.flush), for rows that come in
 * bursts (list exposures, banner turns).
 */
public class BaseTracerCacheImpl extends BaseTracerImpl {
    private static final List<BaseTracerImpl> sPending = new ArrayList<>();

    public BaseTracerCacheImpl(String tableName) {
        super(tableName);
    }

    @Override
    public void report() {
        synchronized (sPending) {
            sPending.add(this);
        }
    }

    /** Sends the held rows. */
    public static void flushCache() {
        List<BaseTracerImpl> rows;
        synchronized (sPending) {
            rows = new ArrayList<>(sPending);
            sPending.clear();
        }
        for (BaseTracerImpl row : rows) {
            row.sendNow();
        }
    }

    public static int pendingCount() {
        synchronized (sPending) {
            return sPending.size();
        }
    }
}
