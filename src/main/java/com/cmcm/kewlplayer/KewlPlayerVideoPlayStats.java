package com.cmcm.kewlplayer;

import android.os.SystemClock;

/**
 * The counters of one playback: connection and first-frame times, blocks (buffering while
 * playing), packets and bytes read, and how long the video played. Times are elapsedRealtime
 * milliseconds.
 */
public class KewlPlayerVideoPlayStats {

    public long dnsStartTime;
    public long connectStartTime;
    public long connectEndTime;
    public long startTime;
    public long firstFrameTime;
    public float delay;
    public long frameCount;
    public long blockCount;
    public long videoReadPackets;
    public long videoReadSize;
    public long audioReadPackets;
    public long audioReadSize;
    public long videoCache;
    public long audioCache;
    /** Milliseconds the video played and milliseconds it was buffering. */
    public long playDuration;
    public long bufferDuration;
    /** When the current play began, and the length played before it. */
    public long playTime;
    public long playedLength;

    private long blockTime;
    private long blockStartTime;
    private long resumeTime;

    public void onPlayStart() {
        long now = SystemClock.elapsedRealtime();
        startTime = now;
        playTime = now;
        dnsStartTime = now;
        connectStartTime = now;
        firstFrameTime = 0;
        resumeTime = 0;
    }

    public void onConnected() {
        connectEndTime = SystemClock.elapsedRealtime();
    }

    public void onFirstFrame() {
        if (firstFrameTime == 0) {
            firstFrameTime = SystemClock.elapsedRealtime();
            bufferDuration += firstFrameTime - startTime;
        }
        if (resumeTime == 0) {
            resumeTime = SystemClock.elapsedRealtime();
        }
    }

    public void onBlockStart() {
        if (blockStartTime == 0) {
            blockStartTime = SystemClock.elapsedRealtime();
            blockCount++;
            onPause();
        }
    }

    public void onBlockEnd() {
        if (blockStartTime != 0) {
            long now = SystemClock.elapsedRealtime();
            blockTime += now - blockStartTime;
            bufferDuration += now - blockStartTime;
            blockStartTime = 0;
            resumeTime = now;
        }
    }

    /** Adds the time played since the last resume to playDuration and playedLength. */
    public void onPause() {
        if (resumeTime != 0) {
            long played = SystemClock.elapsedRealtime() - resumeTime;
            playDuration += played;
            playedLength += played;
            resumeTime = 0;
        }
    }

    public void onResume() {
        if (resumeTime == 0 && blockStartTime == 0) {
            resumeTime = SystemClock.elapsedRealtime();
        }
    }

    public boolean isBlocking() {
        return blockStartTime != 0;
    }

    public long getBlockTime() {
        return isBlocking() ? blockTime + SystemClock.elapsedRealtime() - blockStartTime : blockTime;
    }

    public long getPlayedLength() {
        return resumeTime != 0 ? playedLength + SystemClock.elapsedRealtime() - resumeTime : playedLength;
    }

    public long getVideoCache() {
        return videoCache;
    }
}
