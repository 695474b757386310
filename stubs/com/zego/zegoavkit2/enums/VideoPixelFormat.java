// Stand-in for the Zego streaming engine's pixel formats (com.zego.zegoavkit2.enums).
package com.zego.zegoavkit2.enums;

public enum VideoPixelFormat {
    UNKNOWN, I420, NV12, NV21, BGRA32, RGBA32, ARGB32, ABGR32
}
