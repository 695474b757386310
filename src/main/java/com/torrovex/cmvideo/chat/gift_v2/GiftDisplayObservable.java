/*
 * Broadcasts gift display changes to Observers as DataHolder events and remembers the one display
 * last shown, with its key. showDisplay first resets that display unless forced, then makes the
 * new one visible, notifies and records it. The reset hides the old display, zeroes its count,
 * clears its grade and sends a type 0 event under the old key. finishDisplay sends type 3 under
 * the remembered key, and showGiftBag sends type 2 without touching the remembered display.
 */
package com.torrovex.cmvideo.chat.gift_v2;

import com.torrovex.cmvideo.chat.gift_v2.bean.GiftBagV2;
import com.torrovex.cmvideo.chat.gift_v2.bean.SendGrade;

import java.util.Observable;

/**
 * Observable for gift display
 *
 */
public class GiftDisplayObservable extends Observable {

    public static class DataHolder {
        public int type; // 0 reset, 1 show display, 2 show gift bag, 3 finish
        public boolean shown;
        public IGiftDisplay display;
        public String key;

        public DataHolder(int type, String key, IGiftDisplay display) {
            this.type = type;
            this.display = display;
            this.key = key;
        }

        /**
         * Always builds a type 1 event; shown carries showDisplay's force flag, so observers can
         * tell a forced show from one that followed a reset.
         */
        public DataHolder(boolean shown, String key, IGiftDisplay display) {
            this.shown = shown;
            this.type = 1;
            this.display = display;
            this.key = key;
        }
    }

    private IGiftDisplay currentDisplay;
    private String currentTag;

    public final void hideDisplay() {
        resetDisplay();
    }

    /**
     * With force true the previous display is not reset and gets no type 0 event, so it stays
     * visible next to the new one.
     */
    public final void showDisplay(IGiftDisplay display, String key, boolean force) {
        if (!force) {
            resetDisplay();
        }
        display.setVisible(true);
        DataHolder dataHolder = new DataHolder(force, key, display);
        setChanged();
        notifyObservers(dataHolder);
        currentDisplay = display;
        currentTag = key;
    }

    /**
     * 显示礼包
     */
    public final void showGiftBag(GiftBagV2 giftBagV2, String key) {
        DataHolder dataHolder = new DataHolder(2, key, giftBagV2);
        setChanged();
        notifyObservers(dataHolder);
    }

    private void resetDisplay() {
        if (currentDisplay != null) {
            currentDisplay.setVisible(false);
            currentDisplay.setCount(0);
            currentDisplay.setGrade(null);
            DataHolder dataHolder = new DataHolder(0, currentTag, currentDisplay);
            setChanged();
            notifyObservers(dataHolder);
        }
    }

    public final void finishDisplay(IGiftDisplay display) {
        // Uses the remembered key rather than one tied to the passed display, and leaves
        // currentDisplay set, so a later non-forced show still resets it.
        DataHolder dataHolder = new DataHolder(3, currentTag, display);
        setChanged();
        notifyObservers(dataHolder);
    }

    public static interface IGiftDisplay {
        String getName();

        void setCount(int count);

        int getCount();

        void setVisible(boolean visible);

        void setGrade(SendGrade grade);
    }
}
