package com.cmcm.letter.Presenter.util;

import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.view.BO.MsgBO;
import com.torrovex.cmvideo.chat.recycler.HeadIcon;

/**
 * Turns the message list's entries into the peer that a chat screen opens with, and a room's
 * head icon into a list entry.
 */
public class BeanUtil {

    /** A one-to-one entry (role 1) for the user of a room's head icon. */
    public static MsgBO fromHeadIcon(HeadIcon headIcon) {
        UserInfo info = new UserInfo();
        info.uid = headIcon.uid;
        info.type = 1;
        info.name = headIcon.userName;
        info.avatar = headIcon.avatarUrl;
        info.level = headIcon.level;
        return new MsgBO(info);
    }

    /** The peer of a list entry, under the names the chat screen reads. */
    public static UserInfo toChatBean(MsgBO msgBO) {
        UserInfo info = msgBO.convInfo.copy();
        return info;
    }

    public static UserInfo fromMsgBO(MsgBO msgBO) {
        return toChatBean(msgBO);
    }
}
