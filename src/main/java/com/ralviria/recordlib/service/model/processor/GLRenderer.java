package com.ralviria.recordlib.service.model.processor;

import com.ralviria.recordlib.service.model.base.Frame;
import com.ralviria.recordlib.service.model.frame.I420Frame;

/**
 * The editor's renderer between the player and the preview: it takes the player's RGBA pictures,
 * turns them upright by the video's rotation (0, 90, 180 or 270 degrees, clockwise) and hands them
 * on to its frame listeners. It works on the pixels on the caller's thread; the width and height
 * it is made with are the video's, as the preview lays it out.
 */
public class GLRenderer extends BaseProcessor {
    private final int mWidth;
    private final int mHeight;
    private final int mRotation;
    private final I420Frame mOutput = new I420Frame();

    public GLRenderer(int width, int height, int rotation) {
        super(1);
        mWidth = width;
        mHeight = height;
        mRotation = ((rotation % 360) + 360) % 360;
    }

    @Override
    protected void processFrame(Frame frame) {
        if (!isWorking() || !(frame instanceof I420Frame)) {
            return;
        }
        I420Frame in = (I420Frame) frame;
        if (in.format() != I420Frame.FORMAT_RGBA || mRotation == 0) {
            super.processFrame(in);
            return;
        }
        int w = in.width();
        int h = in.height();
        boolean swap = mRotation == 90 || mRotation == 270;
        int outW = swap ? h : w;
        int outH = swap ? w : h;
        mOutput.realloc(w * h * 4);
        byte[] src = in.data();
        byte[] dst = mOutput.data();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int dx;
                int dy;
                if (mRotation == 90) {
                    dx = h - 1 - y;
                    dy = x;
                } else if (mRotation == 180) {
                    dx = w - 1 - x;
                    dy = h - 1 - y;
                } else {
                    dx = y;
                    dy = w - 1 - x;
                }
                System.arraycopy(src, (y * w + x) * 4, dst, (dy * outW + dx) * 4, 4);
            }
        }
        mOutput.dataSize(w * h * 4);
        mOutput.width(outW);
        mOutput.height(outH);
        mOutput.format(I420Frame.FORMAT_RGBA);
        mOutput.timeStamp(in.timeStamp());
        super.processFrame(mOutput);
    }
}
