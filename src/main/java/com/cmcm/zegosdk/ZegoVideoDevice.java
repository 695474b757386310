package com.cmcm.zegosdk;

import com.zego.zegoavkit2.ZegoVideoCaptureDevice;

/**
 * The external capture device handed to the streaming engine. The app's own camera pipeline
 * produces the frames: while the engine has the device started, `client` is the engine's client,
 * to which the app hands each frame (as a byte buffer or, with texture input, as a texture).
 */
public class ZegoVideoDevice extends ZegoVideoCaptureDevice {

    public final boolean textureInput;
    public volatile Client client;

    public ZegoVideoDevice(boolean textureInput) {
        this.textureInput = textureInput;
    }

    @Override
    protected void allocateAndStart(Client client) {
        this.client = client;
    }

    @Override
    protected void stopAndDeAllocate() {
        Client old = client;
        client = null;
        if (old != null) {
            old.destroy();
        }
    }
}
