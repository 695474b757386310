/*
 * Keeps one SharedPreferencesStore per file name in a static map, so each getInstance call for a
 * name returns the same object, opened in private mode. Reads go straight to the underlying
 * SharedPreferences with the caller's default. Writes go either through kv, where each call uses
 * its own editor and applies it, or through edit() for batching.
 */
package com.cm.common.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.cm.common.runtime.ApplicationDelegate;

import java.util.HashMap;
import java.util.Map;

/**
 * One named SharedPreferences file, opened once per name and shared.
 */
public class SharedPreferencesStore {
    public static final String DEFAULT_NAME = "default_store";
    /**
     * Guarded by synchronizing on itself; entries are never removed, so a store lives as long as
     * the class.
     */
    private static final Map<String, SharedPreferencesStore> sStores = new HashMap<>();

    public final SharedPreferences preferences;
    /** Writes that are applied at once. */
    public final KV kv;

    /**
     * Writes one value and applies it.
     */
    public final class KV {
        public boolean encode(String key, long value) {
            preferences.edit().putLong(key, value).apply();
            // Always returns true, because apply() queues the disk write and reports no result.
            return true;
        }

        public boolean encode(String key, int value) {
            preferences.edit().putInt(key, value).apply();
            return true;
        }

        public boolean encode(String key, boolean value) {
            preferences.edit().putBoolean(key, value).apply();
            return true;
        }

        public boolean encode(String key, String value) {
            preferences.edit().putString(key, value).apply();
            return true;
        }
    }

    private SharedPreferencesStore(Context context, String name) {
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        this.kv = new KV();
    }

    public static SharedPreferencesStore getInstance(Context context, String name) {
        // Prefers the application context, so a cached store does not hold an Activity; falls back
        // to the given context when that is null.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Lookup and insert share one lock, so two threads asking for the same new name get one
        // store.
        synchronized (sStores) {
            SharedPreferencesStore store = sStores.get(name);
            if (store == null) {
                store = new SharedPreferencesStore(app, name);
                sStores.put(name, store);
            }
            return store;
        }
    }

    public static SharedPreferencesStore getInstance(Context context) {
        return getInstance(context, DEFAULT_NAME);
    }

    public static SharedPreferencesStore getInstance() {
        return getInstance(ApplicationDelegate.getContext(), DEFAULT_NAME);
    }

    public static SharedPreferencesStore get(Context context, String name) {
        return getInstance(context, name);
    }

    public static SharedPreferencesStore getStore(Context context, String name) {
        return getInstance(context, name);
    }

    /**
     * Despite the name, an already opened name returns the cached store rather than a fresh one.
     */
    public static SharedPreferencesStore create(Context context, String name) {
        return getInstance(context, name);
    }

    /**
     * Nothing is saved until the caller commits or applies this editor; several keys can share one
     * write.
     */
    public SharedPreferences.Editor edit() {
        return preferences.edit();
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    /**
     * If the key holds a value of another type, the platform throws ClassCastException instead of
     * returning defValue.
     */
    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }
}
