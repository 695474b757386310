package com.cmcm.cmlive.activity;

/**
 * One dot of the emotion pager's page indicator; selected for the page that shows.
 */
public class EmotionIndexModel {
    public boolean selected;
}
