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
     * canShow and canDisplay return true. A room screen may implement them under its own names
     * instead: onEntryClick, isEntryVisible, isEntryEnabled, onEntryCancel and onEntryRelease
     * stand for onEntryShown, canShow, canDisplay, onEntryHidden and onEntryBuilt.
     */
    interface OpCallback {
        default void onEntryHidden(int id) {
            onEntryCancel(id);
        }

        default boolean canShow(int id) {
            return isEntryVisible(id);
        }

        default boolean canDisplay(int id) {
            return isEntryEnabled(id);
        }

        default void onEntryShown(int id) {
            onEntryClick(id);
        }

        default void onEntryBuilt(int id) {
            onEntryRelease(id);
        }

        default void onEntryClick(int id) {
        }

        default boolean isEntryVisible(int id) {
            return true;
        }

        default boolean isEntryEnabled(int id) {
            return true;
        }

        default void onEntryCancel(int id) {
        }

        default void onEntryRelease(int id) {
        }

        /** Whether what entry id opens (its panel or dialog) is open now; a callback that opens none has none open. */
        default boolean isEntryShowing(int id) {
            return false;
        }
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
