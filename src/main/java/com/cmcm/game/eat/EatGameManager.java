package com.cmcm.game.eat;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cmcm.shortvideo.presenter.VidInfo;

import java.io.File;

/**
 * The eat game of a host's room: its rounds, the main-thread handler that its end dialog and share
 * screen hand follow-up work to, and what becomes of a round's recorded video. The room hears the
 * round through the listener it makes the manager with.
 * <p>
 * A stand-in for the game itself: the eat game is a face-tracking game drawn over the camera, a
 * renderer and face detection that these machines lack. A round runs {@link #ROUND_MS}, sees no
 * face, records no video, and ends finished with the score that no eating gives, 0.
 */
public class EatGameManager implements IEatGameControl {

    /** How long a round runs; no line of the code names it: a minute, as a PK's round (PKHostControl). */
    public static final long ROUND_MS = 60000L;

    /** The host room's listener: the round's end, its video's upload and the face detection. */
    public final OnEatGameListener listener;

    public EatGameManager(OnEatGameListener listener) {
        this.listener = listener;
    }

    /** The main thread's handler; the share screen posts its follow-up work to it. */
    public Handler handler = new Handler(Looper.getMainLooper());

    /** The running round's end: nothing was eaten and nothing recorded. */
    private final Runnable roundEnd = new Runnable() {
        @Override
        public void run() {
            listener.onGameFinished(0, false);
        }
    };

    /** A round starts (again, when one runs): no face is seen, and it ends after ROUND_MS. */
    public void startGame() {
        handler.removeCallbacks(roundEnd);
        listener.onFaceDetectToggled(false);
        handler.postDelayed(roundEnd, ROUND_MS);
    }

    /**
     * Once the round's end dialog or share screen closes: the recorded video stays on the device
     * when the host chose to save it, else its file (the recorder's path) is deleted. The choice
     * is kept in EatDataController.
     */
    public void handleGameVideo(boolean saveToLocal) {
        EatDataController controller = EatDataController.getInstance();
        controller.saveVideoToLocal = saveToLocal;
        VidInfo vidInfo = controller.uploadVidInfo;
        if (saveToLocal || vidInfo == null || TextUtils.isEmpty(vidInfo.path)) {
            return;
        }
        File video = new File(vidInfo.path);
        if (video.exists()) {
            video.delete();
        }
    }

    /**
     * Run when the host cancels sharing the round's video: the video is kept or deleted as the host
     * chose in the end dialog.
     */
    public static final class ShareCancelTask implements Runnable {
        final EatGameManager manager;

        public ShareCancelTask(EatGameManager manager) {
            this.manager = manager;
        }

        @Override
        public final void run() {
            manager.handleGameVideo(EatDataController.getInstance().saveVideoToLocal);
        }
    }
}
