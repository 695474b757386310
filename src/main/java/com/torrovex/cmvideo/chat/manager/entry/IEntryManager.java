package com.torrovex.cmvideo.chat.manager.entry;

import android.view.View;

import java.util.List;

public interface IEntryManager {
    /**
     * @param visible : visible flag
     */
    void setVisible(boolean visible);

    void removeEntry(int id);

    void addEntry(ConfigEntry entry);

    void refreshAllEntries();

    List<ConfigEntry> getEntries();

    ConfigEntry getEntry(int id);

    void hideEntry(int id);

    /**
     * Inject view
     *
     * @param view View
     */
    void setEntryView(View view);

    /**
     * The manager reports show and hide through these calls; an entry is visible only when both
     * canShow and canDisplay return true.
     */
    interface OpCallback {
        void onEntryHidden(int id);

        boolean canShow(int id);

        boolean canDisplay(int id);

        void onEntryShown(int id);

        void onEntryBuilt(int id);
    }

    /**
     * Get opCallback object
     */
    OpCallback getOpCallback();

    interface EntrySupplier {
        /**
         * Called once, when the entry it is registered for is first shown.
         */
        void build(IEntryManager manager);
    }

    /**
     * Add supplier that builds entries when they are first shown
     */
    void registerSupplier(EntrySupplier supplier);
}
