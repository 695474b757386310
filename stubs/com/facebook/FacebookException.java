/*
 * Stand-in for the Facebook login SDK (com.facebook), a sign-in service that can't be had here:
 * sign-in is not available, so a login reports an error to the registered callback and no
 * account or token is ever made up.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
