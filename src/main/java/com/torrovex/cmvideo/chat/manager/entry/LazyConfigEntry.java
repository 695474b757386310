/*
 * Adds the layout resource that EntryManager.inflateEntries turns into the entry's view.
 */
package com.torrovex.cmvideo.chat.manager.entry;

import androidx.annotation.LayoutRes;

public class LazyConfigEntry extends ConfigEntry {
    @LayoutRes
    int layoutRes;
}
