/*
 * A MsgBO preset with priority 0, conversation uid "-3" and role -4.
 */
package com.cmcm.letter.view.BO;

public class SysEntryMsgBO extends MsgBO {

    public SysEntryMsgBO(){
        priority = 0;

        setConvUid("-3");

        setConvRole(-4);
    }
}
