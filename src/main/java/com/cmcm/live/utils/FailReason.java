package com.cmcm.live.utils;

/**
 * Why an image load failed: wraps the cause handed to ImageUtils' callbacks.
 */
public class FailReason {
    public final Throwable cause;

    public FailReason(Throwable cause) {
        this.cause = cause;
    }

    public Throwable getCause() {
        return this.cause;
    }

    @Override
    public String toString() {
        return this.cause != null ? this.cause.toString() : "FailReason";
    }
}
