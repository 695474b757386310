package com.torrovex.cmvideo.chat.grouplive.message;

import java.util.List;

/**
 * One page of a group live's apply list: its applicants, how many apply in all, and whether the
 * current user is among them (state 1).
 */
public class ApplyListData {
    public int count;
    public int state;
    public List<GroupLiveApplyOrCancelData.ApplyUserInfo> users;
}
