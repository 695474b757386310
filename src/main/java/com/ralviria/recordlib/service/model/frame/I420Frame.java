package com.ralviria.recordlib.service.model.frame;

import com.ralviria.recordlib.service.model.base.Frame;

/**
 * A video picture: its size, rotation, the layout of its planes and the stream it belongs to (id
 * and seat index). format is 1 for I420 data and 4 for RGBA data.
 */
public class I420Frame extends Frame {
    public static final int FORMAT_I420 = 1;
    public static final int FORMAT_RGBA = 4;

    /** Marks the end of a remote stream; its id names the stream that ended. */
    public static final I420Frame EOS = new I420Frame();

    private int mWidth;
    private int mHeight;
    private boolean mSemiPlanar;
    private int mRotationDegrees;
    private String mId;
    private int mIndex;
    private int mFormat = FORMAT_I420;

    @Override
    public StreamType streamType() {
        return StreamType.VIDEO;
    }

    public int width() {
        return mWidth;
    }

    public void width(int width) {
        mWidth = width;
    }

    public int height() {
        return mHeight;
    }

    public void height(int height) {
        mHeight = height;
    }

    /** The bytes of one row of the Y plane: the frames carry rows without padding. */
    public int yStride() {
        return mWidth;
    }

    public void semiPlanar(boolean semiPlanar) {
        mSemiPlanar = semiPlanar;
    }

    public int rotationDegrees() {
        return mRotationDegrees;
    }

    public void rotationDegrees(int degrees) {
        mRotationDegrees = degrees;
    }

    public String id() {
        return mId;
    }

    public void id(String id) {
        mId = id;
    }

    public int index() {
        return mIndex;
    }

    public void index(int index) {
        mIndex = index;
    }

    public int format() {
        return mFormat;
    }

    public void format(int format) {
        mFormat = format;
    }

    public void copy(I420Frame other) {
        if (other == null || other == this) {
            return;
        }
        copyData(other);
        mWidth = other.mWidth;
        mHeight = other.mHeight;
        mSemiPlanar = other.mSemiPlanar;
        mRotationDegrees = other.mRotationDegrees;
        mId = other.mId;
        mIndex = other.mIndex;
        mFormat = other.mFormat;
    }
}
