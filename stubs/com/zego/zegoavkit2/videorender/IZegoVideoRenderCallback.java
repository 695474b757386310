// Stand-in for the Zego streaming engine's external-render callback (com.zego.zegoavkit2.videorender):
// receives each decoded frame of a played stream.
package com.zego.zegoavkit2.videorender;

import com.zego.zegoavkit2.entities.VideoFrame;
import com.zego.zegoavkit2.enums.VideoPixelFormat;

public interface IZegoVideoRenderCallback {
    void onVideoRenderCallback(VideoFrame frame, VideoPixelFormat pixelFormat, String streamId);

    void setFlipMode(String streamId, int mode);

    void setRotation(String streamId, int rotation);
}
