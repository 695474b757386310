package com.cmcm.vcall.record.record;

/**
 * The quality of one played stream, sampled by the player that plays it: render and decode frame
 * rates, bitrates in kbps, loss and latency, and how long it has played. The engine's quality
 * report fills the same record under its own names (videoFps, videoBitrate, audioBitrate,
 * packetLoss on a 0 to 255 scale, quality grade).
 */
public class PlayStreamQuality {

    public float renderFps;
    public float decodeFps;
    public long videoKbps;
    public float lossRate;
    public int latency;

    public int quality;
    public double videoFps;
    public double videoBitrate;
    public double audioBitrate;
    public int packetLoss;
    /** Seconds played. */
    public double playTime;
}
