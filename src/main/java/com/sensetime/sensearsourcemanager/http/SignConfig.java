/*
 * Holds two private constants: the signature parameter name and the UTF-8 charset.
 */
package com.sensetime.sensearsourcemanager.http;

public class SignConfig {
    private static String SIGN = "sign";
    private static String CHARSET = "UTF-8";

    public SignConfig() {
    }
}
