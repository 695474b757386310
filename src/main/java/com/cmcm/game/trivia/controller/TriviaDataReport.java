/*
 * Sends two trivia analytics events through BaseTracerImpl, each tagged with the current account
 * ID. reportInvitationCode records the entered code and a coin-type string derived from the
 * config; reportTriviaLives passes its five strings through unchanged.
 */
package com.cmcm.game.trivia.controller;

import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.game.trivia.data.TriviaConfigureBo;
import com.cmcm.user.account.AccountManager;

public class TriviaDataReport {

    public static void reportInvitationCode(TriviaConfigureBo configureBo, String code) {
        // Coin type is "0" when there is no config, "1" when coinType is 0, and "2" for any other
        // value; for example, coinType 3 gives "2".
        String cointype = "1";
        if (configureBo != null) {
            if (configureBo.coinType != 0) {
                cointype = "2";
            }
        } else {
            cointype = "0";
        }
        BaseTracer tracer = new BaseTracerImpl("kewl_trivia_invitation_code").putString("userid2", AccountManager.getInstance().getAccountId());
        // The kid field is always written as 2.
        tracer.putInt("kid", 2);
        tracer.putString("code", code).putString("cointype", cointype).report();
    }

    public static void reportTriviaLives(String liveId, String showing, String source, String showType, String click) {
        new BaseTracerImpl("kewl_trivia_lives").putString("userid2", AccountManager.getInstance().getAccountId()).putString("liveid2", liveId)
                .putString("showing", showing).putString("source", source).putString("showtype", showType).putString("click", click).report();
    }
}
