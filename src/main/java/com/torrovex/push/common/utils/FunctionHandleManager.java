/*
 * Keeps one push handler per function id in a single process-wide instance: handlers register
 * themselves under their id, and a pushed message's function id picks the handler.
 */
package com.torrovex.push.common.utils;

import android.content.Context;
import android.util.SparseArray;

import com.torrovex.push.common.base.IPushHandle;

/**
 * Which handler takes the pushes of each function.
 */
public class FunctionHandleManager {
    private static FunctionHandleManager instance;
    private final SparseArray<IPushHandle> handles = new SparseArray<>();

    /**
     * Returns null until it is first called with a non-null context. The context only gates
     * creation and is not stored.
     */
    public static synchronized FunctionHandleManager getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new FunctionHandleManager();
        }
        return instance;
    }

    public synchronized void registerPushNotificationHandler(IPushHandle handle) {
        // A later handler with the same function id replaces the earlier one.
        handles.put(handle.getFunctionId(), handle);
    }

    public synchronized IPushHandle getHandle(int functionId) {
        return handles.get(functionId);
    }
}
