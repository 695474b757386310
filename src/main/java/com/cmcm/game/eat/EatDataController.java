package com.cmcm.game.eat;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.game.eat.message.EatGameCheckMessage;
import com.cmcm.game.eat.message.EatGameOverMessage;
import com.cmcm.game.eat.message.EatGameShareMessage;
import com.cmcm.shortvideo.presenter.VidInfo;

/**
 * What the host's eat game left behind between the game and its end dialog: the game-over answer,
 * the recorded video (made or not, saved or not) and its upload's progress, result and share page,
 * told to the one upload listener there is; and the room's game state query.
 */
public class EatDataController {
    private static final EatDataController INSTANCE = new EatDataController();

    public EatGameOverMessage.Result gameOverResult;
    public boolean generateSuccess;
    public VidInfo uploadVidInfo;
    public boolean saveVideoToLocal;
    public int uploadProgress;
    public boolean uploadSuccess;
    public boolean uploadFinished;
    public EatGameShareMessage.Result shareResult;
    public boolean shareUrlGenerated;
    public OnUploadListener onUploadListener;

    /** Hears the recorded video's upload: its progress, its result and its share page. */
    public interface OnUploadListener {
        void onUploadProgress(int progress);

        void onUploadResult(boolean success);

        void onShareUrlGenerated(EatGameShareMessage.Result result);
    }

    public static EatDataController getInstance() {
        return INSTANCE;
    }

    /** Asks which games run in the room; the callback gets an EatGameCheckMessage.Result. */
    public static void requestGameStatus(AsyncActionCallback callback, String videoId, String pageTag) {
        EatGameCheckMessage message = new EatGameCheckMessage(videoId, callback);
        message.setTag(pageTag);
        HttpManager.send(message);
    }
}
