package com.cmcm.game.eat;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cmcm.shortvideo.presenter.VidInfo;

import java.io.File;

/**
 * The eat game of a host's room, as its end dialog and share screen reach it: the main-thread
 * handler they hand follow-up work to, and what becomes of the round's recorded video. The room
 * hears the round through the listener it makes the manager with.
 */
public class EatGameManager implements IEatGameControl {

    /** The host room's listener: the round's end, its video's upload and the face detection. */
    public final OnEatGameListener listener;

    public EatGameManager(OnEatGameListener listener) {
        this.listener = listener;
    }

    /** The main thread's handler; the share screen posts its follow-up work to it. */
    public Handler handler = new Handler(Looper.getMainLooper());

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
}
