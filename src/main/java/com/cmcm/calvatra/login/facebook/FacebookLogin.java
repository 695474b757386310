/*
 * Thin static wrapper that starts Facebook sign-in and forwards activity results through
 * FlavorUtils, plus per-attempt state that FacebookLoginRunner reads and writes.
 */
package com.cmcm.calvatra.login.facebook;

import android.app.Activity;
import android.content.Intent;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.calvatra.login.util.FlavorUtils;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.social.view.BO.SnsAccountBO;

public class FacebookLogin {

    /**
     * Starts at 0; the runner's success handler sets it to 1.
     */
    int sdkStatus = 0;

    int graphStatus = 0;

    /**
     * Set by FacebookLoginRunner before start is called.
     */
    AsyncActionCallback callback = null;

    public static void start(Activity activity) {
        FlavorUtils.facebookLogin(activity, true);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        FlavorUtils.onActivityResult(requestCode, resultCode, data);
    }

    public static boolean isAvailable() {
        return true;
    }


    public interface FaceBookLoginCallBack {
        void onSuccess(SnsAccountBO accountBO, AccountInfo accountInfo);

        void onError(int type, Object detail);
    }
}
