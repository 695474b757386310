package com.cmcm.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The symmetric cipher of the server's encrypted bodies: the text is Base64, the key and the iv
 * are text. A key or iv that is not a valid AES length is cut or zero-filled to 16 bytes.
 */
public class CipherUtil {

    private static byte[] fit(String text, boolean key) {
        byte[] b = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
        if (key && (b.length == 16 || b.length == 24 || b.length == 32)) {
            return b;
        }
        return b.length == 16 ? b : Arrays.copyOf(b, 16);
    }

    private static Cipher cipher(int mode, String algorithm, String transformation, String key, String iv)
            throws Exception {
        Cipher c = Cipher.getInstance(transformation.trim());
        c.init(mode, new SecretKeySpec(fit(key, true), algorithm.trim()), new IvParameterSpec(fit(iv, false)));
        return c;
    }

    /**
     * Decrypts Base64 text; null when it cannot.
     */
    public static byte[] decrypt(String base64, String algorithm, String transformation, String key, String iv) {
        try {
            byte[] data = Base64.decode(base64, Base64.DEFAULT);
            return cipher(Cipher.DECRYPT_MODE, algorithm, transformation, key, iv).doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Encrypts the UTF-8 bytes of text to Base64 text (without line breaks); null when it cannot.
     * With a NoPadding transformation the bytes are zero-filled to the block size.
     */
    public static String encrypt(String text, String algorithm, String transformation, String key, String iv) {
        try {
            byte[] data = text.getBytes(StandardCharsets.UTF_8);
            if (transformation.trim().endsWith("NoPadding") && data.length % 16 != 0) {
                data = Arrays.copyOf(data, (data.length / 16 + 1) * 16);
            }
            byte[] out = cipher(Cipher.ENCRYPT_MODE, algorithm, transformation, key, iv).doFinal(data);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
