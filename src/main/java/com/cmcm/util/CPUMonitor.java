package com.cmcm.util;

import com.cm.common.util.BackgroundThread;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * The CPU use of the device and of this process while a broadcast runs: every SAMPLE_MS on the
 * background thread sampleTask reads the CPU times (/proc/stat and /proc/self/stat, in clock
 * ticks) and keeps, in current, the share of the time since the last sample that the device was
 * busy and that this process ran. The broadcast screen starts and stops it; the fields are
 * guarded by lock.
 */
public class CPUMonitor {
    public static final long SAMPLE_MS = 5000L;

    public static class CPUPercentage {
        public float devicePercent;
        public float selfPercent;
    }

    private static final CPUMonitor sInstance = new CPUMonitor();

    public final AtomicBoolean running = new AtomicBoolean(false);
    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    public final CPUPercentage current = new CPUPercentage();
    public long totalTime;
    public long idleTime;
    public long processTime;
    public long lastTotalTime;
    public long lastIdleTime;
    public long lastProcessTime;

    public final Runnable sampleTask = new Runnable() {
        @Override
        public void run() {
            sample();
            if (running.get()) {
                BackgroundThread.getHandler().postDelayed(this, SAMPLE_MS);
            }
        }
    };

    public static CPUMonitor getInstance() {
        return sInstance;
    }

    void sample() {
        long[] device = readDeviceTimes();
        long process = readProcessTime();
        lock.writeLock().lock();
        try {
            lastTotalTime = totalTime;
            lastIdleTime = idleTime;
            lastProcessTime = processTime;
            if (device != null) {
                totalTime = device[0];
                idleTime = device[1];
            }
            if (process >= 0) {
                processTime = process;
            }
            long total = totalTime - lastTotalTime;
            if (lastTotalTime > 0 && total > 0) {
                current.devicePercent = 100f * (total - (idleTime - lastIdleTime)) / total;
                current.selfPercent = 100f * (processTime - lastProcessTime) / total;
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    /** {all ticks, idle ticks} of the device, null when /proc/stat can't be read. */
    private static long[] readDeviceTimes() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/stat"))) {
            String line = reader.readLine();
            if (line == null || !line.startsWith("cpu ")) {
                return null;
            }
            String[] f = line.trim().split("\\s+");
            long total = 0;
            for (int i = 1; i < f.length; i++) {
                total += Long.parseLong(f[i]);
            }
            // idle and iowait
            long idle = Long.parseLong(f[4]) + (f.length > 5 ? Long.parseLong(f[5]) : 0);
            return new long[]{total, idle};
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** This process's user and system ticks, -1 when they can't be read. */
    private static long readProcessTime() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/stat"))) {
            String line = reader.readLine();
            if (line == null) {
                return -1;
            }
            // the fields after the command name, which is in parentheses
            String[] f = line.substring(line.lastIndexOf(')') + 2).split("\\s+");
            return Long.parseLong(f[11]) + Long.parseLong(f[12]);
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }
}
