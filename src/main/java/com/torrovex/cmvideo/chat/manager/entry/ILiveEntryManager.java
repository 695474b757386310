package com.torrovex.cmvideo.chat.manager.entry;

/**
 * The live room's bottom entries as a room sees them: a tap on an entry reaches its listener.
 */
public interface ILiveEntryManager {

    /** Told of a tap on the fold entry: its id, and fold true. */
    interface EntryListener {
        void onEntryClick(int entryId, boolean fold);
    }
}
