package com.cmcm.user.fanscard.util;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.fanscard.message.FansCardUseMessage;

/**
 * Fan card actions and their reports. A report carries the action (1 shown, 2 clicked), the kind
 * (a card's state as 21 usable, 22 in use, 23 expired, or 24 to 32 for the steps of using one),
 * the card, its owner and the result.
 */
public class FansCardUtil {

    public static void useCard(String cardId, int useType, AsyncActionCallback callback) {
        HttpManager.send(new FansCardUseMessage(cardId, useType, callback));
    }

    /** The report kind of a card's state; 0 for an unknown state. */
    public static int toReportType(int status) {
        return status >= 1 && status <= 3 ? 20 + status : 0;
    }

    public static void report(int action, int type, String cardId, String ownerId, int result) {
        new BaseTracerImpl("kewl_fans_card")
                .putString("userid2", AccountManager.getInstance().getAccountId())
                .putInt("action", action)
                .putInt("kind", type)
                .putString("card_id", cardId)
                .putString("owner_id", ownerId)
                .putInt("result", result)
                .report();
    }

    /** The bag was opened: which card, whose, and from where. */
    public static void reportBagShow(String cardId, String ownerId, String source) {
        new BaseTracerImpl("kewl_fans_card_bag")
                .putString("userid2", AccountManager.getInstance().getAccountId())
                .putString("card_id", cardId)
                .putString("owner_id", ownerId)
                .putString("source", source)
                .report();
    }
}
