package com.torrovex.cmvideo.chat.activity;

/**
 * Lets the broadcaster's room take the back key before its activity does, and hear that the
 * activity is about to save its state.
 */
public interface IOnBackPressed {
    /** True when the room handled the back key. */
    boolean onBackPressed();

    void onPreSaveInstanceState();
}
