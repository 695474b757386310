package com.ralviria.recordlib.service.core;

import android.os.SystemClock;

/**
 * The stream sender's counts for the broadcast's end report: video and audio packets (and bytes)
 * added to the send queue, sent and dropped, the time since the sender started and the time its
 * connection took. The stream sending engine fills the counts; the broadcast's end reads them.
 */
public class StatSender2 {
    public int v_add_pack;
    public int v_add_size;
    public int v_sent_pack;
    public int v_sent_size;
    public int v_drop_pack;
    public int v_drop_size;
    public int a_add_pack;
    public int a_sent_pack;
    public int a_sent_size;
    public int a_drop_pack;
    public int a_drop_size;

    /** When the sender started, and how long its connection took (ms; 0 until the engine connects). */
    private final long mStartTime = SystemClock.elapsedRealtime();
    private long mConnTime;

    public long getAllTime() {
        return SystemClock.elapsedRealtime() - mStartTime;
    }

    public long getConnTime() {
        return mConnTime;
    }
}
