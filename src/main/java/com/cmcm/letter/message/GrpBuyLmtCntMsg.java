/*
 * Posts a group id to the buy-limit path and wraps the new member limit from the answer in a
 * GrpLmtCntBO.
 */
package com.cmcm.letter.message;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.letter.view.BO.GrpLmtCntBO;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Buys a larger member limit for a group; the result is the new limit.
 */
public class GrpBuyLmtCntMsg extends GroupBaseMessage {
    private final String gid;

    public GrpBuyLmtCntMsg(String gid, AsyncActionCallback callback) {
        this.gid = gid;
        setCallback(callback);
        build();
    }

    @Override
    protected String path() {
        return "/group/buyLimit";
    }

    @Override
    protected void putParams(HashMap<String, String> params) {
        params.put("gid", text(gid));
    }

    @Override
    protected Object resultOf(JSONObject data, String raw) {
        // A GrpLmtCntBO is returned even when the answer has no data, leaving limit at its
        // default; a data object without "limit" sets it to 0.
        GrpLmtCntBO result = new GrpLmtCntBO();
        if (data != null) {
            result.limit = data.optInt("limit");
        }
        return result;
    }
}
