package com.cmcm.user.account;

/**
 * Posted when the Instagram link of the account changed: whether it is linked now.
 */
public class InsBindEvent {
    public final boolean isBound;

    public InsBindEvent(boolean isBound) {
        this.isBound = isBound;
    }
}
