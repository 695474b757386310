package com.cmcm.letter.view.BO;

/**
 * The account's group quota (the answer of /group/quota): whether a family can be created (status
 * 1: yes; 2: through the activity page at url; 0: only by buying a place, when canBuy is 1), how
 * many groups it may hold and holds, the member limit of a new group, the level that buying
 * needs, and how many free member-limit expansions are left.
 */
public class UserGroupQuota {

    public int status;

    public String url;

    public int canBuy;

    public int groupLimit;

    public int used;

    public int memberLimit;

    public int requiredLevel;

    public int editCount;

    /** How many more groups the account may join. */
    public int getRemaining() {
        return Math.max(groupLimit - used, 0);
    }
}
