package com.cmcm.liveme.login.instagram;

/**
 * Instagram sign-in, which runs in a web dialog of its own: the login screen listens to that
 * dialog showing and going away.
 */
public class InstagramUtil {

    public interface OnDialogStateListener {
        void onDialogShow();

        void onDialogDismiss();
    }
}
