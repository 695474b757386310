package com.cmcm.letter.message;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.letter.view.BO.GroupDetailBo;

import java.util.HashMap;

/**
 * A page of a group's members (from the group's cursor); the result is the answer's text, which the presenter reads.
 */
public class GroupMemberMessage extends GroupBaseMessage {
    private final GroupDetailBo detail;
    private final int page;

    public GroupMemberMessage(GroupDetailBo detail, int page, AsyncActionCallback callback) {
        this.detail = detail;
        this.page = page;
        setCallback(callback);
        build();
    }

    @Override
    protected String path() {
        return "/group/members";
    }

    @Override
    protected void putParams(HashMap<String, String> params) {
        // The group page asks with a detail that holds only the group's id (groupId).
        String gid = detail.getUserInfo().uid;
        params.put("gid", text(gid == null || gid.isEmpty() ? detail.getUserInfo().groupId : gid));
        params.put("page", String.valueOf(page));
        params.put("cur", String.valueOf(page == 1 ? 0 : detail.flag));
    }
}
