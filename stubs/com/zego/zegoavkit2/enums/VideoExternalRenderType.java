// Stand-in for the Zego streaming engine's external-render modes (com.zego.zegoavkit2.enums).
package com.zego.zegoavkit2.enums;

public enum VideoExternalRenderType {
    /** Decoded frames are handed to the render callback as RGB. */
    DECODE_RGB_SERIES
}
