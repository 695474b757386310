package com.ralviria.recordlib.service.util;

/**
 * Told of an error of the recording client: its category (type) and code.
 */
public interface OnClientErrorListener {
    void onClientError(int type, int err);
}
