package com.cmcm.shortvideo.presenter;

import android.app.Activity;
import android.os.Handler;

import com.cmcm.cmlive.activity.VideoEditActivity;
import com.cmcm.soundtouch.SoundTouch;
import com.ralviria.recordlib.service.model.processor.Mp4InputProcessor;
import com.ralviria.recordlib.service.util.MediaEditHelper;

/**
 * The short-video editor's voice changer: it keeps the edit's own sound (the original, before any
 * change) and names the files that the changed sound is written to (ChangeVoiceTask changes it
 * and hands the new sound to the editor's player).
 */
public class VoicePresenter {

    /** The page that changes the voice. */
    public interface OnChangeVoiceListener {
        void onSemiTonesChanged(float semiTones);

        /** The changed (or original) sound is playing: the page's loading ends. */
        void scheduleRefresh();
    }

    /** The edit's sound files: the original one, and new ones for its changed versions. */
    public static class AudioHelper {
        private final MediaEditHelper editHelper;
        private final String originalAudioPath;

        AudioHelper(MediaEditHelper editHelper) {
            this.editHelper = editHelper;
            this.originalAudioPath = editHelper == null ? null : editHelper.getAudioPath();
        }

        public String getOriginalAudioPath() {
            return originalAudioPath;
        }

        public String genAudioPath(String dir, String name, boolean wav) {
            return editHelper.genAudioPath(dir, name, wav);
        }

        public String genFileName() {
            return editHelper.genFileName();
        }
    }

    public final Activity activity;
    public final AudioHelper audioHelper;

    public VoicePresenter(Activity activity, MediaEditHelper editHelper) {
        this.activity = activity;
        this.audioHelper = new AudioHelper(editHelper);
    }

    /**
     * Changes the edit's sound off the main thread: the original is written to the output with the
     * pitch of the SoundTouch; then, on the page's handler, the editor's player takes the changed
     * sound (or keeps the original when it could not be made) and the page is told.
     */
    public static final class ChangeVoiceTask implements Runnable {
        final VoicePresenter presenter;
        final Handler handler;
        final SoundTouch touch;
        final String inputPath;
        final String outputPath;
        final VoicePresenter.OnChangeVoiceListener listener;

        public ChangeVoiceTask(VoicePresenter presenter, Handler handler, SoundTouch touch, String inputPath,
                                String outputPath, VoicePresenter.OnChangeVoiceListener listener) {
            this.presenter = presenter;
            this.handler = handler;
            this.touch = touch;
            this.inputPath = inputPath;
            this.outputPath = outputPath;
            this.listener = listener;
        }

        @Override
        public void run() {
            final int result = touch.processFile(inputPath, outputPath);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (presenter.activity instanceof VideoEditActivity && !presenter.activity.isFinishing()) {
                        Mp4InputProcessor processor = ((VideoEditActivity) presenter.activity).mp4Processor;
                        if (processor != null) {
                            processor.openNewAudio(result == 0 ? outputPath : inputPath);
                        }
                    }
                    if (listener != null) {
                        listener.scheduleRefresh();
                    }
                }
            });
        }
    }
}
