/*
 * Holds one private constant, the signature parameter name "sign".
 */
package com.sensetime.sensearsourcemanager.http;

public class SignKeys {
    private static String SIGN = "sign";

    public SignKeys() {
    }
}
