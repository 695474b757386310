package com.cmcm.user.account.social.presenter.util;

/**
 * Maps between the bind types of the bind server (the login type codes, as text) and the linked
 * account kinds of SocialConst.
 */
public class TransferUtil {

    /** The kind of a bind or login type, e.g. "101" gives Facebook and "106" Phone; "" when unknown. */
    public static String typeToSnsName(String type) {
        if ("104".equals(type) || "106".equals(type) || "107".equals(type)) {
            return SocialConst.SnsName.Phone.value;
        }
        if ("108".equals(type) || "109".equals(type)) {
            return SocialConst.SnsName.Email.value;
        }
        for (int i = 0; i < SocialConst.platformTypes.length; i++) {
            if (SocialConst.platformTypes[i].equals(type)) {
                return SocialConst.getSnsName(i);
            }
        }
        return "";
    }

    /** The bind type of a kind, e.g. Twitter gives "103"; "" when unknown. */
    public static String toBindType(String snsName) {
        for (int i = 0; i < SocialConst.SNS_NAMES.length; i++) {
            if (SocialConst.SNS_NAMES[i].equals(snsName)) {
                return SocialConst.platformTypes[i];
            }
        }
        return "";
    }
}
