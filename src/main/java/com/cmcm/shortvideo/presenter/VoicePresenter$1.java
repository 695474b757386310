package com.cmcm.shortvideo.presenter;

import android.os.Handler;

import com.cmcm.cmlive.activity.VideoEditActivity;
import com.cmcm.soundtouch.SoundTouch;
import com.ralviria.recordlib.service.model.processor.Mp4InputProcessor;

/**
 * Changes the edit's sound off the main thread: the original is written to the output with the
 * pitch of the SoundTouch; then, on the page's handler, the editor's player takes the changed
 * sound (or keeps the original when it could not be made) and the page is told.
 */
public final class VoicePresenter$1 implements Runnable {
    final VoicePresenter presenter;
    final Handler handler;
    final SoundTouch touch;
    final String inputPath;
    final String outputPath;
    final VoicePresenter.OnChangeVoiceListener listener;

    public VoicePresenter$1(VoicePresenter presenter, Handler handler, SoundTouch touch, String inputPath,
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
