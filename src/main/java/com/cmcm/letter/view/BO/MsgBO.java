/*
 * A conversation entry for the message list: convInfo holds the conversation's id, name, type,
 * time and flags, users holds its members, and priority and unread count sit beside them. Lists of
 * entries are ordered through compareTo, which applies compareByRules: higher priority first, then
 * groups pinned in the group cache, then newer time first.
 */
package com.cmcm.letter.view.BO;

import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.util.ChatSDKUtil;

import java.util.HashSet;
import java.util.Set;

public class MsgBO implements Comparable {

    /**
     * interface for compare.
     */
    @Override
    public int compareTo(Object obj) {
        // Throws ClassCastException for any object that is not a MsgBO.
        MsgBO msgBo = (MsgBO) obj;
        return compareByRules(msgBo);
    }

    /**
     * the users in this chat.
     */
    public Set<UserInfo> users = new HashSet();

    /**
     * conv info relitive.
     */
    public UserInfo convInfo = new UserInfo();

    /**
     * priority, a higher value comes first in a list.
     */
    protected int priority = 0;

    /**
     * unread message count.
     */
    protected int unreadCount;

    public MsgBO() {

    }

    public MsgBO(UserInfo info) {
        this.convInfo = info;
    }

    /**
     * Sets the mark on the passed UserInfo itself, which this entry then shares with the caller.
     */
    public MsgBO(UserInfo info, int mark) {
        this.convInfo = info;
        this.convInfo.mark = mark;
    }

    /**
     * clear all contacts' info.
     */
    public final void clearUsers() {
        users.clear();
    }

    /**
     * whether the given user is in this chat.
     */
    public final boolean containsUser(UserInfo info) {
        // Matching uses UserInfo's equals and hashCode, since users is a HashSet.
        if (users.contains(info)) {
            return true;
        }
        return false;
    }

    /**
     * setConvType, setConvKind and setConvRole all write the same convInfo.type field, and
     * setConvId and setConvUid both write convInfo.uid, so the last call wins.
     */
    public final void setConvType(int type) {
        convInfo.type = type;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    public final void setConvName(String name) {
        this.convInfo.name = name;
    }

    public final void setConvTime(long time) {
        this.convInfo.time = time;
    }

    public final void setConvFlag(boolean flag) {
        this.convInfo.convFlag = flag;
    }

    public final void setConvStatus(int status) {
        this.convInfo.status = status;
    }

    public final void setConvId(String uid) {
        this.convInfo.uid = uid;
    }

    public final void setConvMark(int num) {
        this.convInfo.mark = num;
    }

    /** The conversation's uid, which MsgData keys it by (with its role). */
    public final void setConvUid(String uid) {
        this.convInfo.uid = uid;
    }

    public final void setConvKind(int kind) {
        this.convInfo.type = kind;
    }

    /** The conversation's role, which MsgData keys and tells its kind by (isType9 and the others). */
    public final void setConvRole(int role) {
        this.convInfo.type = role;
    }

    public final void setConvLevel(int level) {
        this.convInfo.level = level;
    }

    public final void setConvExtra(String extra) {
        this.convInfo.extraData = extra;
    }

    /**
     * sort by the following rules, 1.Priority,2.Group is top or not,
     * 3.Time.
     */
    public final int compareByRules(MsgBO another) {

        // Priorities 2 and 1 return -1, so the first entry sorts ahead; only on equal priority is
        // the top state consulted.
        if (priority > another.priority) {
            return -1;
        } else if (priority < another.priority) {
            return 1;
        } else {
            boolean topA = false;
            // Only type 4 entries look up the group cache, and only a stored state of exactly 1
            // counts as pinned; a missing state counts as not pinned.
            if (convInfo.type == 4) {
                Integer isTop = ChatSDKUtil.getInstance().groupCache.getTopState(convInfo.uid);
                topA = isTop != null && isTop == 1;
            }
            boolean topB = false;
            if (another.convInfo.type == 4) {
                Integer isTop = ChatSDKUtil.getInstance().groupCache.getTopState(another.convInfo.uid);
                topB = isTop != null && isTop == 1;
            }

            // A pinned group goes before an unpinned entry; when both or neither are pinned, time
            // decides.
            if (topA && !topB) {
                return -1;
            } else if (!topA && topB) {
                return 1;
            } else {
                return compareByTime(another);
            }
        }

    }

    @Override
    public String toString() {
        return "MsgBO{" +
                "mNumUnread=" + unreadCount +
                ", mPriority=" + priority +
                ", mConvInfo=" + convInfo +
                '}';
    }

    public final int compareByTime(MsgBO another) {
        // Newer first: times 200 and 100 give -1, placing the 200 entry first; equal times give 0.
        if (convInfo.time > another.convInfo.time) {
            return -1;
        } else if (convInfo.time == another.convInfo.time) {
            return 0;
        } else {
            return 1;
        }
    }

}
