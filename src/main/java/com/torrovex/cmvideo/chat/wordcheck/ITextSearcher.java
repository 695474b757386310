package com.torrovex.cmvideo.chat.wordcheck;

/**
 * One list of words that a text may not hold. init loads the list; it runs once, in the
 * background, under the checker's lock.
 */
public interface ITextSearcher {
    void init();

    /** True when the text holds a word of the list; hostId names the room, "" for none. */
    boolean contains(String text, String hostId);
}
