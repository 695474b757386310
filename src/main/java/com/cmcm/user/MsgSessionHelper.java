package com.cmcm.user;

import java.util.HashMap;

/**
 * Groups the requests of one screen's first load under a session tag (the messages carry it as
 * their session tag, and the server sees them as one batch). A session is open from startSession
 * until flushSession or endSession; requests are sent as they come, so closing a session only
 * ends the group. Sessions opened twice count twice and close on the last close.
 */
public class MsgSessionHelper {
    private static final MsgSessionHelper instance = new MsgSessionHelper();
    private final HashMap<String, Integer> openSessions = new HashMap<String, Integer>();

    public static MsgSessionHelper getInstance() {
        return instance;
    }

    public final synchronized void startSession(String tag) {
        if (tag == null) {
            return;
        }
        Integer count = openSessions.get(tag);
        openSessions.put(tag, count == null ? 1 : count + 1);
    }

    /** Ends the group of requests sent under the tag. */
    public final synchronized void flushSession(String tag) {
        Integer count = openSessions.get(tag);
        if (count == null) {
            return;
        }
        if (count <= 1) {
            openSessions.remove(tag);
        } else {
            openSessions.put(tag, count - 1);
        }
    }

    public final void endSession(String tag) {
        flushSession(tag);
    }
}
