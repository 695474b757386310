/*
 * Handles the server's answer to the eat game's game-over request, posted to the fragment's UI
 * handler. It marks the request as finished in eatGameFlags[0] and, on success, resets the game
 * state and hides the game's top view. If the game recorded video, it stores the result for
 * EatGameListener and opens the share screen only when video generation has already finished.
 * Otherwise it shows the end dialog directly. The score and game time captured at construction are
 * reported with the rank and reward from the result.
 */
package com.torrovex.cmvideo.chat.activity;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.cmlive.activity.UpLiveActivity;
import com.cmcm.game.LiveGame;
import com.cmcm.game.LiveGameState;
import com.cmcm.game.LiveGameStateManager;
import com.cmcm.game.eat.EatDataController;
import com.cmcm.game.eat.dialog.DefaultEatGameEndDialogFragment;
import com.cmcm.game.eat.message.EatGameOverMessage;
import com.cmcm.shortvideo.presenter.VidInfo;
import com.ralviria.recordlib.service.util.LogHelper;

final class GameOverCallback implements AsyncActionCallback {
    final int score;
    /**
     * Only used in the game-over report.
     */
    final long gameTime;
    /**
     * Chooses between the share flow and the plain end dialog.
     */
    final boolean hasRecVideo;
    final ChatFraUplive fragment;

    GameOverCallback(ChatFraUplive chatFraUplive, boolean hasRecVideo, int score, long gameTime) {
        this.fragment = chatFraUplive;
        this.hasRecVideo = hasRecVideo;
        this.score = score;
        this.gameTime = gameTime;
    }

    @Override
    public final void onResult(final int resultCode, final Object data) {
        this.fragment.uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                // Nothing happens if the activity is gone, the end fragment is already shown, or
                // the live's info is missing. In those cases even the finished flag stays unset.
                if (fragment.isActivityAlive()) {
                    if (!((UpLiveActivity) fragment.hostActivity).isEndFragmentShown() && fragment.videoInfo != null) {
                        ChatFraUplive.clearGameOverFlags(fragment);
                        // With recorded video that is still being generated, the loading dialog
                        // stays up until EatGameListener's upload-start callback closes it.
                        if (fragment.eatGameFlags[1] || !hasRecVideo) {
                            fragment.dismissLoadingDialog();
                        }
                        new StringBuilder("ChatFraUplive :: requestGameOver() result: ").append(resultCode).append(" mAfterOnSave = ").append(fragment.mAfterOnSave).append(" mGameEndDialog = ").append(fragment.gameEndDialog).append(" hasRecVideo = ").append(hasRecVideo);
                        LogHelper.d("EatGame", "ChatFraUplive :: requestGameOver() result = " + resultCode + " mAfterOnSave = " + fragment.mAfterOnSave + " hasRecVideo = " + hasRecVideo);
                        // marks the game-over request as finished
                        fragment.eatGameFlags[0] = true;
                        // The flag above is set even when the request fails. Only result code 1
                        // with non-null data continues, and the data must then be an
                        // EatGameOverMessage.Result.
                        if (resultCode != 1 || data == null) {
                            return;
                        }
                        fragment.sendGameStatus(2, String.valueOf(score));
                        if (fragment.gameStateManager != null) {
                            LiveGameStateManager manager = fragment.gameStateManager;
                            LiveGame game = LiveGame.EAT;
                            if (game != null) {
                                LiveGameState state;
                                // Sets the EAT game state to status 0, creating the entry by name
                                // if the manager has none, so the map always holds a state for EAT
                                // afterwards.
                                if (manager.gameStates.containsKey(game)) {
                                    state = manager.gameStates.get(game);
                                } else {
                                    state = LiveGameState.create(game.name());
                                }
                                state.status = 0;
                                manager.gameStates.put(game, state);
                            }
                        }
                        if (fragment.eatGameTopView != null && fragment.eatGameTopView.getVisibility() == android.view.View.VISIBLE) {
                            fragment.eatGameTopView.setVisibility(android.view.View.INVISIBLE);
                        }
                        // No share screen, dialog or report is produced after the fragment has
                        // saved its state, or while an end dialog is already open.
                        if (fragment.mAfterOnSave) {
                            return;
                        } else if (fragment.gameEndDialog != null) {
                            return;
                        } else {
                            EatGameOverMessage.Result result = (EatGameOverMessage.Result) data;
                            if (hasRecVideo) {
                                // Stored for EatGameListener, which opens the share screen itself
                                // if video generation finishes after this point.
                                EatDataController.getInstance().gameOverResult = result;
                                boolean generateSuccess = EatDataController.getInstance().generateSuccess;
                                VidInfo vidInfo = EatDataController.getInstance().uploadVidInfo;
                                new StringBuilder("ChatFraUplive :: requestGameOver: generateSuccess = ").append(generateSuccess).append(" uploadVidInfo == null ? ").append(vidInfo == null).append(" generate finish = ").append(fragment.eatGameFlags[1]);
                                LogHelper.d("EatGame", "ChatFraUplive :: requestGameOver: generateSuccess = " + generateSuccess + " uploadVidInfo == null ? " + (vidInfo == null) + " generate finish = " + fragment.eatGameFlags[1]);
                                if (fragment.eatGameFlags[1] && generateSuccess && vidInfo != null) {
                                    fragment.showEatGameShare();
                                }
                            } else {
                                fragment.entryManager.collapseAll();
                                fragment.gameEndDialog = DefaultEatGameEndDialogFragment.newInstance(fragment.videoInfo, score, result.rank, result.reward);
                                ((DefaultEatGameEndDialogFragment) fragment.gameEndDialog).dismissListener = new DefaultEatGameEndDialogFragment.OnDismissListener() {
                                    @Override
                                    public final void onDismiss() {
                                        // Clearing the reference on dismiss lets a later game show
                                        // a new end dialog instead of hitting the guard above.
                                        fragment.gameEndDialog = null;
                                    }
                                };
                                fragment.gameEndDialog.show(fragment.getChildFragmentManager(), "DefaultEatGameEndDialogFragment");
                            }
                            // Reached in both the video and the no-video cases, so each successful
                            // game over is reported once here.
                            ChatFraUplive.reportGameOver(fragment, score, gameTime, result.reward, result.rank);
                            return;
                        }
                    }
                }
            }
        });
    }
}
