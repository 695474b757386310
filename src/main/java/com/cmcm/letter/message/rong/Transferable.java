package com.cmcm.letter.message.rong;

import com.cmcm.letter.data.UserInfo;

/**
 * A message as the store and the senders take it over: whether its type is one this client
 * handles, the peer it is stamped with, and its delivered or other status.
 */
public interface Transferable {
    boolean isTypeInRange();

    void applyUserInfo(UserInfo userInfo, boolean create);

    void notifyDelivered();

    void notifyStatus(int status);
}
