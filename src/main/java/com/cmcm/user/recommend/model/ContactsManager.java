package com.cmcm.user.recommend.model;

/**
 * Phone numbers as the contact matching keeps them: "+" with the country code and the national
 * number, digits only, without the national number's trunk "0"s. "86" and "0138-0013 8000" give
 * "+8613800138000".
 */
public class ContactsManager {

    public static String formatPhone(String countryCode, String phone) {
        String cc = digits(countryCode);
        String number = digits(phone);
        int start = 0;
        while (start < number.length() - 1 && number.charAt(start) == '0') {
            start++;
        }
        return "+" + cc + number.substring(start);
    }

    public static String formatPhoneNumber(String countryCode, String phone) {
        return formatPhone(countryCode, phone);
    }

    private static String digits(String text) {
        StringBuilder sb = new StringBuilder();
        if (text != null) {
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                if (c >= '0' && c <= '9') {
                    sb.append(c);
                }
            }
        }
        return sb.toString();
    }
}
