package com.ralviria.recordlib.service.model.base;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A stage of the recorder: it takes frames in (as a Frame.Listener), works on them and hands its
 * own frames on to its frame listeners. Its state changes go to an InfoListener, and its counters
 * (frames and bytes in and out, kept or dropped, and named values) to the QoS listeners.
 */
public abstract class Processor implements Frame.Listener {

    public interface InfoListener {
        void onProcessorReady();

        void onProcessorError(int what, String msg);

        void onProcessorDestroyed();

        void onProcessorQosStats(QosStats stats);

        void onProgress(long progress, long total);
    }

    public abstract void start();

    /** Stops taking frames in, ahead of stop. */
    public abstract void stopBefore();

    public abstract void stop();

    public abstract boolean isWorking();

    /** Works on one frame now, on the caller's thread. */
    public abstract void process(Frame frame);

    public abstract void addFrameListener(Frame.Listener listener);

    public abstract void setInfoListener(InfoListener listener);

    /** The listener gets the counters of each interval of intervalSeconds. */
    public abstract void addQosListener(int intervalSeconds, QosManager.StatsInfoListener listener);

    /** The frame listeners of a processor; the list may change while frames are handed on. */
    public static class FrameListenerMgr {
        private final CopyOnWriteArrayList<Frame.Listener> mListeners = new CopyOnWriteArrayList<>();

        public void addListener(Frame.Listener listener) {
            if (listener != null && !mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }

        public void removeAllListeners() {
            mListeners.clear();
        }

        public void notifyListeners(Frame frame) {
            for (Frame.Listener listener : mListeners) {
                listener.onNewFrame(frame);
            }
        }
    }

    /** Named values that a QosStats keeps beside its frame and byte counters. */
    public static final class QosData {
        private QosData() {
        }

        public static String defineStringProp(String name) {
            return "prop." + name;
        }
    }

    /**
     * The counters of one interval: frames and bytes by stream, endpoint (in or out) and action
     * (kept or dropped), plus named long and string values.
     */
    public static class QosStats {
        public enum Endpoint {INPUT, OUTPUT}

        public enum Action {KEEP, DROP}

        public enum Unit {FRAME, BYTE}

        private final long[] mCounters = new long[Frame.StreamType.values().length * 8];
        private final Map<String, Long> mLongs = new HashMap<>();
        private final Map<String, String> mStrings = new HashMap<>();

        private static int slot(Frame.StreamType type, Endpoint endpoint, Action action, Unit unit) {
            return type.ordinal() * 8 + endpoint.ordinal() * 4 + action.ordinal() * 2 + unit.ordinal();
        }

        public synchronized long query(Frame.StreamType type, Endpoint endpoint, Action action, Unit unit) {
            return mCounters[slot(type, endpoint, action, unit)];
        }

        public synchronized long queryLong(String prop) {
            Long value = mLongs.get(prop);
            return value == null ? 0 : value;
        }

        public synchronized String queryString(String prop) {
            return mStrings.get(prop);
        }

        /**
         * Returns the time of this reading in milliseconds; with reset, the counters and long
         * values start again from it. The string values stay.
         */
        public synchronized long tick(boolean reset) {
            long now = System.currentTimeMillis();
            if (reset) {
                java.util.Arrays.fill(mCounters, 0);
                mLongs.clear();
            }
            return now;
        }

        synchronized void add(Frame.StreamType type, Endpoint endpoint, Action action, Unit unit, long value) {
            mCounters[slot(type, endpoint, action, unit)] += value;
        }

        synchronized void setLong(String prop, long value) {
            mLongs.put(prop, value);
        }

        synchronized void max(String prop, long value) {
            Long old = mLongs.get(prop);
            if (old == null || old < value) {
                mLongs.put(prop, value);
            }
        }

        synchronized void setString(String prop, String value) {
            mStrings.put(prop, value);
        }

        synchronized QosStats copy() {
            QosStats copy = new QosStats();
            System.arraycopy(mCounters, 0, copy.mCounters, 0, mCounters.length);
            copy.mLongs.putAll(mLongs);
            copy.mStrings.putAll(mStrings);
            return copy;
        }
    }

    /**
     * Adds the processor's counters into one QosStats per listener, and every second hands each
     * listener whose interval has passed a copy of its interval's stats, then starts its next
     * interval.
     */
    public static class QosManager {
        public interface StatsInfoListener {
            void onStatsInfo(QosStats qosStats);
        }

        private static final long TICK_MS = 1000;

        private static final class Entry {
            final StatsInfoListener listener;
            final long intervalMs;
            final QosStats stats = new QosStats();
            long dueTime;

            Entry(StatsInfoListener listener, long intervalMs) {
                this.listener = listener;
                this.intervalMs = intervalMs;
            }
        }

        private final List<Entry> mEntries = new ArrayList<>();
        private final Map<String, String> mCommonStrings = new HashMap<>();
        private final Handler mHandler = new Handler(Looper.getMainLooper());
        private boolean mTicking = false;

        private final Runnable mTick = new Runnable() {
            @Override
            public void run() {
                List<Entry> due = new ArrayList<>();
                List<QosStats> snapshots = new ArrayList<>();
                long now = System.currentTimeMillis();
                synchronized (QosManager.this) {
                    mTicking = false;
                    if (mEntries.isEmpty()) {
                        return;
                    }
                    for (Entry entry : mEntries) {
                        if (now >= entry.dueTime) {
                            due.add(entry);
                            snapshots.add(entry.stats.copy());
                            entry.stats.tick(true);
                            entry.dueTime = now + entry.intervalMs;
                        }
                    }
                    mTicking = true;
                    mHandler.postDelayed(this, TICK_MS);
                }
                for (int i = 0; i < due.size(); i++) {
                    due.get(i).listener.onStatsInfo(snapshots.get(i));
                }
            }
        };

        public synchronized void addListener(int intervalSeconds, StatsInfoListener listener) {
            if (listener == null) {
                return;
            }
            Entry entry = new Entry(listener, Math.max(1, intervalSeconds) * 1000L);
            for (Map.Entry<String, String> common : mCommonStrings.entrySet()) {
                entry.stats.setString(common.getKey(), common.getValue());
            }
            entry.stats.tick(true);
            entry.dueTime = System.currentTimeMillis() + entry.intervalMs;
            mEntries.add(entry);
            if (!mTicking) {
                mTicking = true;
                mHandler.postDelayed(mTick, TICK_MS);
            }
        }

        public synchronized void removeAllListeners() {
            mEntries.clear();
            mHandler.removeCallbacks(mTick);
            mTicking = false;
        }

        public synchronized void add(Frame.StreamType type, QosStats.Endpoint endpoint, QosStats.Action action, QosStats.Unit unit, long value) {
            for (Entry entry : mEntries) {
                entry.stats.add(type, endpoint, action, unit, value);
            }
        }

        public synchronized void setLong(String prop, long value) {
            for (Entry entry : mEntries) {
                entry.stats.setLong(prop, value);
            }
        }

        /** Keeps the largest value of the interval. */
        public synchronized void max(String prop, long value) {
            for (Entry entry : mEntries) {
                entry.stats.max(prop, value);
            }
        }

        /** A string that every interval carries, until it is set again. */
        public synchronized void setCommonString(String prop, String value) {
            mCommonStrings.put(prop, value);
            for (Entry entry : mEntries) {
                entry.stats.setString(prop, value);
            }
        }
    }
}
