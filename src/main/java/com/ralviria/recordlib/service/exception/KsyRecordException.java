package com.ralviria.recordlib.service.exception;

/**
 * Thrown when the recorder can't start: its configuration is missing or invalid, or it has no
 * preview surface.
 */
public class KsyRecordException extends Exception {

    public KsyRecordException(String message) {
        super(message);
    }
}
