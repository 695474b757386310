package com.ralviria.recordlib.service.model.processor;

import com.ralviria.recordlib.service.glrecoder.CameraEncoder2;
import com.ralviria.recordlib.service.model.frame.I420Frame;

/**
 * The camera encoder's output handed straight to the live solution, with no reader between, for
 * the engines that take the recorder's pictures themselves (Zego's texture input). The pictures
 * keep the size the transporter was made for; the stand-in encoder draws no textures, so they go
 * as the I420 data the encoder hands out.
 */
public class TextureTransporter implements CameraEncoder2.OutputSurface {
    private final CommonIMLive mLiveSolution;
    private final int mWidth;
    private final int mHeight;

    public TextureTransporter(CommonIMLive liveSolution, int width, int height) {
        mLiveSolution = liveSolution;
        mWidth = width;
        mHeight = height;
    }

    @Override
    public void onOutputFrame(I420Frame frame) {
        if (mLiveSolution == null || frame == null || !mLiveSolution.isWorking()) {
            return;
        }
        int w = frame.width() > 0 ? frame.width() : mWidth;
        int h = frame.height() > 0 ? frame.height() : mHeight;
        // The width is the stride: the encoder's pictures have no row padding.
        mLiveSolution.sendVideoFrameToSDK(frame.data(), frame.dataSize(), w, w, h, frame.rotationDegrees(),
                frame.format(), frame.timeStamp());
    }
}
