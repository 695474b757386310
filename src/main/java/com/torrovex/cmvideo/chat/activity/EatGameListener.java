/*
 * Receives the eat game's callbacks for game end, video upload and face detection, and passes them
 * to the fragment and to the shared EatDataController singleton. Both game-end callbacks go to one
 * fragment routine. Upload progress, result and share-URL callbacks are stored on the controller
 * and then forwarded to its upload listener if one is set. The upload-start callback works with
 * GameOverCallback through two flags in fragment.eatGameFlags: index 0 means the game-over request
 * has finished and index 1 means video generation has finished. The share screen is opened by
 * whichever of the two arrives second.
 */
package com.torrovex.cmvideo.chat.activity;

import android.view.View;
import android.view.ViewStub;

import com.cmcm.game.eat.EatDataController;
import com.cmcm.game.eat.IEatGameControl;
import com.cmcm.game.eat.message.EatGameOverMessage;
import com.cmcm.game.eat.message.EatGameShareMessage;
import com.cmcm.livesdk.R;
import com.cmcm.shortvideo.presenter.VidInfo;
import com.ralviria.recordlib.service.util.LogHelper;

final class EatGameListener implements IEatGameControl.OnEatGameListener {
    final ChatFraUplive fragment;

    EatGameListener(ChatFraUplive chatFraUplive) {
        this.fragment = chatFraUplive;
    }

    /**
     * Aborted and finished games take the same path, so the fragment cannot tell them apart from
     * these arguments.
     */
    @Override
    public void onGameAborted(int score, boolean hasRecVideo) {
        new StringBuilder("ChatFraUplive :: mEatGameManager_onGameAborted() params: score = [").append(score).append("] hasRecVideo = ").append(hasRecVideo);
        ChatFraUplive.onEatGameEnded(this.fragment, score, hasRecVideo);
    }

    @Override
    public void onGameFinished(int score, boolean hasRecVideo) {
        new StringBuilder("ChatFraUplive :: mEatGameManager_onGameFinished() params: score = [").append(score).append("] hasRecVideo = ").append(hasRecVideo);
        ChatFraUplive.onEatGameEnded(this.fragment, score, hasRecVideo);
    }

    @Override
    public void onUploadStart2(final boolean generateSuccess, final VidInfo vidInfo) {
        new StringBuilder("ChatFraUplive :: onUploadStart() params: generateSuccess = [").append(generateSuccess).append("], vidInfo = [").append(vidInfo).append("]");
        this.fragment.uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                if (fragment.isActivityAlive()) {
                    // Marks video generation as finished so that a later game-over result can open
                    // the share screen itself.
                    fragment.eatGameFlags[1] = true;
                    // Stored on the controller because GameOverCallback reads these values if the
                    // game-over result arrives after this callback.
                    EatDataController.getInstance().uploadVidInfo = vidInfo;
                    EatDataController.getInstance().generateSuccess = generateSuccess;
                    EatGameOverMessage.Result result = EatDataController.getInstance().gameOverResult;
                    new StringBuilder("ChatFraUplive :: onUploadStart() generateSuccess = ").append(generateSuccess).append(" vidInfo == null ? ").append(vidInfo == null).append(" game over result: = ").append(result).append(" request game over finish = ").append(fragment.eatGameFlags[0]);
                    LogHelper.d("EatGame", "ChatFraUplive :: onUploadStart() generateSuccess = " + generateSuccess + " vidInfo == null ? " + (vidInfo == null) + " game over result: = " + result + " request game over finish = " + fragment.eatGameFlags[0]);
                    // If the game-over request has already finished, this callback is the second
                    // to arrive and must close the loading dialog. The share screen needs all
                    // three pieces: generation success, a VidInfo and the stored game-over result.
                    // For example, generateSuccess true with a null vidInfo only dismisses the
                    // dialog.
                    if (fragment.eatGameFlags[0]) {
                        fragment.dismissLoadingDialog();
                        if (generateSuccess && vidInfo != null && result != null) {
                            fragment.showEatGameShare();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onUploadProgress2(int progress) {
        EatDataController controller = EatDataController.getInstance();
        new StringBuilder("EatDataController :: onUploadProgress() params: progress = [").append(progress).append("] mOnUploadListener == null ? ").append(controller.onUploadListener == null);
        // The progress is kept on the controller even when no listener is registered, so a
        // listener attached later can read the last value.
        controller.uploadProgress = progress;
        if (controller.onUploadListener != null) {
            controller.onUploadListener.onUploadProgress(progress);
        }
    }

    @Override
    public void onUploadResult2(boolean success) {
        EatDataController controller = EatDataController.getInstance();
        new StringBuilder("EatDataController :: onUploadResult() params: success = [").append(success).append("] mOnUploadListener == null ? ").append(controller.onUploadListener == null);
        LogHelper.d("EatGame", "EatDataController :: onUploadResult() success = [" + success + "] mOnUploadListener == null ? " + (controller.onUploadListener == null));
        // Both the outcome and a finished flag are recorded, so a reader can tell "failed" apart
        // from "not finished yet" (uploadSuccess false).
        controller.uploadSuccess = success;
        controller.uploadFinished = true;
        if (controller.onUploadListener != null) {
            controller.onUploadListener.onUploadResult(success);
        }
    }

    @Override
    public void onShareUrlGenerated2(EatGameShareMessage.Result result) {
        EatDataController controller = EatDataController.getInstance();
        new StringBuilder("EatDataController :: onShareUrlGenerated() params: result = [").append(result == null ? "null" : result.toString()).append("] mOnUploadListener == null ? ").append(controller.onUploadListener == null);
        LogHelper.d("EatGame", "EatDataController :: onShareUrlGenerated() result = [" + (result != null ? result.toString() : "null") + "] mOnUploadListener == null ? " + (controller.onUploadListener == null));
        // A null result is still stored and still marks the URL step as done.
        controller.shareResult = result;
        controller.shareUrlGenerated = true;
        if (controller.onUploadListener != null) {
            controller.onUploadListener.onShareUrlGenerated(result);
        }
    }

    @Override
    public void onFaceDetectToggled(final boolean faceDetected) {
        // The face-detect view comes from a ViewStub that is inflated on the first callback only.
        // After that the stub field is non-null and inflate is never called again.
        this.fragment.uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                if (fragment.faceDetectStub == null) {
                    fragment.faceDetectStub = (ViewStub) fragment.rootView.findViewById(R.id.stub_face_detect);
                    fragment.faceDetectView = fragment.faceDetectStub.inflate();
                }
                if (fragment.faceDetectView != null) {
                    // The hint is shown only while no face is detected and hidden once one is.
                    // Each branch acts only on the opposite visibility, so a view that is
                    // INVISIBLE is left unchanged by both.
                    if (fragment.faceDetectView.getVisibility() == View.GONE && !faceDetected) {
                        fragment.faceDetectView.setVisibility(View.VISIBLE);
                    }
                    if (fragment.faceDetectView.getVisibility() == View.VISIBLE && faceDetected) {
                        fragment.faceDetectView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }
}
