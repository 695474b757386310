package com.cm.common.common;

/**
 * The result of an asynchronous action: a result code (1 success, 2 failure, others by caller)
 * and the object it produced.
 */
public interface AsyncActionCallback {
    void onResult(int result, Object obj);
}
