/*
 * Computes an MD5 digest over the app's signing certificates, using an MD5 of the package name,
 * and keeps a few timestamps in a private SharedPreferences file. The constructor runs
 * computeSignatureHash once and stores the digest in signatureHash, setting packageName along the
 * way. Any missing piece or failure gives null instead of an exception. The static timestamp
 * helpers do not depend on the digest, and bytesToHex formats bytes as colon-separated hex.
 */
package com.cmcm.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class LMSignChecker {
    /**
     * Set by computeSignatureHash once the context yields a package manager; it stays null if the
     * context is null.
     */
    public String packageName = null;
    /**
     * Holds the 16-byte MD5 digest, or null when computeSignatureHash stops at any step.
     */
    public byte[] signatureHash = null;

    public LMSignChecker(Context context) {
        this.signatureHash = computeSignatureHash(context);
    }

    /**
     * Returns the 16-byte MD5 of the UTF-8 bytes, or null for null or empty input or when encoding
     * or hashing fails.
     */
    private static byte[] md5(String string) {
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        byte[] bytes = null;
        try {
            bytes = string.getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException unsupportedEncodingException) {
            unsupportedEncodingException.printStackTrace();
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        if (bytes != null && bytes.length > 0) {
            MessageDigest messageDigest = null;
            try {
                messageDigest = MessageDigest.getInstance("MD5");
            }
            catch (NoSuchAlgorithmException noSuchAlgorithmException) {
                noSuchAlgorithmException.printStackTrace();
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
            if (messageDigest == null) {
                return null;
            }
            try {
                messageDigest.update(bytes);
            }
            catch (Exception exception) {
                exception.printStackTrace();
                return null;
            }
            bytes = messageDigest.digest();
            if (bytes == null || bytes.length <= 0) {
                bytes = null;
                return bytes;
            }
            return bytes;
        }
        return null;
    }

    public final byte[] computeSignatureHash(Context context) {
        if (context == null) {
            return null;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return null;
        }
        this.packageName = context.getPackageName();
        if (TextUtils.isEmpty(this.packageName)) {
            return null;
        }
        byte[] packageNameHash = LMSignChecker.md5(this.packageName);
        if (packageNameHash != null && packageNameHash.length > 0) {
            PackageInfo packageInfo = null;
            try {
                // These flag values are the Android ones that fill signingInfo on API 28 and later
                // and the older signatures array below it, matching the branch that reads them.
                packageInfo = Build.VERSION.SDK_INT >= 28 ? packageManager.getPackageInfo(this.packageName, 134217728) : packageManager.getPackageInfo(this.packageName, 64);
            }
            catch (PackageManager.NameNotFoundException nameNotFoundException) {
                nameNotFoundException.printStackTrace();
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
            catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            if (packageInfo == null) {
                return null;
            }
            Signature[] signatures = null;
            // On API 28 and later only the current APK signers are read, not earlier signers in a
            // rotated lineage.
            if (Build.VERSION.SDK_INT < 28) {
                signatures = packageInfo.signatures;
            } else {
                if (packageInfo.signingInfo == null) {
                    return null;
                }
                signatures = packageInfo.signingInfo.getApkContentsSigners();
            }
            if (signatures == null) {
                return null;
            }
            if (signatures.length <= 0) {
                return null;
            }
            MessageDigest messageDigest = null;
            try {
                messageDigest = MessageDigest.getInstance("MD5");
            }
            catch (NoSuchAlgorithmException noSuchAlgorithmException) {
                noSuchAlgorithmException.printStackTrace();
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
            if (messageDigest == null) {
                return null;
            }
            // One digest runs over all signers in order. A null or empty signature, or any
            // exception, makes the whole result null.
            for (int i = 0; i < signatures.length; ++i) {
                Signature signature = signatures[i];
                try {
                    byte[] signatureBytes = signature.toByteArray();
                    if (signatureBytes == null || signatureBytes.length <= 0) {
                        return null;
                    }
                    byte[] maskedBytes = new byte[signatureBytes.length];
                    for (int j = 0; j < maskedBytes.length; ++j) {
                        // The 16 in j % 16 is the MD5 length of packageNameHash, so the index
                        // cycles from 0 to 15 over buffers longer than the hash.
                        maskedBytes[j] = (byte)(packageNameHash[j % 16] ^ maskedBytes[j]);
                    }
                    messageDigest.update(maskedBytes);
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                    return null;
                }
            }
            byte[] digest = null;
            try {
                digest = messageDigest.digest();
                return digest;
            }
            catch (Exception exception) {
                exception.printStackTrace();
                digest = null;
            }
            return digest;
        }
        return null;
    }

    /**
     * Example: bytes {10, -1} become "0A:FF". Integer.toHexString gives "a", padded to "0a", and
     * "ffffffff" for -1, cut to its last two characters. Null or empty input returns null.
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes != null && bytes.length > 0) {
            StringBuilder stringBuilder = new StringBuilder(bytes.length * 2);
            String string = null;
            for (int i = 0; i < bytes.length; ++i) {
                string = Integer.toHexString(bytes[i]);
                int length = string.length();
                if (length == 1) {
                    string = "0" + string;
                }
                if (length > 2) {
                    string = string.substring(length - 2, length);
                }
                stringBuilder.append(string.toUpperCase());
                if (i >= bytes.length - 1) continue;
                stringBuilder.append(':');
            }
            return stringBuilder.toString();
        }
        return null;
    }

    /**
     * Returns the time stored by saveCurrentTime, or -1 for a null context, -2 for missing
     * preferences, and -3 when nothing positive is stored.
     */
    public static long getFirstRunTime(Context context) {
        SharedPreferences sharedPreferences;
        if (context == null) {
            return -1;
        }
        long value = 0;
        if ((sharedPreferences = context.getSharedPreferences("lm_52af7d96", 0)) == null) {
            return -2;
        }
        if ((value = sharedPreferences.getLong("lm_25e13586", 0)) <= 0) {
            return -3;
        }
        return value;
    }

    /**
     * Overwrites the stored time with the current wall-clock milliseconds on every call, so the
     * value reflects the latest call. Returns false only for a null context, preferences or
     * editor.
     */
    public static boolean saveCurrentTime(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("lm_52af7d96", 0);
        if (sharedPreferences == null) {
            return false;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (editor == null) {
            return false;
        }
        editor.putLong("lm_25e13586", System.currentTimeMillis());
        // apply queues an asynchronous write and commit then writes synchronously, so the value is
        // on disk when this returns.
        editor.apply();
        editor.commit();
        return true;
    }

    /**
     * Uses the same error codes as getFirstRunTime, but reads a second key written by
     * setStoredTimestamp.
     */
    public static long getStoredTimestamp(Context context) {
        SharedPreferences sharedPreferences;
        if (context == null) {
            return -1;
        }
        long value = 0;
        if ((sharedPreferences = context.getSharedPreferences("lm_52af7d96", 0)) == null) {
            return -2;
        }
        if ((value = sharedPreferences.getLong("lm_9a0f3f5e", 0)) <= 0) {
            return -3;
        }
        return value;
    }

    /**
     * Stores the given value unchanged, so a value of 0 or less reads back as -3 from
     * getStoredTimestamp.
     */
    public static boolean setStoredTimestamp(Context context, long l) {
        if (context == null) {
            return false;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("lm_52af7d96", 0);
        if (sharedPreferences == null) {
            return false;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (editor == null) {
            return false;
        }
        editor.putLong("lm_9a0f3f5e", l);
        editor.apply();
        editor.commit();
        return true;
    }

    /**
     * The context must be non-null, because getPackageName is called before the try; any lookup
     * failure gives 0.
     */
    public static long getLastUpdateTime(Context context) {
        String packageName = context.getPackageName();
        long l = 0;
        try {
            l = context.getPackageManager().getPackageInfo(packageName, 0).lastUpdateTime;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return l;
    }
}
