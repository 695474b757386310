/*
 * Declares the reasons a call can stop and two callback contracts. IVCallCallback receives events
 * from the call engine; AudienceVcallPlayer implements it and lends the role to another callback
 * between startBeam and stopBeam. IVCallDelegate is implemented by the side that owns the video
 * container and view.
 */
package com.cmcm.vcall;

import android.view.View;
import android.view.ViewGroup;

public class VCall {

    /**
     * AudienceVcallPlayer passes USER_QUIT when it releases its client.
     */
    public enum StopReason {
        UNKNOWN,
        CONTEXT,
        USER_QUIT,
        HOST_QUIT,
        HOST_LAGGY,
        ENTER_ROOM_FAIL,
        CAMERA_FAIL,
        UI_FAIL,
    }

    public static interface IVCallCallback {

        void onReady();

        void onError(int stopCode, Exception e);

        void onStop(StopReason reason);

        void onOtherVideoReady(String UID);

        void onAudioVolume(String UID, int status, int level);

        /**
         * videoKbps is a boxed Double; AudienceVcallPlayer treats a zero value from the host as
         * one stalled tick.
         */
        void onPlayingTick(String UID, String streamID, Double videoKbps);

        void onHostVideoReady();

        void onUserLeft(String UID);

        void onStats(int evtType, String UID, String role, long diffMs, long waterMs, long avaBandwidth);

        /**
         * AudienceVcallPlayer compares errorCode with its room-enter error code to choose what it
         * reports.
         */
        public void onRoomDisconnect(int errorCode, String roomId);

        public enum InfoType {
            EnterRoom,
            QuitRoom,
            OpenCamera,
            EnableSpeakerOK,
            EnableMicOK;
        }
    }

    public static interface IVCallDelegate {
        ViewGroup getVideoContainer();
        void onVideoRelease();
        void onError(int stopCode, Exception e);
        void onStop(StopReason reason);
        long getStartTime();
        /** The call is about to start: the delegate readies its video place. */
        void prepare();
        /** The call's start ended with this result (a negative one: it failed). */
        void onVcallResult(int result, Object data);
        View getVideoView();
    }
}
