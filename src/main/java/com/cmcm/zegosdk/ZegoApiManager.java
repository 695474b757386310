package com.cmcm.zegosdk;

import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.constants.ZegoAvConfig;

/**
 * The one streaming-engine room of the process and the settings it is started with: app id and
 * sign key, test environment, external capture and render, retry time, hardware coding and rate
 * control (which exclude each other), and the video config in force.
 */
public class ZegoApiManager {

    private static volatile ZegoApiManager sInstance;

    public final ZegoLiveRoom liveRoom = new ZegoLiveRoom();
    public long appId;
    public byte[] signKey;
    public boolean testEnv = false;
    /** The app renders played streams itself and captures its own camera frames. */
    public boolean externalRender = true;
    public boolean externalCapture = true;
    public ZegoVideoCaptureFactory captureFactory;
    /** Seconds the engine retries a lost room or stream. */
    public int retryTime = 10;
    public boolean hardwareEncode = false;
    public boolean hardwareDecode = false;
    public boolean rateControl = false;
    private ZegoAvConfig avConfig;

    public static ZegoApiManager getInstance() {
        if (sInstance == null) {
            synchronized (ZegoApiManager.class) {
                if (sInstance == null) {
                    sInstance = new ZegoApiManager();
                }
            }
        }
        return sInstance;
    }

    /** The capture device the engine has started, or null before it publishes. */
    public ZegoVideoDevice getVideoDevice() {
        return captureFactory != null ? captureFactory.getDevice() : null;
    }

    /** Keeps the config and hands it to the room. */
    public void setAVConfig(ZegoAvConfig config) {
        if (config == null) {
            return;
        }
        avConfig = config;
        liveRoom.setAVConfig(config);
    }

    public void applyAvConfig(ZegoAvConfig config) {
        setAVConfig(config);
    }

    public ZegoAvConfig getAvConfig() {
        return avConfig;
    }
}
