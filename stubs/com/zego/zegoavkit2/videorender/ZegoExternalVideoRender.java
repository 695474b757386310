// Stand-in for the Zego streaming engine's external-render switch (com.zego.zegoavkit2.videorender).
// It keeps the settings and the callback; the stand-in engine decodes nothing, so no frame is
// ever handed to the callback.
package com.zego.zegoavkit2.videorender;

import com.zego.zegoavkit2.enums.VideoExternalRenderType;

public class ZegoExternalVideoRender {
    private static VideoExternalRenderType externalRenderType;
    private static VideoRenderType renderType;
    private static IZegoVideoRenderCallback callback;

    public static synchronized void enableExternalRender(boolean enable, VideoExternalRenderType type) {
        externalRenderType = enable ? type : null;
    }

    public static synchronized void setVideoRenderType(VideoRenderType type) {
        renderType = type;
    }

    public static synchronized void setVideoRenderCallback(IZegoVideoRenderCallback renderCallback) {
        callback = renderCallback;
    }

    /** Turns external rendering of one stream on or off; accepted, as nothing is decoded. */
    public static boolean enableVideoRender(boolean enable, String streamId) {
        return true;
    }
}
