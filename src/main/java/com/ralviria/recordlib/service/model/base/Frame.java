package com.ralviria.recordlib.service.model.base;

import java.nio.ByteBuffer;

/**
 * One unit of media that flows between processors: a byte buffer (which may be larger than the
 * valid data; dataSize marks the valid bytes) and a timestamp in nanoseconds.
 */
public abstract class Frame {

    public enum StreamType {
        AUDIO, VIDEO
    }

    /**
     * Receives the frames that a processor hands on. A frame object may be reused by its sender
     * for the next frame, so a listener that keeps one copies it.
     */
    public interface Listener {
        void onNewFrame(Frame frame);
    }

    protected byte[] mData;
    protected int mDataSize;
    protected long mTimeStamp;

    public static long currentTimeStampNanos() {
        return System.nanoTime();
    }

    public abstract StreamType streamType();

    public byte[] data() {
        return mData;
    }

    public int dataSize() {
        return mDataSize;
    }

    public void dataSize(int size) {
        mDataSize = size;
    }

    public long timeStamp() {
        return mTimeStamp;
    }

    public void timeStamp(long timeStamp) {
        mTimeStamp = timeStamp;
    }

    /**
     * Makes room for size bytes; a buffer that is already large enough is kept.
     */
    public void realloc(int size) {
        if (mData == null || mData.length < size) {
            mData = new byte[size];
        }
    }

    public void update(byte[] data) {
        if (data == null) {
            mDataSize = 0;
            return;
        }
        realloc(data.length);
        System.arraycopy(data, 0, mData, 0, data.length);
        mDataSize = data.length;
    }

    /**
     * Copies the buffer's remaining bytes; the buffer's position is left as it was.
     */
    public void update(ByteBuffer buffer) {
        if (buffer == null) {
            mDataSize = 0;
            return;
        }
        ByteBuffer src = buffer.duplicate();
        int length = src.remaining();
        realloc(length);
        src.get(mData, 0, length);
        mDataSize = length;
    }

    protected void copyData(Frame other) {
        realloc(other.mDataSize);
        if (other.mDataSize > 0) {
            System.arraycopy(other.mData, 0, mData, 0, other.mDataSize);
        }
        mDataSize = other.mDataSize;
        mTimeStamp = other.mTimeStamp;
    }
}
