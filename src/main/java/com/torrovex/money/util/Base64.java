/*
 * Wraps android.util.Base64 and reports bad input with a checked exception.
 */
package com.torrovex.money.util;

/**
 * Base64 编解码（标准字母表，不换行），交给 android.util.Base64 完成。
 */
public class Base64 {

    public static String encode(byte[] source) {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }

    /**
     * DEFAULT decoding also accepts line breaks; null or malformed input raises
     * Base64DecoderException.
     */
    public static byte[] decode(String s) throws Base64DecoderException {
        if (null == s) {
            throw new Base64DecoderException("null input");
        }
        try {
            return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new Base64DecoderException(e.getMessage());
        }
    }
}
