package com.cmcm.letter.bean;

import com.cmcm.letter.view.BO.MsgBO;

/**
 * The tip at the top of the message list that asks to turn on letter notifications: its text, its
 * kind (0 inside the app, 1 the system's) and where it was opened from (0 inner, 1 system guide).
 */
public class OpenImMsgBO extends MsgBO {
    /** The list's role of this tip. */
    public static final int CONV_ROLE = -6;

    public String content = "";
    public int type;
    public int openFrom;

    public OpenImMsgBO(String content, int type) {
        this.content = content;
        this.type = type;
        convInfo.type = CONV_ROLE;
        convInfo.uid = "open_im";
        convInfo.time = Long.MAX_VALUE;
    }
}
