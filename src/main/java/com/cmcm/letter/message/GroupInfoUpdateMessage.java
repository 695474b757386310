/*
 * Posts a group's edited name, description and avatar, with the file level, to the group update
 * path; no answer parsing is overridden here.
 */
package com.cmcm.letter.message;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.letter.view.BO.GroupDetailBo;

import java.util.HashMap;

/**
 * Updates a group's name, description and picture (at a file level).
 */
public class GroupInfoUpdateMessage extends GroupBaseMessage {
    private final GroupDetailBo group;
    private final String fileLevel;

    public GroupInfoUpdateMessage(GroupDetailBo group, String fileLevel, AsyncActionCallback callback) {
        this.group = group;
        this.fileLevel = fileLevel;
        setCallback(callback);
        build();
    }

    @Override
    protected String path() {
        return "/group/update";
    }

    @Override
    protected void putParams(HashMap<String, String> params) {
        // The group and its getUserInfo() must not be null, since each put dereferences them. The
        // group's id is read from the user info's uid, not from a separate gid field.
        params.put("gid", text(group.getUserInfo().uid));
        params.put("name", text(group.getUserInfo().name));
        params.put("desc", text(group.desc));
        params.put("avatar", text(group.getUserInfo().avatar));
        params.put("file_level", text(fileLevel));
    }
}
