/*
 * A message-list entry carrying moment activity counters, created with conversation uid "-1" and
 * role -1 so it is never sorted as a pinned group. getTotalCount adds only likes, replies, notices
 * and mentions, while hasNewEntries is true when any of the eight counters is above 0.
 */
package com.cmcm.letter.view.BO;

import java.util.ArrayList;

public class MomentEntryMsgBO extends MsgBO {
    public long commentCount; //评论数
    public long forwardCount; //转发数

    public long likeCount; //点赞数
    public long replyCount; //回复数
    private long noticeCount; //通知数
    public long mentionCount; //提醒数
    public long shareCount;
    private long pendingCount;
    private ArrayList<String> tags = new ArrayList();

    public MomentEntryMsgBO() {
        setConvUid("-1");
        setConvRole(-1);
    }

    public final long getTotalCount() {
        return likeCount + replyCount + noticeCount + mentionCount;
    }

    public final boolean hasNewEntries() {
        return commentCount > 0
                || forwardCount > 0
                || pendingCount > 0
                || shareCount > 0
                || likeCount > 0
                || replyCount > 0
                || noticeCount > 0
                || mentionCount > 0;
    }
}
