/*
 * Loads fans of a target user through FansTagUtils.fetchFans, called with the arguments 0 and 5,
 * and reports them on the thread of the supplied Handler. The callback posts a Runnable to that
 * handler. Code 1 with data of type GetMyFansMessage.Result passes that object through. Every
 * other case, including a wrong type, gets an empty Result, always with the tag 2.
 */
package com.cmcm.user.anchorpage.impl;

import android.os.Handler;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.user.anchorpage.ProfileRequestCommand;
import com.cmcm.user.anchorpage.ProfileRequestListenr;
import com.cmcm.user.fansTag.FansTagUtils;
import com.cmcm.user.fansTag.message.GetMyFansMessage;

public class FansGroupRequestComment implements ProfileRequestCommand<GetMyFansMessage.Result> {
    private String targetUid;

    public FansGroupRequestComment(String targetUId) {
        this.targetUid = targetUId;
    }

    @Override // com.cmcm.user.anchorpage.ProfileRequestCommand
    public final void request(final String requestUid, final Handler handler, final ProfileRequestListenr<GetMyFansMessage.Result> listenr) {
        FansTagUtils.fetchFans(this.targetUid, 0, 5, new AsyncActionCallback() { // from class: com.cmcm.user.anchorpage.impl.FansGroupRequestComment.1
            @Override // com.cm.common.common.AsyncActionCallback
            public final void onResult(final int resultCode, final Object data) {
                // A null handler ends the callback here, so the listener gets nothing.
                if (handler == null) {
                    return;
                }
                handler.post(new Runnable() { // from class: com.cmcm.user.anchorpage.impl.FansGroupRequestComment.1.1
                    @Override // java.lang.Runnable
                    public final void run() {
                        if (resultCode == 1) {
                            // instanceof also rejects null, so null or unexpected data falls
                            // through to the empty-result branch below instead of failing on a
                            // cast.
                            if (data != null && (data instanceof GetMyFansMessage.Result)) {
                                GetMyFansMessage.Result result = (GetMyFansMessage.Result) data;
                                // After the instanceof test result cannot be null, so a missing
                                // listener is the only reason to return silently.
                                if (listenr != null && result != null) {
                                    listenr.onResult(true, result, 2);
                                    return;
                                }
                                return;
                            }
                        }
                        if (listenr != null) {
                            GetMyFansMessage.Result emptyResult = new GetMyFansMessage.Result();
                            listenr.onResult(true, emptyResult, 2);
                        }
                    }
                });
            }
        });
    }
}
