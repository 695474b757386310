package com.cmcm.user.lib_zxing.view;

import android.graphics.Bitmap;

import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.lib_zxing.activity.CodeUtils;

/**
 * The current user's QR code: a code of the link to the user's page (the "s" parameter holds the
 * user id, which the scanners open as that user's page). The last image is kept for reuse until
 * release.
 */
public class QRCodeUtil {
    private static Bitmap userCode;
    private static String userCodeLink;

    public static String getUserPageLink() {
        return ServerAddressUtils.userPageUrl + "s=" + AccountManager.getInstance().getAccountId();
    }

    public static synchronized Bitmap getUserQRCode(int size) {
        String link = getUserPageLink();
        if (userCode == null || userCode.getWidth() != size || !link.equals(userCodeLink)) {
            userCode = CodeUtils.createImage(link, size, size);
            userCodeLink = link;
        }
        return userCode;
    }

    public static synchronized void release() {
        userCode = null;
        userCodeLink = null;
    }
}
