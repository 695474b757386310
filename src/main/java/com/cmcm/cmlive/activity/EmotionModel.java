package com.cmcm.cmlive.activity;

/**
 * An emotion that an audio-live guest can send: its id, name and image.
 */
public class EmotionModel {
    public String id;
    public String name;
    public String imageUrl;
}
