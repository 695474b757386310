package com.torrovex.cmvideo.chat.manager;

import com.torrovex.cmvideo.chat.manager.dialog.DialogManager;
import com.torrovex.cmvideo.chat.manager.entry.EntryManager;
import com.torrovex.cmvideo.chat.manager.keyboard.KeyboardManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The live room's context: it makes the dialog, bottom entry and keyboard managers, hands them out
 * by name, and resets them all when the live ends.
 */
public class LiveContextImpl implements ILiveContext {
    private final Map<String, ILiveManager> managers = new HashMap<>();
    private volatile boolean ended = false;

    public LiveContextImpl() {
        managers.put(MANAGER_DIALOG, new DialogManager(this));
        managers.put(MANAGER_BOTTOM_ENTRY, new EntryManager(this));
        managers.put(MANAGER_KEYBOARD, new KeyboardManager(this));
    }

    @Override
    public ILiveManager getManager(String name) {
        return managers.get(name);
    }

    @Override
    public boolean isDestroyed() {
        return ended;
    }

    @Override
    public void onLiveStart() {
        ended = false;
    }

    @Override
    public void onLiveEnd(boolean normalEnd) {
        ended = true;
        for (ILiveManager manager : managers.values()) {
            manager.reset();
        }
    }
}
