package com.cmcm.game.eat;

import com.cmcm.game.eat.message.EatGameShareMessage;
import com.cmcm.shortvideo.presenter.VidInfo;

/**
 * The host's eat game as the room drives it; the room hears it through OnEatGameListener.
 */
public interface IEatGameControl {

    /** The game's end (aborted or finished, with the score and whether a video was recorded), the recorded video's upload, and whether a face is seen. */
    interface OnEatGameListener {
        void onGameAborted(int score, boolean hasRecVideo);

        void onGameFinished(int score, boolean hasRecVideo);

        void onUploadStart2(boolean generateSuccess, VidInfo vidInfo);

        void onUploadProgress2(int progress);

        void onUploadResult2(boolean success);

        void onShareUrlGenerated2(EatGameShareMessage.Result result);

        void onFaceDetectToggled(boolean faceDetected);
    }
}
