package com.ralviria.recordlib.service.model.base;

/**
 * A sound effect laid over a section of the edited video: the sound's file and the section it
 * plays in, in ms of the video.
 */
public class SoundEffectSec {
    public String audioPath;
    public long startTsMs;
    public long endTsMs;

    public SoundEffectSec(String audioPath, long startTsMs, long endTsMs) {
        this.audioPath = audioPath;
        this.startTsMs = startTsMs;
        this.endTsMs = endTsMs;
    }

    public SoundEffectSec copy() {
        return new SoundEffectSec(audioPath, startTsMs, endTsMs);
    }
}
