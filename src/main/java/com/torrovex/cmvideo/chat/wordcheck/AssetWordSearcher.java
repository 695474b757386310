package com.torrovex.cmvideo.chat.wordcheck;

import android.content.Context;

import com.cm.common.runtime.ApplicationDelegate;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Words read from an asset file of the app, one a line (an app without the file has no words). A
 * text holds a word when its lower-case form contains it.
 */
public class AssetWordSearcher implements ITextSearcher {
    private final String assetName;
    private final Set<String> words = new HashSet<>();
    private boolean loaded;

    public AssetWordSearcher(String assetName) {
        this.assetName = assetName;
    }

    @Override
    public synchronized void init() {
        if (loaded) {
            return;
        }
        loaded = true;
        Context context = ApplicationDelegate.getContext();
        if (context == null) {
            return;
        }
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getAssets().open(assetName), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String word = line.trim().toLowerCase(Locale.ROOT);
                if (!word.isEmpty()) {
                    words.add(word);
                }
            }
        } catch (IOException e) {
            // no list shipped: nothing is flagged
        }
    }

    @Override
    public synchronized boolean contains(String text, String hostId) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        init();
        String lower = text.toLowerCase(Locale.ROOT);
        for (String word : words) {
            if (lower.contains(word)) {
                return true;
            }
        }
        return false;
    }
}
