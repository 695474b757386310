package com.cmcm.letter.message;

import com.cm.common.common.AsyncActionCallback;

import java.util.HashMap;

/**
 * What buying more group places costs; the result is the answer's text.
 */
public class GrpBuyQuotaMsg extends GroupBaseMessage {

    public GrpBuyQuotaMsg(AsyncActionCallback callback) {
        setCallback(callback);
        build();
    }

    @Override
    protected String path() {
        return "/group/buyQuota";
    }

    @Override
    protected void putParams(HashMap<String, String> params) {
        // The account's uid is all that the quota is asked by.
    }
}
