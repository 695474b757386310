// Stand-in for the Zego streaming engine's mix result (com.zego.zegoavkit2.mixstream): the outputs
// that the mix goes to.
package com.zego.zegoavkit2.mixstream;

public class ZegoMixStreamResultEx {
    public ZegoMixStreamOutput[] outputStreamList = new ZegoMixStreamOutput[0];
}
