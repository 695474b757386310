package com.cmcm.user.login.model;

/**
 * A phone login a web page asked for: the country code, number and password to log in with.
 */
public class PhoneLoginEvent {
    public final String countryCode;
    public final String phone;
    public final String password;

    public PhoneLoginEvent(String countryCode, String phone, String password) {
        this.countryCode = countryCode;
        this.phone = phone;
        this.password = password;
    }
}
