package com.cmcm.user.admin.event;

/**
 * Posted on the event bus when a room admin was set (action 1) or removed (action 2) on a live
 * message: the request's result (1 success, 7 over the limit), the admin's uid, whether a super
 * admin, and the server's extra code (-1 for none).
 */
public class AdminOperateEvent {
    public final int result;
    public final int action;
    public final String uid;
    public final boolean isSuperAdmin;
    public final int extra;

    public AdminOperateEvent(int result, int action, String uid, boolean isSuperAdmin, int extra) {
        this.result = result;
        this.action = action;
        this.uid = uid;
        this.isSuperAdmin = isSuperAdmin;
        this.extra = extra;
    }
}
