/*
 * Adds login fields to a tracer row: logintype2 and userid2 from the account state, plus a kid
 * code derived from the account's login type code.
 */
package com.app.infoc;

import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.user.account.AccountManager;

public class LoginBaseTracerImp extends BaseTracerImpl {
    public LoginBaseTracerImp(String tableIdChecked) {
        super(tableIdChecked);
    }

    /**
     * Returns this tracer so calls can be chained; logged-out users get logintype2 "2", the
     * Android id as userid2 and kid 4.
     */
    public final BaseTracer addLoginFields() {
        if (AccountManager.getInstance().isLoggedIn()) {
            setString("logintype2", "1");
            setString("userid2", AccountManager.getInstance().getAccountId());
        } else {
            setString("logintype2", "2");
            setString("userid2", InfoCommonImpl.getAndroidId());
        }
        // 4 is kept when logged out or when the login type code matches no case below; for
        // example, code 103 sets kid 2 and 107 sets kid 6.
        int kid = 4;
        if (AccountManager.getInstance().isLoggedIn()) {
            // Requires getCurrentInfo and its loginType to be non-null whenever isLoggedIn is
            // true.
            int loginWho = AccountManager.getInstance().getCurrentInfo().loginType.code;
            switch (loginWho) {
                case 101:
                    kid = 1;
                    break;
                case 102:
                    kid = 3;
                    break;
                case 103:
                    kid = 2;
                    break;
                case 104:
                case 106:
                case 107:
                    kid = 6;
                    break;
                case 105:
                    kid = 5;
                    break;
                case 108:
                case 109:
                    kid = 9;
                    break;
                case 110:
                    kid = 10;
                    break;
                case 301:
                    kid = 20;
                    break;
            }
        }
        this.setInt("kid", kid);
        return this;
    }
}
