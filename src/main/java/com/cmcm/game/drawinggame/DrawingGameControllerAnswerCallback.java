/*
 * Handles the server reply to a submitted guess for a DrawingGameController, on the main thread.
 * It acts only when the reply succeeded, the controller is still in the drawing step (4), and the
 * reply is correct for the current gameId. In that case it marks the local user as having answered
 * right and redraws, which hides the answer button, then plays the win animation with the
 * composition the controller loaded in advance.
 */
package com.cmcm.game.drawinggame;

import android.text.TextUtils;
import android.view.View;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.game.drawinggame.bean.DrawingGameSubmitAnswerResult;
import com.cmcm.game.drawinggame.util.DrawingGameUtil;
import com.cmcm.livesdk.R;

public final class DrawingGameControllerAnswerCallback implements AsyncActionCallback {
    final DrawingGameController controller;

    public DrawingGameControllerAnswerCallback(DrawingGameController drawingGameController) {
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

                // 任何结果不需要展示结果，只需要在正确时做处理
                DrawingGameUtil.log("requestSubmitAnswer result = " + resultCode + ", objParam = " + objParam);
                // Failed or unexpected replies are dropped without any message to the user.
                if (resultCode != 1 || !(objParam instanceof DrawingGameSubmitAnswerResult)) {
                    return;
                }
                final DrawingGameSubmitAnswerResult result = (DrawingGameSubmitAnswerResult) objParam;

                // 结果发送的时候，不处于自己能正常猜词的阶段
                if (controller.gameStep != 4) {
                    return;
                }
                // Both conditions are needed: isCorrect must be 1, and the gameId must match. A
                // reply for a different game is ignored even if the step is 4 again.
                boolean validResult = result.isCorrect == 1
                        && TextUtils.equals(result.gameId, controller.progressInfo.gameId);
                if (!validResult) {
                    return;
                }
                DrawingGameUtil.showSuccessToast(R.string.drawing_game_answer_right_tip);
                controller.answeredRight = true;
                controller.updateUiByGameStep();

                // 播放胜利动画
                if (controller.winView == null) {
                    DrawingGameUtil.log("playWinAnim, but mWinView is null");
                    return;
                }

                // A running animation is not restarted. The composition is assigned once, and with
                // a repeat count of 2 it plays once and then twice more. Nothing plays while the
                // composition is still loading.
                if (!controller.winView.isAnimating()) {
                    if (controller.winComposition != null){
                        try {
                            if (controller.winView.getComposition() == null) {
                                controller.winView.setComposition(controller.winComposition);
                            }
                            controller.winView.setRepeatCount(2);
                            controller.winView.playAnimation();
                            controller.winView.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }
}
