/*
 * Stand-in for the Facebook login SDK (com.facebook), a sign-in service that can't be had here:
 * sign-in is not available, so a login reports an error to the registered callback and no
 * account or token is ever made up.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    /** Hands an activity result to the login callback; true when one was waiting for it. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    final class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // no login screen is ever started, so no result belongs to it
                    return false;
                }
            };
        }
    }
}
