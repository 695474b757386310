package com.cmcm.util;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * A small event hub between pages: a page registers a monitor for an event id, and notifyEvent
 * calls every monitor of that id, on the calling thread. A refresh of the home tabs is sent as
 * EVENT_REFRESH and received as TYPE_HOME_TAB (one id); a broadcast's start (EVENT_UPLIVE)
 * closes the players (EVENT_FINISH_PLAYER), one id too.
 */
public class MonitorManager {
    public static final int TYPE_HOME_TAB = 1;
    public static final int EVENT_REFRESH = TYPE_HOME_TAB;
    public static final int EVENT_FINISH_PLAYER = 2;
    public static final int EVENT_UPLIVE = EVENT_FINISH_PLAYER;
    public static final int PLAY_FINISHED = 3;

    /** A page that receives events. */
    public interface IMonitor {
        default int monitorNotify(int id, Object param) {
            return onEvent(id, param);
        }

        default int onEvent(int id, Object param) {
            return 0;
        }
    }

    private static final MonitorManager sInstance = new MonitorManager();
    private final SparseArray<List<IMonitor>> monitors = new SparseArray<>();

    public static MonitorManager getInstance() {
        return sInstance;
    }

    public synchronized void register(int id, IMonitor monitor) {
        if (monitor == null) {
            return;
        }
        List<IMonitor> list = monitors.get(id);
        if (list == null) {
            list = new ArrayList<>();
            monitors.put(id, list);
        }
        if (!list.contains(monitor)) {
            list.add(monitor);
        }
    }

    public void registerMonitor(int id, IMonitor monitor) {
        register(id, monitor);
    }

    public void addMonitor(int id, IMonitor monitor) {
        register(id, monitor);
    }

    public synchronized void unregister(int id, IMonitor monitor) {
        List<IMonitor> list = monitors.get(id);
        if (list != null) {
            list.remove(monitor);
        }
    }

    public void unregisterMonitor(int id, IMonitor monitor) {
        unregister(id, monitor);
    }

    public void removeMonitor(int id, IMonitor monitor) {
        unregister(id, monitor);
    }

    /** Tells every monitor of id; answers how many were told. */
    public int notifyEvent(int id, Object param) {
        List<IMonitor> copy;
        synchronized (this) {
            List<IMonitor> list = monitors.get(id);
            copy = list == null ? new ArrayList<IMonitor>() : new ArrayList<>(list);
        }
        for (IMonitor m : copy) {
            m.monitorNotify(id, param);
        }
        return copy.size();
    }
}
