/*
 * Gives the push parser and the handlers one shared set of names for payload keys. It also turns
 * the push category text into the number they switch on.
 */
package com.torrovex.push.common.utils;

import android.text.TextUtils;

/**
 * The keys of a push message's payload and its push categories.
 */
public final class PushDefine {
    /** The function of a push the notification handler shows. */
    public static final int FUNCTION_NOTIFICATION = 1;

    private PushDefine() {
    }

    /**
     * The key strings as they appear in a push's data map or in its JSON text. The private
     * constructor means the class is never instantiated.
     */
    public static final class MessageKey {
        public static final String PUSH_ID = "push_id";
        public static final String MSG_ID = "msg_id";
        public static final String FUNCTION_ID = "function_id";
        public static final String PUSH_TYPE = "push_type";
        public static final String PUSH_CATEGORY = "push_category";
        public static final String TITLE = "title";
        public static final String CONTENT = "content";
        public static final String TEXT = "text";
        public static final String URL = "url";
        public static final String UID = "uid";
        public static final String B_UID = "b_uid";
        public static final String FROM_USER_ID = "from_user_id";
        public static final String VID = "vid";
        public static final String TO_PAGE = "to_page";
        public static final String IMAGE_URL = "image_url";
        public static final String NOTIFY_ID = "notify_id";
        public static final String OBJECT = "object";

        private MessageKey() {
        }
    }

    public static final class MessagePushType {
        private MessagePushType() {
        }

        /** The category number of the push ("1" a followed host is live, ...); -1 when missing. */
        public static int parse(String category) {
            // Both null and "" give -1 without any attempt to parse.
            if (TextUtils.isEmpty(category)) {
                return -1;
            }
            try {
                // Trimming lets " 1 " parse as 1. Any non-number such as "1a", or a value beyond
                // int range, falls to -1, the same result as a missing category, so callers can't
                // tell the two apart.
                return Integer.parseInt(category.trim());
            } catch (NumberFormatException e) {
                return -1;
            }
        }
    }
}
