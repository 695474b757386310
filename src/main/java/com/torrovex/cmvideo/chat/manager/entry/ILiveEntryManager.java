package com.torrovex.cmvideo.chat.manager.entry;

/**
 * The live room's bottom entries as a room sees them: a tap on an entry reaches its listener.
 */
public interface ILiveEntryManager {

    /** Told of a tap on an entry: its id, and whether it sits in the fold panel. */
    interface EntryListener {
        void onEntryClick(int entryId, boolean fold);
    }
}
