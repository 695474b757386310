// Stand-in for the Zego streaming engine's capture-device factory (com.zego.zegoavkit2): the
// engine asks it for a device when publishing starts and gives the device back when it stops.
package com.zego.zegoavkit2;

public abstract class ZegoVideoCaptureFactory {
    protected abstract ZegoVideoCaptureDevice create(String deviceId);

    protected abstract void destroy(ZegoVideoCaptureDevice device);
}
