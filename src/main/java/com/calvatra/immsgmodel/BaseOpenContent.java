package com.calvatra.immsgmodel;

import io.rong.imlib.model.MessageContent;

/**
 * The base of the message contents of the open platform: IMManager hands them to the open
 * message listeners only, through EventBus, and never to the app's own listeners.
 */
public abstract class BaseOpenContent extends MessageContent {

    protected BaseOpenContent() {
    }

    protected BaseOpenContent(byte[] data) {
        super(data);
    }
}
