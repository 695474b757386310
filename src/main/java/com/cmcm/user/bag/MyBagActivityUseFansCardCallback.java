/*
 * Handles the reply to using a fans card, on the activity's handler and only while the activity is
 * alive. It hides the loading view. A failed request gets a network error toast. Otherwise it acts
 * on useResult: 1 marks the card used, 2 asks for confirmation, 3 shows tips and 4 shows an error
 * toast. Each parsed reply is logged and reported, with code 25 when useType is 1 and 29
 * otherwise.
 */
package com.cmcm.user.bag;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.util.ToastUtils;
import com.cmcm.BloodEyeApplication;
import com.cmcm.live.R;
import com.cmcm.user.fanscard.bean.FansCardInfo;
import com.cmcm.user.fanscard.message.FansCardUseMessage;
import com.cmcm.user.fanscard.util.FansCardUtil;
import com.ralviria.recordlib.service.util.LogHelper;

final class MyBagActivityUseFansCardCallback implements AsyncActionCallback {
    final MyBagActivity activity;
    final String cardId;
    final FansCardInfo info;
    final int useType;

    MyBagActivityUseFansCardCallback(MyBagActivity activity, String cardId, FansCardInfo info, int useType) {
        this.activity = activity;
        this.cardId = cardId;
        this.info = info;
        this.useType = useType;
    }

    @Override
    public final void onResult(final int resultCode, final Object objParam) {
        activity.handler.post(new Runnable() {
            @Override
            public final void run() {
                // The reply may come after the screen has closed; then nothing on it is touched.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                activity.hideLoading2();
                // The failure path returns before the report, so only parsed replies are reported.
                if (resultCode != 1 || objParam == null || !(objParam instanceof FansCardUseMessage.Result)) {
                    ToastUtils.showResource(BloodEyeApplication.getContext(), R.string.tips_network_error, 0);
                    LogHelper.d("MyBagActivity", "useFansCard onResult failed cardId = " + cardId + ", useType = " + useType + ", result = " + resultCode + ", objParam = " + String.valueOf(objParam));
                    return;
                }
                FansCardUseMessage.Result result = (FansCardUseMessage.Result) objParam;
                switch (result.useResult) {
                    case 1:
                        ToastUtils.showResource(BloodEyeApplication.getContext(), R.string.fans_card_use_success, 0);
                        activity.markFansCardUsed(cardId);
                        break;
                    case 2:
                        activity.confirmFansCardUse(info);
                        break;
                    case 3:
                        activity.showFansCardUseTips(info);
                        break;
                    case 4:
                        ToastUtils.showResource(BloodEyeApplication.getContext(), R.string.fans_card_use_error, 0);
                        break;
                    // An unknown useResult changes nothing on screen but is still logged and
                    // reported.
                    default:
                        break;
                }
                LogHelper.d("MyBagActivity", "useFansCard onResult cardId = " + cardId + ", useType = " + useType + ", useResult = " + result.useResult);
                // For example, useType 1 with useResult 1 reports (2, 25, cardId, ownerId, 1).
                FansCardUtil.report(2, useType == 1 ? 25 : 29, info.cardId, info.ownerId, result.useResult);
            }
        });
    }
}
