/*
 * Stand-in for the VK SDK's VKUtil (a sign-in SDK; the code calls it by a shortened name, b, that
 * no served VK artifact has). The code signs a query wrapped in a secret prefix and suffix with it:
 * b gives the lowercase hex MD5 digest of the UTF-8 text.
 */
package com.vk.sdk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class VKUtil {
    private VKUtil() {
    }

    public static String b(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("MD5 is part of every Java platform", e);
        }
    }
}
