package com.cmcm.cmlive.activity;

/**
 * Told which emotion of the emotion dialog was tapped, and its position.
 */
public interface EmotionClickListener {
    void onEmotionClick(EmotionModel emotion, int position);
}
