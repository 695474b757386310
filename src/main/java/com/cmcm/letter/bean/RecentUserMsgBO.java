package com.cmcm.letter.bean;

import com.cmcm.letter.view.BO.MsgBO;

import java.util.ArrayList;

/**
 * The strip of recent contacts at the top of the message list.
 */
public class RecentUserMsgBO extends MsgBO {
    /** The list's role of this strip. */
    public static final int CONV_ROLE = -1;

    public ArrayList<ChatUserBean> recentUsers = new ArrayList<>();

    public RecentUserMsgBO(ArrayList<ChatUserBean> recentUsers) {
        if (recentUsers != null) {
            this.recentUsers = recentUsers;
        }
        convInfo.type = CONV_ROLE;
        convInfo.uid = "recent_users";
    }
}
