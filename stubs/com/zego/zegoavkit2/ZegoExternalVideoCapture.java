// Stand-in for the Zego streaming engine's external-capture switch (com.zego.zegoavkit2). The
// stand-in engine (ZegoLiveRoom) starts a device from the factory set here while a stream is
// published; the frames the device hands over are dropped, as nothing is sent anywhere.
package com.zego.zegoavkit2;

public class ZegoExternalVideoCapture {
    private static ZegoVideoCaptureFactory factory;
    private static ZegoVideoCaptureDevice device;

    public static synchronized void setVideoCaptureFactory(ZegoVideoCaptureFactory captureFactory, int channel) {
        factory = captureFactory;
    }

    /** Starts a device from the factory, if there is one and none runs yet. */
    public static synchronized void startCapture() {
        if (factory == null || device != null) {
            return;
        }
        device = factory.create("zego-stand-in-capture");
        if (device == null) {
            return;
        }
        device.allocateAndStart(new ZegoVideoCaptureDevice.Client() {
            @Override
            public void onByteBufferFrameCaptured(byte[] data, int size, ZegoVideoCaptureDevice.VideoCaptureFormat format,
                                                  long timestamp, int timestampScale) {
            }

            @Override
            public void onTextureCaptured(int textureId, int width, int height, double timestampMs) {
            }

            @Override
            public void destroy() {
            }
        });
    }

    public static synchronized void stopCapture() {
        if (device == null) {
            return;
        }
        device.stopAndDeAllocate();
        if (factory != null) {
            factory.destroy(device);
        }
        device = null;
    }
}
