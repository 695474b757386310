package com.cmcm.user.account;

import com.cmcm.user.GenderSelectDialog;

/**
 * Checks of the profile form: the name typed and the gender picked.
 */
public class AccountUtil {
    /** The longest name, in characters, as the profile editor counts them. */
    static final int NAME_MAX = 20;

    /**
     * 0 when the name can be used, 1 when it is empty (or only spaces), 2 when it is longer than
     * NAME_MAX characters.
     */
    public static int checkNameValid(String name) {
        String trimmed = name == null ? "" : name.trim();
        if (trimmed.length() == 0) {
            return 1;
        }
        if (trimmed.codePointCount(0, trimmed.length()) > NAME_MAX) {
            return 2;
        }
        return 0;
    }

    /**
     * Whether a gender was picked: the code is "0" or "1". With ALL any code will do.
     */
    public static boolean isGenderSet(GenderSelectDialog.GENDER gender, String genderCode) {
        if (gender == GenderSelectDialog.GENDER.ALL) {
            return true;
        }
        return "0".equals(genderCode) || "1".equals(genderCode);
    }
}
