package com.cmcm.letter.message.rong;

import com.cmcm.letter.data.UserInfo;

/**
 * The steps of sending a message: prepared for its peer (the store and the senders see it
 * pending), then sent or failed with a result code (257 and up).
 */
public interface Sendable {
    void onSendPrepared(UserInfo userInfo, boolean tryExtendUser);

    void onSendSuccess();

    void onSendFailed(int result);

    /** Whether the message goes to a group rather than to one user. */
    default boolean isGroup() {
        return false;
    }
}
