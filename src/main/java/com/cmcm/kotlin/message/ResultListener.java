package com.cmcm.kotlin.message;

/**
 * Told a request's result: its type (1 the answer came) and the value it carries, if any.
 */
public interface ResultListener {
    void onResult(int type, Object value);
}
