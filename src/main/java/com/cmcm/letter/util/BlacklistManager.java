package com.cmcm.letter.util;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.letter.message.AddToBlacklistMessage;
import com.cmcm.letter.message.RemoveFromBlacklistMessage;
import com.cmcm.letter.message.RequestBannerMessage;
import com.cmcm.letter.message.RequestBlacklistMessage;

/**
 * The blacklist of a host (the users it blocked from writing to it) and its mute list, kept on the
 * server: each call sends its request and answers through the callback (1 done, 2 failed).
 */
public class BlacklistManager {

    private static final BlacklistManager sInstance = new BlacklistManager();

    private BlacklistManager() {
    }

    public static BlacklistManager getInstance() {
        return sInstance;
    }

    /** Blocks blackUid for the host targetUid. */
    public static void addToBlacklist(String blackUid, String targetUid, AsyncActionCallback callback) {
        HttpManager.send(new AddToBlacklistMessage(blackUid, targetUid, callback));
    }

    public static void removeFromBlacklist(String blackUid, String targetUid, AsyncActionCallback callback) {
        HttpManager.send(new RemoveFromBlacklistMessage(blackUid, targetUid, callback));
    }

    /** A page of the host's blacklist. */
    public static void requestBlacklist(int page, String hostId, AsyncActionCallback callback) {
        HttpManager.send(new RequestBlacklistMessage(page, hostId, callback));
    }

    public static void fetchBlacklist(int page, String hostId, AsyncActionCallback callback) {
        requestBlacklist(page, hostId, callback);
    }

    /** A page of the users the host muted. */
    public static void requestMuteList(int page, String hostId, AsyncActionCallback callback) {
        HttpManager.send(new RequestBannerMessage(page, hostId, callback));
    }

    public static void fetchBannedList(int page, String hostId, AsyncActionCallback callback) {
        requestMuteList(page, hostId, callback);
    }
}
