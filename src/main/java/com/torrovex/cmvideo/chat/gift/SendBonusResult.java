package com.torrovex.cmvideo.chat.gift;

import org.json.JSONObject;

/**
 * The answer to the host's bonus: the bonus the room gets, and the host's coin balance after it
 * (or, when the bonus was refused for too few coins, the balance that fell short).
 */
public class SendBonusResult {
    public String bonusId = "";
    public long balance;

    static SendBonusResult fromJson(JSONObject data) {
        SendBonusResult result = new SendBonusResult();
        result.bonusId = data.optString("bonusid", "");
        result.balance = data.optLong("balance");
        return result;
    }
}
