package com.cmcm.util;

import com.cmcm.user.account.AccountManager;

public class LiveDataUtil {
    /** The live's data page is offered to the users that are not special (signed) ones. */
    public static boolean isLiveDataEnabled() {
        return isNotSpecialUser();
    }

    public static boolean isNotSpecialUser() {
        // Throws if there is no current account info; an isSign value of anything other than 1
        // counts as not special.
        return AccountManager.getInstance().getCurrentInfo().isSign != 1;
    }
}
