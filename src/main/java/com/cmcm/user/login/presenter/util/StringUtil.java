package com.cmcm.user.login.presenter.util;

/**
 * Cleans what users type as names, titles and messages, and reads numbers kept as text.
 */
public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** True when s holds the number value, e.g. "67" and 67; text that is no number never matches. */
    public static boolean equalsInt(String s, int value) {
        if (isEmpty(s)) {
            return false;
        }
        try {
            return Integer.parseInt(s.trim()) == value;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Runs of spaces become one space, and the ends are trimmed: "a   b " gives "a b". */
    public static String trimSpaces(String s) {
        if (s == null) {
            return null;
        }
        return s.replaceAll(" {2,}", " ").trim();
    }

    /**
     * Drops the characters that cannot be shown or stored: control and format characters (the line
     * break stays), private-use and unassigned code points, and halves of broken surrogate pairs.
     */
    public static String removeInvalidChars(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        int i = 0;
        while (i < s.length()) {
            int cp = s.codePointAt(i);
            int count = Character.charCount(cp);
            int type = Character.getType(cp);
            boolean keep = cp == '\n' || !(type == Character.CONTROL || type == Character.FORMAT
                    || type == Character.PRIVATE_USE || type == Character.UNASSIGNED || type == Character.SURROGATE);
            if (keep) {
                sb.appendCodePoint(cp);
            }
            i += count;
        }
        return sb.toString();
    }

    /** A name as shown: cleaned, single-spaced, never null. */
    public static String formatNickname(String nickname) {
        if (nickname == null) {
            return "";
        }
        return trimSpaces(removeInvalidChars(nickname).replace('\n', ' '));
    }

    /** A live title is one line. */
    public static String filterTitle(String title) {
        if (title == null) {
            return null;
        }
        return trimSpaces(removeInvalidChars(title).replace('\n', ' '));
    }

    /** A message keeps its lines, but at most one empty line in a row, and no blank ends. */
    public static String trimContent(String content) {
        if (content == null) {
            return null;
        }
        return removeInvalidChars(content).replaceAll("\n{3,}", "\n\n").trim();
    }
}
