package com.cmcm.shortvideo.presenter;

import android.app.Activity;

import com.ralviria.recordlib.service.util.MediaEditHelper;

/**
 * The short-video editor's voice changer: it keeps the edit's own sound (the original, before any
 * change) and names the files that the changed sound is written to (VoicePresenter$1 changes it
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
}
