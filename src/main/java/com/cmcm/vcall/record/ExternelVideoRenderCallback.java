/*
 * Copies each decoded picture out of the engine's planes into one reused frame and passes it on.
 * The render callback checks the size and asks allocateDirectByteBuffer. Then, under a lock on the
 * shared frame, it copies row by row so stride padding is skipped, sets size, format, rotation and
 * id, and dispatches. setRotation feeds the per-stream rotation read during rendering, and
 * setFlipMode stores a mode for each stream.
 */
package com.cmcm.vcall.record;

import com.ralviria.recordlib.service.model.base.Frame;
import com.ralviria.recordlib.service.model.frame.I420Frame;
import com.zego.zegoavkit2.entities.VideoFrame;
import com.zego.zegoavkit2.enums.VideoPixelFormat;
import com.zego.zegoavkit2.videorender.IZegoVideoRenderCallback;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The engine's external render callback for played streams: each decoded picture is packed into
 * one I420Frame (the three planes without their stride padding, or the RGBA rows), tagged with
 * its stream id and the rotation last set for that stream, and handed to
 * dispatchRemoteVideoFrame. allocateDirectByteBuffer is asked first and may refuse a picture.
 */
public abstract class ExternelVideoRenderCallback implements IZegoVideoRenderCallback {
    /**
     * One frame object serves every picture and every stream, so each dispatch receives the same
     * object, rewritten by the next picture.
     */
    private final I420Frame frame = new I420Frame();
    /**
     * Keyed by stream id; a stream with no entry renders at 0 degrees.
     */
    private final Map<String, Integer> rotations = new ConcurrentHashMap<>();
    private final Map<String, Integer> flipModes = new ConcurrentHashMap<>();

    public abstract boolean allocateDirectByteBuffer(int size, String streamId);

    public abstract int dispatchRemoteVideoFrame(I420Frame i420Frame);

    @Override
    public void onVideoRenderCallback(VideoFrame videoFrame, VideoPixelFormat pixelFormat, String streamId) {
        if (videoFrame == null || videoFrame.width <= 0 || videoFrame.height <= 0) {
            return;
        }
        int w = videoFrame.width;
        int h = videoFrame.height;
        boolean rgba = pixelFormat != VideoPixelFormat.I420;
        // I420 needs w*h luma bytes plus two quarter-size chroma planes: 640x360 gives 230400 +
        // 57600 + 57600 = 345600. RGBA gives 640*360*4 = 921600.
        int size = rgba ? w * h * 4 : w * h * 3 / 2;
        // A false answer drops the picture before any copy.
        if (!allocateDirectByteBuffer(size, streamId)) {
            return;
        }
        // The lock keeps two callbacks from writing the shared frame at the same time.
        synchronized (frame) {
            frame.realloc(size);
            byte[] out = frame.data();
            int offset = 0;
            int planes = rgba ? 1 : 3;
            for (int p = 0; p < planes; p++) {
                ByteBuffer plane = videoFrame.byteBuffers[p];
                // A missing plane drops the picture without dispatch, even though
                // allocateDirectByteBuffer has already accepted it.
                if (plane == null) {
                    return;
                }
                int rowBytes = rgba ? w * 4 : (p == 0 ? w : w / 2);
                int rows = p == 0 ? h : h / 2;
                // With a luma stride of 704 and width 640, row r is read from 704*r and only 640
                // bytes are copied, skipping 64 padding bytes; a stride of 0 or less means the
                // rows are packed.
                int stride = videoFrame.strides[p] > 0 ? videoFrame.strides[p] : rowBytes;
                // A duplicate shares the bytes but has its own position, so moving it leaves the
                // engine's buffer position untouched.
                ByteBuffer src = plane.duplicate();
                for (int r = 0; r < rows; r++) {
                    src.position(r * stride);
                    src.get(out, offset, rowBytes);
                    offset += rowBytes;
                }
            }
            // offset is the count of bytes actually copied, which marks the valid part of the
            // reused buffer.
            frame.dataSize(offset);
            frame.width(w);
            frame.height(h);
            frame.semiPlanar(false);
            frame.format(rgba ? I420Frame.FORMAT_RGBA : I420Frame.FORMAT_I420);
            Integer rotation = rotations.get(streamId);
            frame.rotationDegrees(rotation == null ? 0 : rotation);
            frame.id(streamId);
            frame.timeStamp(Frame.currentTimeStampNanos());
            dispatchRemoteVideoFrame(frame);
        }
    }

    @Override
    public void setFlipMode(String streamId, int mode) {
        flipModes.put(streamId, mode);
    }

    @Override
    public void setRotation(String streamId, int rotation) {
        rotations.put(streamId, rotation);
    }
}
