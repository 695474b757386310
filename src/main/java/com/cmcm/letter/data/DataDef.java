/*
 * Maps numeric data modes to per-account SQLite table names and marks which modes hold chat
 * messages. getTableName caches the logged-in account id in a static field and joins it to the
 * base name, so each account gets its own set of tables.
 */
package com.cmcm.letter.data;

import android.text.TextUtils;

import com.cmcm.user.account.AccountManager;

public class DataDef {
    public static final int ONE = Integer.parseInt("1");
    public static final int ZERO = Integer.parseInt("0");
    public static final int MINUS_ONE = Integer.parseInt("-1");
    /** The sex of a letter's sender whose sex is not a number: unknown. */
    public static final int DEFAULT_VALUE = MINUS_ONE;
    /**
     * Last account id seen while logged in; it is reused when no one is logged in.
     */
    private static String currentAccountId = "";

    /**
     * Example: mode 4 with account id "123" gives "group_msg_123". A mode outside 1 to 7 leaves
     * tableName empty and returns "" without reading the account.
     */
    public static String getTableName(int mode) {
        String tableName = "";
        switch (mode) {
            case 1: // user_msg
                tableName = "user_msg";
                break;
            case 2: // sys_msg
                tableName = "sys_msg";
                break;
            case 3: // user_info
                tableName = "user_info";
                break;
            case 4: // group_msg
                tableName = "group_msg";
                break;
            case 5: // Account Data
                tableName = "account_data";
                break;
            case 6: // Group Member
                tableName = "group_member";
                break;
            case 7: // group_notice
                tableName = "group_notice";
                break;
        }
        if(!TextUtils.isEmpty(tableName)) {
            boolean loggedIn = AccountManager.getInstance().isLoggedIn();
            if (loggedIn) {
                String accountId = AccountManager.getInstance().getAccountId();
                if (!TextUtils.equals(accountId, currentAccountId)) {
                    currentAccountId = accountId;
                }
            }
            return combineName(tableName, currentAccountId);
        }
        return "";
    }

    public static String combineName(String baseName, String extenstion) {
        return baseName + "_" + extenstion;
    }

    /**
     * True for modes 1, 2 and 4, which are the user_msg, sys_msg and group_msg tables.
     */
    public static boolean isChatMsgType(int mode) {
        return mode == 1 || mode == 2 || mode == 4;
    }
}
