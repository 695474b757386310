/*
 * A MsgBO preset with conversation uid "00000000" and role 9, whose toString prints only its
 * msgBOs list.
 */
package com.cmcm.letter.view.BO;

import java.util.ArrayList;

public class UnFolEntryMsgBO extends MsgBO {

    private ArrayList<MsgBO> msgBOs = new ArrayList<MsgBO>();

    public UnFolEntryMsgBO(){

        setConvUid("00000000");

        setConvRole(9);
    }

    @Override
    public String toString() {
        return "UnFolEntryMsgBO{" +
                "msgBOs=" + msgBOs +
                '}';
    }
}
