/*
 * Holds one shared list of tip items, each pairing a numeric id with a string resource.
 * getInstance() creates it on first use with all three entries. resetTips and resetToDeleteOnly
 * clear and refill that same list in place, so anything holding items sees the change.
 */
package com.cmcm.letter.view.chat;

import com.cmcm.live.R;

import java.util.ArrayList;
import java.util.List;

public class LetterTipManager {
    static LetterTipManager instance;

    List<LetterTipItem> items = new ArrayList<>();

    private LetterTipManager() {
        resetTips(true);
    }

    public static synchronized LetterTipManager getInstance() {
        if (instance == null) {
            instance = new LetterTipManager();
        }
        return instance;
    }

    /**
     * Ids 1 and 2 are always added, and id 3 only when isSupportReport is true. Returns the shared
     * instance so calls can chain after getInstance().
     */
    public final LetterTipManager resetTips(boolean isSupportReport) {
        items.clear();
        items.add(createTip(1, R.string.letter_save));
        items.add(createTip(2, R.string.letter_delete));
        if (isSupportReport) {
            items.add(createTip(3, R.string.report_small));
        }
        return instance;
    }

    /**
     * Leaves only the delete entry, keeping the same id 2 that resetTips gives it.
     */
    public final LetterTipManager resetToDeleteOnly(){
        items.clear();
        items.add(createTip(2, R.string.letter_delete));
        return instance;
    }

    static LetterTipItem createTip(int index, int strId) {
        LetterTipItem item = new LetterTipItem();
        item.id = index;
        item.text = strId;
        return item;
    }
}
