package com.cmcm.notification;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The notifications on show, so that new ones of a kind join the one already there: all private
 * letters (type 2) share one notification listing their senders, each group's messages (type 4)
 * and each sender of other kinds get theirs, and a new push of a kind replaces the last. Opening
 * or clearing a notification forgets it.
 */
public class NotifiShowManager {
    private static final NotifiShowManager INSTANCE = new NotifiShowManager();
    private static final int ID_BASE = 10000;

    private final Map<String, NotiCommInfo> shown = new HashMap<>();
    private int nextId = ID_BASE;

    public static class NotiCommInfo {
        public String key;
        public int notificationId;
        public String uid;
        public String name;
        /** How many of this kind the notification already holds. */
        public int count;
        /** The senders it lists, the newest last. */
        public List<String> names = new ArrayList<>();
    }

    public static NotifiShowManager getInstance() {
        return INSTANCE;
    }

    private static String keyOf(int type, String uid) {
        return type == 2 ? "2" : type + "_" + (uid == null ? "" : uid);
    }

    /** Where a new notification of the type from uid goes: its id, key and what it holds already. */
    public synchronized NotiCommInfo getNotiCommInfo(int type, String uid, String name) {
        String key = keyOf(type, uid);
        NotiCommInfo current = shown.get(key);
        NotiCommInfo info = new NotiCommInfo();
        info.key = key;
        info.uid = uid;
        info.name = name;
        if (current != null) {
            info.notificationId = current.notificationId;
            info.count = current.count;
            info.names.addAll(current.names);
        } else {
            info.notificationId = nextId++;
        }
        if (!TextUtils.isEmpty(name)) {
            info.names.remove(name);
            info.names.add(name);
        }
        return info;
    }

    public synchronized void recordShown(int type, String key, int notificationId, String uid, String name,
                                         String extra, String vid) {
        NotiCommInfo info = shown.get(key);
        if (info == null) {
            info = new NotiCommInfo();
            info.key = key;
            shown.put(key, info);
        }
        info.notificationId = notificationId;
        info.uid = uid;
        info.name = name;
        info.count++;
        if (!TextUtils.isEmpty(name)) {
            info.names.remove(name);
            info.names.add(name);
        }
    }

    public synchronized void onNotificationClicked(int type, int notificationId) {
        forget(notificationId);
    }

    public synchronized void onNotificationCleared(int type, int notificationId) {
        forget(notificationId);
    }

    private void forget(int notificationId) {
        Iterator<NotiCommInfo> it = shown.values().iterator();
        while (it.hasNext()) {
            if (it.next().notificationId == notificationId) {
                it.remove();
            }
        }
    }
}
