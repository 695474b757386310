/*
 * Acts on the result of the fans card confirm step. Result 1 uses the card again with use type 2,
 * which makes the use callback report 29 instead of 25. Results 2 and 5 only report, each with its
 * own code, and any other result does nothing.
 */
package com.cmcm.user.bag;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.user.fanscard.bean.FansCardInfo;
import com.cmcm.user.fanscard.util.FansCardUtil;

final class MyBagActivityFansCardConfirmCallback implements AsyncActionCallback {
    final MyBagActivity activity;
    final FansCardInfo info;

    MyBagActivityFansCardConfirmCallback(MyBagActivity activity, FansCardInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public final void onResult(int resultCode, Object obj) {
        if (resultCode == 1) {
            activity.useFansCard(info, 2);
            return;
        }
        if (resultCode == 2) {
            FansCardUtil.report(2, 31, info.cardId, info.ownerId, 0);
            return;
        }
        if (resultCode == 5) {
            FansCardUtil.report(2, 30, info.cardId, info.ownerId, 0);
        }
    }
}
