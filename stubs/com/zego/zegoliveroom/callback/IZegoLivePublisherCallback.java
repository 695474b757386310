// Stand-in for the Zego streaming engine's publisher callback (com.zego.zegoliveroom.callback).
package com.zego.zegoliveroom.callback;

import com.zego.zegoliveroom.entity.AuxData;
import com.zego.zegoliveroom.entity.ZegoPublishStreamQuality;

import java.util.HashMap;

public interface IZegoLivePublisherCallback {
    /** stateCode 0 means the stream is being published. */
    void onPublishStateUpdate(int stateCode, String streamId, HashMap<String, Object> streamInfo);

    void onJoinLiveRequest(int seq, String fromUserId, String fromUserName, String roomId);

    void onPublishQualityUpdate(String streamId, ZegoPublishStreamQuality quality);

    AuxData onAuxCallback(int dataLength);

    void onCaptureVideoSizeChangedTo(int width, int height);

    void onMixStreamConfigUpdate(int errorCode, String mixStreamId, HashMap<String, Object> streamInfo);

    void onCaptureVideoFirstFrame();

    void onCaptureAudioFirstFrame();
}
