/*
 * Builds the bottom-bar entries for one live type and adds them to an IEntryManager. Types 11 and
 * 20 get only eager entries, whose views are inflated at once from the application context. Type 0
 * mixes eager entries with lazy ones that carry only a layout resource and land in region 4. Any
 * other type adds nothing. For type 0, isShortVideo decides whether a few ids are eager or lazy.
 * No id repeats within one type, so each addEntry call stores a new entry.
 */
package com.torrovex.cmvideo.chat.manager.entry;

import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.livesdk.R;

public final class EntryFactory {
    /**
     * Every createEntry call inflates its view right away. Lazy entries leave inflation to
     * EntryManager.inflateEntries.
     */
    public static void addEntries(int liveType, IEntryManager manager, boolean isShortVideo) {

        SystemClock.elapsedRealtime();
        // Case 11 fills regions 1, 3 and 4. The manager puts regions 1 to 3 in its top array and
        // region 4 in its side array.
        switch (liveType) {
            case 11:
                manager.addEntry(createEntry(110, 1, 1, true, LayoutInflater.from(ApplicationDelegate.getContext()).inflate(R.layout.item_anchor_watch_chat_small, null)));
                manager.addEntry(createEntry(111, 2, 1, true, LayoutInflater.from(ApplicationDelegate.getContext()).inflate(R.layout.item_audience_watch_chat, null)));
                manager.addEntry(createEntry(107, 3, 1, true, LayoutInflater.from(ApplicationDelegate.getContext()).inflate(R.layout.item_anchor_watch_whisper, null)));
                manager.addEntry(createEntry(101, 4, 1, true, LayoutInflater.from(ApplicationDelegate.getContext()).inflate(R.layout.item_anchor_watch_fold, null)));
                manager.addEntry(createEntry(104, 5, 1, true, LayoutInflater.from(ApplicationDelegate.getContext()).inflate(R.layout.item_anchor_watch_share, null)));
                manager.addEntry(createEntry(17, 6, 1, true, LayoutInflater.from(ApplicationDelegate.getContext()).inflate(R.layout.item_anchor_vcall_invite, null)));
                manager.addEntry(createEntry(105, 7, 1, true, LayoutInflater.from(ApplicationDelegate.getContext()).inflate(R.layout.item_anchor_watch_trivia_share, null)));

                // Entry 114 is built like the others but has visible set to false before it is
                // added.
                ConfigEntry configEntry = createEntry(114, 1, 3, true, LayoutInflater.from(ApplicationDelegate.getContext()).inflate(R.layout.item_value_1_gold, null));
                configEntry.visible = false;
                manager.addEntry(configEntry);
                manager.addEntry(createEntry(113, 2, 3, true, LayoutInflater.from(ApplicationDelegate.getContext()).inflate(R.layout.item_first_recharge_btn, null)));
                manager.addEntry(createEntry(103, 3, 3, true, LayoutInflater.from(ApplicationDelegate.getContext()).inflate(R.layout.item_anchor_watch_gift, null)));
                manager.addEntry(createEntry(116, 4, 3, true, LayoutInflater.from(ApplicationDelegate.getContext()).inflate(R.layout.item_castle_recharge_btn, null)));
                manager.addEntry(createEntry(102, 5, 3, true, LayoutInflater.from(ApplicationDelegate.getContext()).inflate(R.layout.item_anchor_watch_screen, null)));

                manager.addEntry(createEntry(106, 1, 4, true, LayoutInflater.from(ApplicationDelegate.getContext()).inflate(R.layout.item_anchor_watch_record, null)));
                manager.addEntry(createEntry(115, 2, 4, true, LayoutInflater.from(ApplicationDelegate.getContext()).inflate(R.layout.item_anchor_watch_hd_switch, null)));
                manager.addEntry(createEntry(117, 3, 4, true, LayoutInflater.from(ApplicationDelegate.getContext()).inflate(R.layout.item_anchor_watch_manager, null)));

                // Entry 108 shares order 3 in region 3 with entry 103 and is added disabled, and
                // compareTo treats the two as equal.
                manager.addEntry(createEntry(108, 3, 3, false, LayoutInflater.from(ApplicationDelegate.getContext()).inflate(R.layout.item_anchor_watch_vcall, null)));
                break;
            case 20:
                // Type 20 uses regions 2, 3 and 4. Entry 6 is eager here, whereas type 0 adds id 6
                // as a lazy entry.
                manager.addEntry(createEntry(111, 1, 2, true, LayoutInflater.from(ApplicationDelegate.getContext()).inflate(R.layout.item_anchor_audio_watch_chat, null)));
                manager.addEntry(createEntry(204, 1, 3, true, LayoutInflater.from(ApplicationDelegate.getContext()).inflate(R.layout.item_anchor_watch_whisper_audio, null)));
                manager.addEntry(createEntry(200, 2, 3, true, LayoutInflater.from(ApplicationDelegate.getContext()).inflate(R.layout.item_anchor_audio_emo, null)));
                manager.addEntry(createEntry(201, 3, 3, true, LayoutInflater.from(ApplicationDelegate.getContext()).inflate(R.layout.item_anchor_audio_game, null)));
                manager.addEntry(createEntry(202, 4, 3, true, LayoutInflater.from(ApplicationDelegate.getContext()).inflate(R.layout.item_anchor_audio_gift, null)));
                manager.addEntry(createEntry(1, 5, 3, true, LayoutInflater.from(ApplicationDelegate.getContext()).inflate(R.layout.item_anchor_audio_flod, null)));
                manager.addEntry(createEntry(6, 1, 4, true, LayoutInflater.from(ApplicationDelegate.getContext()).inflate(R.layout.item_anchor_rec, null)));
                break;
            case 0:
                manager.addEntry(createEntry(22, 1, 1, true, LayoutInflater.from(ApplicationDelegate.getContext()).inflate(R.layout.item_anchor_live_detail_data, null)));
                manager.addEntry(createEntry(12, 2, 1, true, LayoutInflater.from(ApplicationDelegate.getContext()).inflate(R.layout.item_anchor_whisper, null)));
                manager.addEntry(createEntry(1, 3, 1, true, LayoutInflater.from(ApplicationDelegate.getContext()).inflate(R.layout.item_anchor_fold, null)));
                manager.addEntry(createEntry(19, 4, 1, true, LayoutInflater.from(ApplicationDelegate.getContext()).inflate(R.layout.item_anchor_daily_task, null)));

                manager.addEntry(createEntry(7, 1, 3, true, LayoutInflater.from(ApplicationDelegate.getContext()).inflate(R.layout.item_anchor_sticker, null)));
                manager.addEntry(createEntry(21, 2, 3, true, LayoutInflater.from(ApplicationDelegate.getContext()).inflate(R.layout.item_anchor_ninebeaml_audio, null)));
                manager.addEntry(createEntry(14, 3, 3, true, LayoutInflater.from(ApplicationDelegate.getContext()).inflate(R.layout.item_anchor_gameout, null)));
                manager.addEntry(createEntry(17, 4, 3, true, LayoutInflater.from(ApplicationDelegate.getContext()).inflate(R.layout.item_anchor_vcall_invite, null)));
                // Entries 17 and 11 both take order 4 in region 3, and 11 starts disabled.
                manager.addEntry(createEntry(11, 4, 3, false, LayoutInflater.from(ApplicationDelegate.getContext()).inflate(R.layout.item_anchor_vcall, null)));

                // For short video, ids 5, 9 and 10 become eager top entries; otherwise the blocks
                // below add the same ids as lazy side entries. Example: with isShortVideo true, id
                // 9 gets order 2, region 3 and a view. With it false, id 9 gets order 3, tab 1,
                // region 4 and no view yet.
                if (isShortVideo) {
                    manager.addEntry(createEntry(5, 1, 1, true, LayoutInflater.from(ApplicationDelegate.getContext()).inflate(R.layout.item_anchor_chat, null)));
                }

                if (isShortVideo) {
                    manager.addEntry(createEntry(9, 2, 3, true, LayoutInflater.from(ApplicationDelegate.getContext()).inflate(R.layout.item_anchor_bonus_game, null)));
                }

                if (isShortVideo) {
                    manager.addEntry(createEntry(10, 4, 3, true, LayoutInflater.from(ApplicationDelegate.getContext()).inflate(R.layout.item_anchor_share_game, null)));
                }

                if (!isShortVideo) {
                    // In lazy entries the third argument is the tab, not the region. For example,
                    // createLazyEntry(4, 5, 2, ...) below gives id 4, order 5, tab 2 and region 4.
                    manager.addEntry(createLazyEntry(5, 1, 1, R.layout.item_anchor_chat_fold));
                }

                manager.addEntry(createLazyEntry(8, 2, 1, R.layout.item_anchor_guess_word));

                if (!isShortVideo) {
                    manager.addEntry(createLazyEntry(9, 3, 1, R.layout.item_anchor_bonus));
                }

                manager.addEntry(createLazyEntry(4, 5, 2, R.layout.item_anchor_switch_camera));

                if (!isShortVideo) {
                    manager.addEntry(createLazyEntry(10, 6, 2, R.layout.item_anchor_share));
                }

                manager.addEntry(createLazyEntry(13, 7, 2, R.layout.item_anchor_silent));
                // Entries 2 and 20 share order 9, so compareTo reports a tie between them.
                manager.addEntry(createLazyEntry(2, 9, 2, R.layout.item_anchor_bulletin));
                manager.addEntry(createLazyEntry(20, 9, 2, R.layout.item_anchor_switch_mirror));
                manager.addEntry(createLazyEntry(18, 10, 2, R.layout.item_anchor_banned));
                manager.addEntry(createLazyEntry(6, 11, 2, R.layout.item_anchor_rec));
                manager.addEntry(createLazyEntry(16, 12, 2, R.layout.item_anchor_livequality));
                manager.addEntry(createLazyEntry(23, 13, 2, R.layout.item_anchor_beammode_four));
                manager.addEntry(createLazyEntry(24, 14, 2, R.layout.item_anchor_beammode_six));
                manager.addEntry(createLazyEntry(25, 15, 2, R.layout.item_anchor_beammode_nine));
                break;
            default:
                break;
        }
    }

    /**
     * Eager entries always get tab 1 and carry the view passed in. visible keeps its default of
     * true unless the caller changes it afterwards.
     */
    @NonNull
    private static ConfigEntry createEntry(final int id, int order, final int region, final boolean enabled, View view) {
        ConfigEntry entry = new ConfigEntry();
        entry.id = id;
        entry.order = order;
        entry.region = region;
        entry.enabled = enabled;
        entry.view = view;
        entry.tab = 1;
        return entry;
    }

    /**
     * Creates an entry whose view is inflated later; it always goes to region 4.
     */
    @NonNull
    private static ConfigEntry createLazyEntry(final int id, int order, final int tab, @LayoutRes int layoutRes) {
        // No view is set, so view stays null until EntryManager.inflateEntries inflates layoutRes.
        // Until then the manager's refresh skips the entry and EntryHolder binds nothing for it.
        LazyConfigEntry entry = new LazyConfigEntry();
        entry.id = id;
        entry.order = order;
        // Region 4 sends the entry to the manager's side array in addEntry.
        entry.region = 4;
        entry.enabled = true;
        entry.tab = tab;
        entry.layoutRes = layoutRes;
        return entry;
    }
}
