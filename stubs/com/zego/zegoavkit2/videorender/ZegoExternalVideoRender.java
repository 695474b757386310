// Stand-in for the Zego streaming engine's external-render switch (com.zego.zegoavkit2.videorender).
// It keeps the settings, the callback and the streams whose rendering is on; the stand-in engine
// decodes nothing, so the only pictures handed to the callback are those of another user's phone
// (plain grey ones), which the engine renders here while such a stream is played.
package com.zego.zegoavkit2.videorender;

import com.zego.zegoavkit2.entities.VideoFrame;
import com.zego.zegoavkit2.enums.VideoExternalRenderType;
import com.zego.zegoavkit2.enums.VideoPixelFormat;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ZegoExternalVideoRender {
    private static VideoExternalRenderType externalRenderType;
    private static VideoRenderType renderType;
    private static IZegoVideoRenderCallback callback;
    private static final Set<String> renderedStreams = new HashSet<>();

    public static synchronized void enableExternalRender(boolean enable, VideoExternalRenderType type) {
        externalRenderType = enable ? type : null;
    }

    public static synchronized void setVideoRenderType(VideoRenderType type) {
        renderType = type;
    }

    public static synchronized void setVideoRenderCallback(IZegoVideoRenderCallback renderCallback) {
        callback = renderCallback;
    }

    /** Turns external rendering of one stream on or off. */
    public static synchronized boolean enableVideoRender(boolean enable, String streamId) {
        if (enable) {
            renderedStreams.add(streamId);
        } else {
            renderedStreams.remove(streamId);
        }
        return true;
    }

    /** Hands the callback one plain picture of the stream, when external rendering of it is on. */
    public static void renderPicture(String streamId, int width, int height) {
        IZegoVideoRenderCallback to;
        synchronized (ZegoExternalVideoRender.class) {
            to = externalRenderType != null && renderedStreams.contains(streamId) ? callback : null;
        }
        if (to == null) {
            return;
        }
        VideoFrame frame = new VideoFrame();
        frame.width = width;
        frame.height = height;
        byte[] rgba = new byte[width * height * 4];
        Arrays.fill(rgba, (byte) 0x80);
        frame.byteBuffers[0] = ByteBuffer.wrap(rgba);
        frame.strides[0] = width * 4;
        to.onVideoRenderCallback(frame, VideoPixelFormat.RGBA32, streamId);
    }
}
