// Stand-in for the Zego streaming engine's mix output (com.zego.zegoavkit2.mixstream): a stream id
// or, with isUrl, a push URL.
package com.zego.zegoavkit2.mixstream;

public class ZegoMixStreamOutput {
    public boolean isUrl;
    public String target;
}
