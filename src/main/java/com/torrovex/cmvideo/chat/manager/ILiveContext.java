package com.torrovex.cmvideo.chat.manager;

/**
 * The live room's context: it holds the room's managers by name (MANAGER_DIALOG,
 * MANAGER_BOTTOM_ENTRY, MANAGER_KEYBOARD) and hears when the live starts and ends.
 */
public interface ILiveContext {
    String MANAGER_DIALOG = "MANAGER_DIALOG";
    String MANAGER_BOTTOM_ENTRY = "MANAGER_BOTTOM_ENTRY";
    String MANAGER_KEYBOARD = "MANAGER_KEYBOARD";

    ILiveManager getManager(String name);

    boolean isDestroyed();

    void onLiveStart();

    void onLiveEnd(boolean normalEnd);
}
