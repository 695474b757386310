package com.ralviria.recordlib.service.glrecoder;

import java.nio.ByteBuffer;

/**
 * The camera encoder's picture conversions between RGBA (4 bytes a pixel) and planar I420 (the Y
 * plane, then the quarter-size U and V planes), with the BT.601 video-range coefficients.
 * flip turns the picture upside down on the way.
 */
public class CameraEncoder2 {

    private CameraEncoder2() {
    }

    /**
     * Converts the RGBA picture in rgba (stride bytes a row) into out, which holds width * height
     * * 3 / 2 bytes of I420. Each U and V sample is the mean of its 2x2 block.
     */
    public static void rgba2I420(ByteBuffer rgba, int stride, int width, int height, byte[] out, boolean flip) {
        int ySize = width * height;
        int chromaWidth = (width + 1) / 2;
        int uOffset = ySize;
        int vOffset = ySize + chromaWidth * ((height + 1) / 2);
        for (int row = 0; row < height; row++) {
            int srcRow = flip ? height - 1 - row : row;
            int src = srcRow * stride;
            for (int col = 0; col < width; col++) {
                int p = src + col * 4;
                int r = rgba.get(p) & 0xFF;
                int g = rgba.get(p + 1) & 0xFF;
                int b = rgba.get(p + 2) & 0xFF;
                out[row * width + col] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
            }
        }
        for (int row = 0; row < height; row += 2) {
            for (int col = 0; col < width; col += 2) {
                int r = 0;
                int g = 0;
                int b = 0;
                int count = 0;
                for (int dy = 0; dy < 2 && row + dy < height; dy++) {
                    int srcRow = flip ? height - 1 - (row + dy) : row + dy;
                    for (int dx = 0; dx < 2 && col + dx < width; dx++) {
                        int p = srcRow * stride + (col + dx) * 4;
                        r += rgba.get(p) & 0xFF;
                        g += rgba.get(p + 1) & 0xFF;
                        b += rgba.get(p + 2) & 0xFF;
                        count++;
                    }
                }
                r /= count;
                g /= count;
                b /= count;
                int index = (row / 2) * chromaWidth + col / 2;
                out[uOffset + index] = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                out[vOffset + index] = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
            }
        }
    }

    /**
     * Converts the I420 picture in i420 (planes with the given row strides, one after the other)
     * into rgba, rgbaStride pixels a row, opaque.
     */
    public static void I4202rgba(ByteBuffer rgba, int width, int height, byte[] i420, boolean flip,
                                 int yStride, int uStride, int vStride, int rgbaStride) {
        int uOffset = yStride * height;
        int vOffset = uOffset + uStride * ((height + 1) / 2);
        for (int row = 0; row < height; row++) {
            int dstRow = flip ? height - 1 - row : row;
            for (int col = 0; col < width; col++) {
                int y = (i420[row * yStride + col] & 0xFF) - 16;
                int u = (i420[uOffset + (row / 2) * uStride + col / 2] & 0xFF) - 128;
                int v = (i420[vOffset + (row / 2) * vStride + col / 2] & 0xFF) - 128;
                int c = 298 * Math.max(y, 0);
                int p = (dstRow * rgbaStride + col) * 4;
                rgba.put(p, (byte) clamp((c + 409 * v + 128) >> 8));
                rgba.put(p + 1, (byte) clamp((c - 100 * u - 208 * v + 128) >> 8));
                rgba.put(p + 2, (byte) clamp((c + 516 * u + 128) >> 8));
                rgba.put(p + 3, (byte) 0xFF);
            }
        }
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }
}
