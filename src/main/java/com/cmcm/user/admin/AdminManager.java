/*
 * Sends admin actions for a live video to the server: each static method builds a request message
 * that carries the caller's callback and passes it to the shared HttpManager. Adding and removing
 * an admin need both a user id and a video id, and muting needs only a user id; calls that fail
 * these checks send nothing and never reach the callback. The admin-list request is sent
 * unconditionally.
 */
package com.cmcm.user.admin;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.user.admin.message.AddAdminMessage;
import com.cmcm.user.admin.message.ForbidSpeakMessage;
import com.cmcm.user.admin.message.RemoveAdminMessage;
import com.cmcm.user.admin.message.RequestAdminListMessage;

public class AdminManager {

    public static final class MsgType {
    }

    private static AdminManager instance;

    private AdminManager() {

    }

    /**
     * Created lazily under double-checked locking; the action methods are static and need no
     * instance.
     */
    public static AdminManager getInstance() {
        if (instance == null) {
            synchronized (AdminManager.class) {
                if (instance == null) {
                    instance = new AdminManager();
                }
            }
        }
        return instance;
    }

    public static void addAdmin(String userId, String videoId, boolean isSuper, AsyncActionCallback callback) {
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(videoId)) {

            AddAdminMessage msg = new AddAdminMessage(userId, videoId, isSuper, callback);

            HttpManager.getInstance().sendRequest(msg);
        }
    }

    public static void removeAdmin(String userId, String videoId, AsyncActionCallback callback) {
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(videoId)) {

            RemoveAdminMessage msg = new RemoveAdminMessage(userId, videoId, callback);

            HttpManager.getInstance().sendRequest(msg);
        }
    }

    public static void requestAdminList(AsyncActionCallback callback) {
        RequestAdminListMessage msg = new RequestAdminListMessage(callback);
        HttpManager.getInstance().sendRequest(msg);
    }

    public static void forbidSpeak(String userId, String videoId, int forbidType, AsyncActionCallback callback) {
        // Only the user id is checked; the video id is passed on as given.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        ForbidSpeakMessage msg = new ForbidSpeakMessage(userId, videoId, forbidType, callback);
        HttpManager.getInstance().sendRequest(msg);
    }
}
