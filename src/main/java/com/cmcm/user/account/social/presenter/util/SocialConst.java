package com.cmcm.user.account.social.presenter.util;

/**
 * The linked account kinds, in the order the bind screens and the local table list them: the
 * name stored for each kind, and the bind type the server uses for it.
 */
public class SocialConst {

    public enum SnsName {
        Instagram, Twitter, YouTube, Facebook, Phone, Email;

        /** The name as stored and compared; the same as name(). */
        public final String value;

        SnsName() {
            this.value = name();
        }
    }

    public static final String[] SNS_NAMES = {
            SnsName.Instagram.value, SnsName.Twitter.value, SnsName.YouTube.value,
            SnsName.Facebook.value, SnsName.Phone.value, SnsName.Email.value
    };

    /** The bind server's type of each kind (its login type code), at the same index as SNS_NAMES. */
    public static final String[] platformTypes = {"105", "103", "102", "101", "104", "108"};

    /** The name at index, or "" outside 0 to 5. */
    public static String getSnsName(int index) {
        if (index < 0 || index >= SNS_NAMES.length) {
            return "";
        }
        return SNS_NAMES[index];
    }
}
