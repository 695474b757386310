/*
 * Collects query parameters in a TreeMap, so toString writes them sorted by key after the base
 * url, joined with '?' or with '&' when the base already has a query. sign stores, under
 * SignatureGen.SIGN_KEY, the MD5 hex of the sorted plain query followed by the salt. Parameters
 * added after sign are not covered by that signature.
 */
package com.cmcm.live.utils;

import android.net.Uri;

import com.torrovex.cmvideo.chat.SignatureGen;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds a GET url: the base url and its query parameters, url-encoded when asked, and the
 * request signature ("sig", the MD5 of the sorted plain query and the salt) when signed.
 */
public class UrlGetBuilder {
    public static final String signSalt = SignatureGen.SIGN_SALT;

    private final String baseUrl;
    private final boolean encode;
    public final TreeMap<String, String> params = new TreeMap<>();

    public UrlGetBuilder(String baseUrl, boolean encode) {
        this.baseUrl = baseUrl;
        this.encode = encode;
    }

    public UrlGetBuilder add(String key, String value) {
        if (key != null) {
            // A null value is stored as empty, so it is both signed and written as "key=".
            params.put(key, value == null ? "" : value);
        }
        return this;
    }

    /** The parameters sorted by key, as plain key=value pairs joined by '&'. */
    public static String buildQuery(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // Copies the map into a TreeMap so that any map passed in is joined in key order.
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            // Leaving out the signature entry means calling sign twice hashes the same text.
            if (SignatureGen.SIGN_KEY.equals(e.getKey())) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
        }
        return sb.toString();
    }

    public void sign() {
        params.put(SignatureGen.SIGN_KEY, md5Hex(buildQuery(params) + signSalt));
    }

    @Override
    public String toString() {
        if (params.isEmpty()) {
            return baseUrl;
        }
        StringBuilder sb = new StringBuilder(baseUrl).append(baseUrl.contains("?") ? '&' : '?');
        boolean first = true;
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (!first) {
                sb.append('&');
            }
            first = false;
            // Encoding happens only here, so the signature covers the plain values: with encode
            // on, "a b" is signed as "a b" but sent as "a%20b".
            sb.append(encode ? Uri.encode(e.getKey()) : e.getKey()).append('=')
                    .append(encode ? Uri.encode(e.getValue()) : e.getValue());
        }
        return sb.toString();
    }

    private static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each byte is masked to 0..255 and written as two lowercase hex digits, giving 32
                // characters for MD5's 16 bytes.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // If the digest fails, the signature becomes an empty string.
            return "";
        }
    }
}
