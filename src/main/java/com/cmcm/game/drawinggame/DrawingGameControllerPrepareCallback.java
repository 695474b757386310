/*
 * Handles the reply to the broadcaster's prepare request from DrawingGameController.prepareGame,
 * on the main thread. It hides the loading indicator and clears the in-flight flag. On success it
 * moves the controller to the prepare step (1) with the returned gameId, timestamp and doodle
 * mode, makes the local account the asker, zeroes the scores and redraws. On failure it only shows
 * a toast and leaves the step at 0.
 */
package com.cmcm.game.drawinggame;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.game.drawinggame.bean.DrawingGameInitGameResult;
import com.cmcm.game.drawinggame.util.DrawingGameUtil;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountManager;

public final class DrawingGameControllerPrepareCallback implements AsyncActionCallback {
    final DrawingGameController controller;

    public DrawingGameControllerPrepareCallback(DrawingGameController drawingGameController) {
        this.controller = drawingGameController;
    }

    @Override
    public final void onResult(final int resultCode, final Object objParam) {
        controller.mainHandler.post(new Runnable() {
            @Override
            public final void run() {

                if (!controller.isActivityAlive()) {
                    return;
                }

                if (controller.activity instanceof BaseActivity) {
                    ((BaseActivity) controller.activity).hideLoading2();
                }

                // Cleared before the result is checked so a failed prepare can be retried. A reply
                // after the activity died returns earlier and leaves it set.
                controller.requestingPrepare = false;

                DrawingGameUtil.log("requestPrepareGame result = " + resultCode + ", objParam = " + objParam);
                if (resultCode != 1 || !(objParam instanceof DrawingGameInitGameResult)) {
                    // 处理失败逻辑
                    DrawingGameUtil.showToast(R.string.drawing_game_init_failed_tips);
                    return;
                }
                controller.gameStep = 1;
                DrawingGameInitGameResult result = (DrawingGameInitGameResult) objParam;
                controller.progressInfo.gameStep = controller.gameStep;
                controller.progressInfo.gameId = result.gameId;
                controller.progressInfo.timeStamp = result.timeStamp;
                controller.progressInfo.askedUid = AccountManager.getInstance().getAccountId();
                controller.progressInfo.askedNickName = AccountManager.getInstance().getCurrentInfo().nickname;
                controller.progressInfo.askedFace = AccountManager.getInstance().getCurrentInfo().face;

                controller.progressInfo.doodleMode = result.doodleMode;
                // The doodle data manager is created before updateUiByGameStep inflates the pad.
                // inflateViews then attaches the new pad to it.
                controller.setDoodleMode(controller.progressInfo.doodleMode);

                controller.resetAllPlayersScore();

                controller.updateUiByGameStep();

                // The broadcaster branch of step 1 in updateUiByGameStep never sends
                // onReadyToStart, so this is where the broadcaster sends it, once per game and not
                // for auto-prepared games.
                if (controller.callback != null && !controller.progressInfo.autoPrepare && !controller.readyCallbackSent) {
                    controller.callback.onReadyToStart();
                    controller.readyCallbackSent = true;
                }
            }
        });
    }
}
