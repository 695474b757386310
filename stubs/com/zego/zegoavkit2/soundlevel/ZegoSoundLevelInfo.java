// Stand-in for the Zego streaming engine's sound-level sample (com.zego.zegoavkit2.soundlevel).
package com.zego.zegoavkit2.soundlevel;

public class ZegoSoundLevelInfo {
    public String streamID;
    public float soundLevel;
}
