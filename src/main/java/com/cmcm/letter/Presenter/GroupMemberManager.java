package com.cmcm.letter.Presenter;

import com.cmcm.letter.data.DataController;
import com.cmcm.letter.data.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The members of the groups as the group screens last loaded them, by group id; saved ones also
 * go to the letter store.
 */
public class GroupMemberManager {

    private static final GroupMemberManager sInstance = new GroupMemberManager();

    private final HashMap<String, List<UserInfo>> members = new HashMap<>();

    private GroupMemberManager() {
    }

    public static GroupMemberManager getInstance() {
        return sInstance;
    }

    /** The known members of the group; empty when none are. */
    public synchronized List<UserInfo> getMembers(String gid) {
        List<UserInfo> list = members.get(gid);
        return list == null ? new ArrayList<UserInfo>() : new ArrayList<>(list);
    }

    public synchronized void setMembers(String gid, List<UserInfo> list) {
        if (gid == null) {
            return;
        }
        members.put(gid, list == null ? new ArrayList<UserInfo>() : new ArrayList<>(list));
    }

    /** Keeps the members and stores them under the group. */
    public void saveMembers(String gid, List<UserInfo> list) {
        setMembers(gid, list);
        if (gid == null || list == null || list.isEmpty()) {
            return;
        }
        ArrayList<UserInfo> stored = new ArrayList<>();
        for (UserInfo member : list) {
            member.groupId = gid;
            stored.add(member);
        }
        DataController.getInstance().requestSaveUserInfos(stored, false);
    }
}
