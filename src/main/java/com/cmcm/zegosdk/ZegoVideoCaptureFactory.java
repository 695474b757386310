package com.cmcm.zegosdk;

import com.zego.zegoavkit2.ZegoVideoCaptureDevice;

/**
 * Gives the streaming engine the app's external capture device when publishing starts, and
 * forgets it when the engine gives it back. getDevice is the device in use, or null.
 */
public class ZegoVideoCaptureFactory extends com.zego.zegoavkit2.ZegoVideoCaptureFactory {

    private final boolean textureInput;
    private ZegoVideoDevice device;

    public ZegoVideoCaptureFactory(boolean textureInput) {
        this.textureInput = textureInput;
    }

    @Override
    protected synchronized ZegoVideoCaptureDevice create(String deviceId) {
        device = new ZegoVideoDevice(textureInput);
        return device;
    }

    @Override
    protected synchronized void destroy(ZegoVideoCaptureDevice captureDevice) {
        if (captureDevice == device) {
            device = null;
        }
    }

    public synchronized ZegoVideoDevice getDevice() {
        return device;
    }
}
