/*
 * Sends one kewl_fans tracking event with the broadcaster uid, source, page, tag and button codes
 * plus the current account id; the guide board calls it on each tap it records.
 */
package com.cmcm.user.fansTag;

import com.cm.kinfoc.base.DualTracerImpl;
import com.cmcm.user.account.AccountManager;

public class FansGroupReporter {
    public static void report(String bUid, String source, String page, String tag, String button) {
        DualTracerImpl.create("kewl_fans")
                .put("fans_broadcaster_uid", String.valueOf(bUid))
                .put("fans_source", source)
                .put("fans_page", page)
                .put("fans_tag", tag)
                .put("fans_button", button)
                .put("userid2", AccountManager.getInstance().getAccountId())
                .report();
    }
}
