/*
 * Hashes text with MD5 or HMAC-SHA256 over its UTF-8 bytes and returns the digest as lower-case
 * hex. md5 is another name for md5Hex. Null text or key is treated as empty, except that md5Hex
 * returns "" for null.
 */
package com.cm.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Digests as lower-case hex text.
 */
public class MD5Util {

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Each byte becomes two hex digits, high nibble first. The 0xF mask keeps a negative
            // byte's sign out, so (byte)0xA3 gives "a3".
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    /** The MD5 of the UTF-8 bytes of text, as hex; "" for null. */
    public static String md5Hex(String text) {
        if (text == null) {
            return "";
        }
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this path is not expected.
            throw new IllegalStateException(e);
        }
    }

    public static String md5(String text) {
        return md5Hex(text);
    }

    /** The HMAC-SHA256 of text under key, as hex. */
    public static String hmacSha256(String text, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            byte[] k = (key == null ? "" : key).getBytes(StandardCharsets.UTF_8);
            mac.init(new SecretKeySpec(k.length == 0 ? new byte[1] : k, "HmacSHA256"));
            return hex(mac.doFinal((text == null ? "" : text).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            // Any failure, checked or unchecked, is rethrown as IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
