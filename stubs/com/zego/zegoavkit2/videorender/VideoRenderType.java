// Stand-in for the Zego streaming engine's render-buffer types (com.zego.zegoavkit2.videorender).
package com.zego.zegoavkit2.videorender;

public enum VideoRenderType {
    VIDEO_RENDER_TYPE_RGB
}
