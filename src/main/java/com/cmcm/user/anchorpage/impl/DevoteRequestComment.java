/*
 * Fetches the top contributor list of a target user and passes it to a profile listener through a
 * Handler. request sends both the target uid and the requesting uid to the account request, then
 * posts the outcome to the handler. toResult casts the raw callback data to the result type. Code
 * 1 delivers the cast data, any other code delivers a newly built empty Result, both with the tag
 * 1.
 */
package com.cmcm.user.anchorpage.impl;

import android.os.Handler;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.user.account.AccountActionUtil;
import com.cmcm.user.anchorpage.ProfileRequestCommand;
import com.cmcm.user.anchorpage.ProfileRequestListenr;
import com.torrovex.cmvideo.chat.request.param.RequestTopContributeList;

public class DevoteRequestComment implements ProfileRequestCommand<RequestTopContributeList.Result> {
    private String targetUid;

    public DevoteRequestComment(String targetUId) {
        this.targetUid = targetUId;
    }

    @Override // com.cmcm.user.anchorpage.ProfileRequestCommand
    public final void request(final String requestUid, final Handler handler, final ProfileRequestListenr<RequestTopContributeList.Result> listenr) {
        AccountActionUtil.requestTopContributeList(this.targetUid, requestUid, new AsyncActionCallback() { // from class: com.cmcm.user.anchorpage.impl.DevoteRequestComment.1
            @Override // com.cm.common.common.AsyncActionCallback
            public final void onResult(final int resultCode, final Object data) {
                // With a null handler the outcome is dropped and the listener is never called.
                if (handler != null) {
                    handler.post(new Runnable() { // from class: com.cmcm.user.anchorpage.impl.DevoteRequestComment.1.1
                        @Override // java.lang.Runnable
                        public final void run() {
                            // Data is not checked for null on this path, so a null from the
                            // callback reaches the listener as a null result.
                            if (resultCode == 1) {
                                if (listenr != null) {
                                    RequestTopContributeList.Result result = DevoteRequestComment.toResult(data);
                                    listenr.onResult(true, result, 1);
                                    return;
                                }
                                return;
                            }
                            if (listenr != null) {
                                RequestTopContributeList.Result emptyResult = new RequestTopContributeList.Result();
                                listenr.onResult(true, emptyResult, 1);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * A plain cast: null stays null and data of any other type throws ClassCastException inside
     * the posted Runnable.
     */
    public static RequestTopContributeList.Result toResult(Object data) {
        return (RequestTopContributeList.Result) data;
    }
}
