package com.cmcm.cmim;

import java.util.HashMap;

/**
 * The receive state of the CMIM messages, by channel (2 public, 3 private, 4 notify) and server
 * message id, so that a message that was taken is not delivered again.
 */
public final class CMIMDB {

    private static final HashMap<String, Integer> sStates = new HashMap<>();

    private CMIMDB() {
    }

    private static String key(int channel, long sMsgId) {
        return channel + ":" + sMsgId;
    }

    /** Records the state of a message; 0, or -1 for a message without a server id. */
    public static int setReceiveMessageStateBySMsgID(int channel, long sMsgId, int state) {
        if (sMsgId <= 0) {
            return -1;
        }
        synchronized (sStates) {
            sStates.put(key(channel, sMsgId), state);
        }
        return 0;
    }

    /** Drops the state of a message if it is the given one; 0 when dropped, 1 when it was not. */
    public static int removeReceiveMessageStateBySMsgID(int channel, long sMsgId, int state) {
        synchronized (sStates) {
            Integer stored = sStates.get(key(channel, sMsgId));
            if (stored == null || stored != state) {
                return 1;
            }
            sStates.remove(key(channel, sMsgId));
            return 0;
        }
    }
}
