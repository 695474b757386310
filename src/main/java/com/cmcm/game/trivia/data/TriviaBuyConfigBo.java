package com.cmcm.game.trivia.data;

/**
 * What a trivia player may buy (extra lives); its items are picked through the buy callback.
 */
public class TriviaBuyConfigBo {

    /** One thing on sale: what it gives, for what price. */
    public static class TriviaBuyConfigItem {
        public int count;
        public int price;
    }
}
