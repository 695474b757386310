/*
 * Reports code 32 for the card when its callback gets result 1. Any other result, or missing card
 * info, reports nothing.
 */
package com.cmcm.user.bag;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.user.fanscard.bean.FansCardInfo;
import com.cmcm.user.fanscard.util.FansCardUtil;

final class MyBagActivityFansCardTipsCallback implements AsyncActionCallback {
    final MyBagActivity activity;
    final FansCardInfo info;

    MyBagActivityFansCardTipsCallback(MyBagActivity activity, FansCardInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public final void onResult(int resultCode, Object obj) {
        if (resultCode != 1 || this.info == null) {
            return;
        }
        FansCardUtil.report(2, 32, this.info.cardId, this.info.ownerId, 0);
    }
}
