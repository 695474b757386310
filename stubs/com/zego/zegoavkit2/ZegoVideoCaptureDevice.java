// Stand-in for the Zego streaming engine's external capture device (com.zego.zegoavkit2): the app
// supplies the device, the engine starts it with a Client to which the device hands its frames.
package com.zego.zegoavkit2;

public abstract class ZegoVideoCaptureDevice {
    public static class VideoCaptureFormat {
        public int width;
        public int height;
        public int[] strides = new int[4];
        public int rotation;
        public int pixel_format;
    }

    /** Where a started device sends its frames. */
    public interface Client {
        void onByteBufferFrameCaptured(byte[] data, int size, VideoCaptureFormat format, long timestamp, int timestampScale);

        void onTextureCaptured(int textureId, int width, int height, double timestampMs);

        void destroy();
    }

    protected abstract void allocateAndStart(Client client);

    protected abstract void stopAndDeAllocate();
}
