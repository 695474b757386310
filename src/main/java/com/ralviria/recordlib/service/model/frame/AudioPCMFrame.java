/*
 * Carries one chunk of PCM audio through the processors as an audio-stream Frame, along with the
 * format its bytes are in: sample rate, channel count and bits per sample. The buffer, data size
 * and time stamp live in Frame. The constructor and update set the format first and then pass the
 * buffer to Frame's own update, so one object can be refilled for each chunk.
 */
package com.ralviria.recordlib.service.model.frame;

import com.ralviria.recordlib.service.model.base.Frame;

import java.nio.ByteBuffer;

/**
 * A chunk of PCM audio with its sample rate, channel count and sample width.
 */
public class AudioPCMFrame extends Frame {
    private int mSampleRate;
    private int mChannelCount;
    private int mBitsPerSample;

    /**
     * With no buffer, the frame starts as 44100 Hz mono 16-bit at time 0 until update fills it.
     */
    public AudioPCMFrame() {
        this(null, 44100, 1, 16, 0);
    }

    public AudioPCMFrame(ByteBuffer data, int sampleRate, int channelCount, int bitsPerSample, long timeStamp) {
        update(sampleRate, channelCount, bitsPerSample, data);
        timeStamp(timeStamp);
    }

    @Override
    public StreamType streamType() {
        return StreamType.AUDIO;
    }

    public void update(int sampleRate, int channelCount, int bitsPerSample, ByteBuffer data) {
        mSampleRate = sampleRate;
        mChannelCount = channelCount;
        mBitsPerSample = bitsPerSample;
        update(data);
    }

    public int sampleRate() {
        return mSampleRate;
    }

    public void sampleRate(int sampleRate) {
        mSampleRate = sampleRate;
    }

    public int channelCount() {
        return mChannelCount;
    }

    public void channelCount(int channelCount) {
        mChannelCount = channelCount;
    }

    public int bitsPerSample() {
        return mBitsPerSample;
    }

    public void bitsPerSample(int bitsPerSample) {
        mBitsPerSample = bitsPerSample;
    }

    /** Sets the valid bytes of the chunk, the same count as dataSize. */
    public void lengthInByte(int length) {
        dataSize(length);
    }
}
