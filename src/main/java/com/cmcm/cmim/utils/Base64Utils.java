package com.cmcm.cmim.utils;

import android.util.Base64;

/**
 * Base64 without line breaks, for the links that pages pass to the app and the data it hands
 * back. A string that is not Base64 decodes to no bytes.
 */
public class Base64Utils {

    public static String encode(byte[] data) {
        if (data == null) {
            return "";
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String data) {
        if (data == null) {
            return new byte[0];
        }
        try {
            return Base64.decode(data, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }
}
