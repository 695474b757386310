package com.cmcm.letter.view.BO;

/**
 * A family activity to post into its group: the group id and the activity's extra, sent as the
 * group message's extra1.
 */
public class FamilyActContent {

    public String gid;

    public String extra;
}
