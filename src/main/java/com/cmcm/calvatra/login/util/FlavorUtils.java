package com.cmcm.calvatra.login.util;

import android.app.Activity;
import android.content.Intent;

import com.cmcm.calvatra.LoginFlavorImpl;
import com.cmcm.calvatra.login.facebook.FacebookLogin;

/**
 * The Facebook sign-in of this product, forwarded to its flavor (LoginFlavorImpl).
 */
public class FlavorUtils {

    public interface FlavorDelegate {
        /** Makes sure the SDK is set up and, when login is true, starts the sign-in. */
        void startLogin(Activity activity, boolean login);

        void setLoginCallback(boolean fetchProfile, FacebookLogin.FaceBookLoginCallBack callback);

        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    private static final FlavorDelegate delegate = new LoginFlavorImpl();

    public static void facebookLogin(Activity activity, boolean login) {
        delegate.startLogin(activity, login);
    }

    /** The next sign-in's result goes to callback, with the profile fetched. */
    public static void setFacebookCallback(FacebookLogin.FaceBookLoginCallBack callback) {
        delegate.setLoginCallback(true, callback);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        delegate.onActivityResult(requestCode, resultCode, data);
    }
}
