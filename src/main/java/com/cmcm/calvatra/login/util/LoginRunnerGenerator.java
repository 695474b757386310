/*
 * Turns a login type code into the runner for it. Most codes get a fresh runner on each call, the
 * phone and email codes share one runner class each in different modes, and 301 returns the single
 * AutoLoginManager.
 */
package com.cmcm.calvatra.login.util;

import com.cmcm.calvatra.login.AbstractLoginRunner;
import com.cmcm.calvatra.login.email.EmailLoginRunner;
import com.cmcm.calvatra.login.facebook.FacebookLoginRunner;
import com.cmcm.calvatra.login.google.GoogleLoginRunner;
import com.cmcm.calvatra.login.line.LineLoginRunner;
import com.cmcm.calvatra.login.phone.PhoneLoginRunner;
import com.cmcm.calvatra.login.twitter.TwitterLoginRunner;
import com.cmcm.liveme.login.GuestLoginRunner;
import com.cmcm.liveme.login.instagram.InstagramLoginRunner;
import com.cmcm.user.login.AutoLoginManager;

/**
 * Maps a login type code to the runner that performs that kind of login.
 */
public class LoginRunnerGenerator {

    /**
     * A new runner for the code (the visitor login's runner is shared); null for a code that no
     * runner handles.
     */
    public static AbstractLoginRunner generate(int loginType) {
        switch (loginType) {
            case 100:
                return new GuestLoginRunner();
            case 101:
                return new FacebookLoginRunner();
            case 102:
                return new GoogleLoginRunner();
            case 103:
                return new TwitterLoginRunner();
            case 104:
                // Codes 104, 106 and 107 are all phone runners; only the mode passed in tells
                // login, registration and verification code apart. Codes 108 and 109 do the same
                // for email.
                return new PhoneLoginRunner(PhoneLoginRunner.PHONE_TYPE.LOGIN);
            case 105:
                return new InstagramLoginRunner();
            case 106:
                return new PhoneLoginRunner(PhoneLoginRunner.PHONE_TYPE.REGISTER);
            case 107:
                return new PhoneLoginRunner(PhoneLoginRunner.PHONE_TYPE.VERIFICATION_CODE);
            case 108:
                return new EmailLoginRunner(EmailLoginRunner.EMAIL_TYPE.LOGIN);
            case 109:
                return new EmailLoginRunner(EmailLoginRunner.EMAIL_TYPE.REGISTER);
            case 110:
                return new LineLoginRunner();
            case 301:
                // This is the same instance every time, so state one caller sets on it is seen by
                // the next caller.
                return AutoLoginManager.getInstance();
            default:
                // Codes such as 111 or 200 land here, so callers must handle null.
                return null;
        }
    }
}
