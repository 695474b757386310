// Stand-in for the Zego streaming engine's sound-level monitor (com.zego.zegoavkit2.soundlevel).
// No audio is captured or played, so it has no level to report and never calls the callback.
package com.zego.zegoavkit2.soundlevel;

public class ZegoSoundLevelMonitor {
    private static final ZegoSoundLevelMonitor INSTANCE = new ZegoSoundLevelMonitor();
    private IZegoSoundLevelCallback callback;

    public static ZegoSoundLevelMonitor getInstance() {
        return INSTANCE;
    }

    public void setCycle(int cycleMs) {
    }

    public synchronized void setCallback(IZegoSoundLevelCallback soundLevelCallback) {
        callback = soundLevelCallback;
    }

    public boolean start() {
        return true;
    }

    public boolean stop() {
        return true;
    }
}
