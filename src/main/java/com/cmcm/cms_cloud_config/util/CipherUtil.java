package com.cmcm.cms_cloud_config.util;

/**
 * The cloud config's cipher: the app's one (com.cmcm.util.CipherUtil).
 */
public class CipherUtil {
    public static byte[] decrypt(String base64, String algorithm, String transformation, String key, String iv) {
        return com.cmcm.util.CipherUtil.decrypt(base64, algorithm, transformation, key, iv);
    }
}
