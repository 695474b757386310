/*
 * Extracts a four-digit code from SMS text for the SMS listeners in this package; null means there
 * is no code.
 */
package com.cmcm.calvatra.login.sms;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsCodeUtil {

    public static String extractSmsCode(String msgBody) {
        if (TextUtils.isEmpty(msgBody)) {
            return null;
        }
        // The keyword check ignores case, and a message without either keyword yields null even if
        // it holds digits.
        if (msgBody.toLowerCase().contains("calvatra") || msgBody.toLowerCase().contains("frill live")) {
            // The first four digits win, even inside a longer number: "code 123456" gives "1234".
            Matcher m = Pattern.compile("(\\d{4})").matcher(msgBody);
            if (m.find()) {
                String smsCode;
                smsCode = m.group(0);
                return smsCode;
            }
        }
        return null;
    }

}
