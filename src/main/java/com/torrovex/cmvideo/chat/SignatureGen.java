package com.torrovex.cmvideo.chat;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs the parameters of a request: they are sorted by key, joined as key=value pairs and a
 * "sig" parameter, the MD5 of the joined plain text and the salt, is appended. The request
 * messages post the result as their body. The other names (signParams, buildSignedParams,
 * getSignedParams, generate, buildPostParam) are the same call under the names their callers use.
 */
public class SignatureGen {

    public static final String SIGN_KEY = "sig";
    public static final String SIGN_SALT = "cmvideo_chat_sign";

    public static String sign(Map<String, String> params) {
        TreeMap<String, String> sorted = new TreeMap<>();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() != null && !SIGN_KEY.equals(e.getKey())) {
                    sorted.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
                }
            }
        }
        StringBuilder plain = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            if (plain.length() > 0) {
                plain.append('&');
            }
            plain.append(e.getKey()).append('=').append(e.getValue());
        }
        String sig = md5Hex(plain.toString() + SIGN_SALT);
        String body = buildParamString(sorted);
        return body.isEmpty() ? SIGN_KEY + "=" + sig : body + "&" + SIGN_KEY + "=" + sig;
    }

    public static String signParams(Map<String, String> params) {
        return sign(params);
    }

    public static String buildSignedParams(Map<String, String> params) {
        return sign(params);
    }

    public static String getSignedParams(Map<String, String> params) {
        return sign(params);
    }

    public static String generate(Map<String, String> params) {
        return sign(params);
    }

    public static String buildPostParam(Map<String, String> params) {
        return sign(params);
    }

    /** Joins the parameters as url-encoded key=value pairs, in the map's order. */
    public static String buildParamString(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(e.getKey())).append('=').append(encode(e.getValue() == null ? "" : e.getValue()));
        }
        return sb.toString();
    }

    /** Reads a key=value&... string back into a map, url-decoding each part. */
    public static HashMap<String, String> parseParams(String text) {
        HashMap<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                map.put(decode(pair), "");
            } else {
                map.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
        return map;
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
