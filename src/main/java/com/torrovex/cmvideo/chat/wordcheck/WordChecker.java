package com.torrovex.cmvideo.chat.wordcheck;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks a text (a chat line, a title, a tag, a letter) against the app's lists of words it may
 * not hold. The other names (containsSensitiveWord, containsBadWord, containsBadWords, hasBadWord,
 * hasSensitiveWord) are the same check under the names their callers use.
 */
public class WordChecker {
    public static final String WORDS_ASSET = "sensitive_words.txt";

    private static volatile WordChecker sInstance;

    public final Object lock = new Object();
    public final List<ITextSearcher> searchers = new ArrayList<>();

    private WordChecker() {
        searchers.add(new AssetWordSearcher(WORDS_ASSET));
    }

    public static WordChecker getInstance() {
        if (sInstance == null) {
            synchronized (WordChecker.class) {
                if (sInstance == null) {
                    sInstance = new WordChecker();
                }
            }
        }
        return sInstance;
    }

    public boolean check(String text, String hostId) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        synchronized (lock) {
            for (ITextSearcher searcher : searchers) {
                if (searcher.contains(text, hostId == null ? "" : hostId)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean containsSensitiveWord(String text, String hostId) {
        return check(text, hostId);
    }

    public boolean containsBadWord(String text, String hostId) {
        return check(text, hostId);
    }

    public boolean containsBadWords(String text, String hostId) {
        return check(text, hostId);
    }

    public boolean hasBadWord(String text, String hostId) {
        return check(text, hostId);
    }

    public boolean hasSensitiveWord(String text, String hostId) {
        return check(text, hostId);
    }
}
