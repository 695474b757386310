/*
 * Requests guard information for a target user, saves its status string for the current account
 * and reports it to a profile listener on the thread of the supplied Handler. request goes through
 * GuardBarHelper.infoRequest and posts the callback outcome to the handler. toGuardInfos casts the
 * data. Code 1 with data saves guardStatus in ServiceConfigManager before notifying the listener.
 * Other codes deliver a GuardInfos built from fixed values and an empty list, both with the tag 4.
 */
package com.cmcm.user.anchorpage.impl;

import android.os.Handler;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.ServiceConfigManager;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.anchorpage.ProfileRequestCommand;
import com.cmcm.user.anchorpage.ProfileRequestListenr;
import com.cmcm.user.guardin.GuardBarHelper;
import com.cmcm.user.guardin.message.GuardInfos;

import java.util.ArrayList;

public class GuardRequestComment implements ProfileRequestCommand<GuardInfos> {
    private String targetUid;

    public GuardRequestComment(String targetUid) {
        this.targetUid = targetUid;
    }

    @Override // com.cmcm.user.anchorpage.ProfileRequestCommand
    public final void request(final String requestUid, final Handler handler, final ProfileRequestListenr<GuardInfos> listenr) {
        GuardBarHelper.infoRequest.requestGuardInfo(this.targetUid, new AsyncActionCallback() { // from class: com.cmcm.user.anchorpage.impl.GuardRequestComment.1
            @Override // com.cm.common.common.AsyncActionCallback
            public final void onResult(final int resultCode, final Object data) {
                handler.post(new Runnable() { // from class: com.cmcm.user.anchorpage.impl.GuardRequestComment.1.1
                    @Override // java.lang.Runnable
                    public final void run() {
                        if (resultCode == 1) {
                            if (data != null) {
                                // The value is keyed by the logged-in account id, not by
                                // targetUid, so each successful request replaces what was stored
                                // before, whichever profile was asked for.
                                GuardInfos guardInfos = GuardRequestComment.toGuardInfos(data);
                                // remember the guard state for the current account
                                ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).putString(AccountManager.getInstance().getAccountId(), guardInfos.guardStatus);
                                // Saving happens before this check, so the status is stored even
                                // when no listener was given.
                                if (listenr != null) {
                                    listenr.onResult(true, guardInfos, 4);
                                    return;
                                }
                                return;
                            }
                            return;
                        }
                        if (listenr != null) {
                            // Used for any code other than 1, so the listener receives these fixed
                            // values instead of nothing and must accept them as a normal result.
                            GuardInfos defaultGuardInfos = new GuardInfos(0, 0, 0, 1, new ArrayList());
                            listenr.onResult(true, defaultGuardInfos, 4);
                        }
                    }
                });
            }
        });
    }

    /**
     * A plain cast: data of another type throws ClassCastException on the handler's thread inside
     * the posted Runnable.
     */
    public static GuardInfos toGuardInfos(Object data) {
        return (GuardInfos) data;
    }
}
