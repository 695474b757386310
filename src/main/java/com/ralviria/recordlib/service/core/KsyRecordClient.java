package com.ralviria.recordlib.service.core;

import android.widget.ImageView;

import com.cmcm.vcall.dimensutils.Beam9DimensUtils;
import com.ralviria.recordlib.service.model.processor.CommonIMLive;

import java.nio.ByteBuffer;

/**
 * The broadcaster's recorder client: it holds the live solution (the multi-seat call engine of the
 * room, a CommonIMLive) and hands the seat controls' calls on to it: who watches whose stream and
 * in which seat, the mix of the streams, the room, its type, engine and lines. Its listeners tell
 * the broadcast's start and push state, camera switches, the broadcaster leaving and coming back,
 * and the recorded PCM audio. Without a live solution there is no room: the answers are empty.
 */
public class KsyRecordClient {
    private CommonIMLive mLiveSolution;
    private CommonIMLive.Delegate mDelegate;
    /** The engine asked for before a live solution is made (6: the multi-seat call's). */
    private int mSdkType;
    private String mRoleName;

    public interface StartListener {
        /** What the server gave the started broadcast: its agent and solution, play and share urls. */
        class StartCompleteParam {
            public int serverAgent;
            public int solutionId;
            public String playUrl;
            public String shareUrl;
        }

        void OnStartComplete(StartCompleteParam param);

        void OnStartFailed(int errorCode);
    }

    public interface PushStreamStateListener {
        void onPushStreamState(int state);

        void onChangeBitrate(int newBitrateKbps);
    }

    public interface SwitchCameraStateListener {
        void onSwitchCameraEnd(int cameraId);

        void onSwitchCameraDisable();

        void onSwitchCameraEnable();
    }

    public interface AnchorLeaveListener {
        void onAnchorLeave();

        void onAnchorBack();
    }

    public interface OnAudioPCMDataOutputListener {
        void onAudioDataOutput(int channelCount, int sampleRate, ByteBuffer data);
    }

    public void setLiveSolution(CommonIMLive liveSolution) {
        mLiveSolution = liveSolution;
        if (liveSolution != null && mDelegate != null) {
            liveSolution.setDelegate(mDelegate);
        }
        if (liveSolution != null && mRoleName != null) {
            liveSolution.setEncodeRole(mRoleName);
        }
    }

    public CommonIMLive getLiveSolution() {
        return mLiveSolution;
    }

    /** The listener of the live solution's room, stream and remote video events. */
    public void setDelegate(CommonIMLive.Delegate delegate) {
        mDelegate = delegate;
        if (mLiveSolution != null) {
            mLiveSolution.setDelegate(delegate);
        }
    }

    public int getSolutionId() {
        return mLiveSolution == null ? 0 : mLiveSolution.getSolutionId();
    }

    public String getRoomId() {
        return mLiveSolution == null ? null : mLiveSolution.getRoomId();
    }

    public int getRoomType() {
        return mLiveSolution == null ? 0 : mLiveSolution.getRoomType();
    }

    public int getSDKtype() {
        return mLiveSolution == null ? mSdkType : mLiveSolution.getSDKtype();
    }

    public void setSDKTpye(int sdkType) {
        mSdkType = sdkType;
    }

    /** The room's call type (0 a plain live, 3 two seats, 8 nine seats, 11 music match...). */
    public void setBeamType(int beamType) {
        if (mLiveSolution != null) {
            mLiveSolution.setRoomType(beamType);
        }
    }

    /** The host's cell in the nine-seat mix. */
    public void setHostIndex(int index) {
        Beam9DimensUtils.hostIndex = index;
    }

    /** The engine's role for the stream's settings. */
    public void setQAVRoleName(String role) {
        mRoleName = role;
        if (mLiveSolution != null) {
            mLiveSolution.setEncodeRole(role);
        }
    }

    public void setEncodeParams(int videoWidth, int videoHeight, int encodeWidth, int encodeHeight, int bitrate,
                                int fps, int mode) {
        if (mLiveSolution != null) {
            mLiveSolution.setEncodeParams(videoWidth, videoHeight, encodeWidth, encodeHeight, bitrate, fps, mode);
        }
    }

    /** The size of the pushed picture. */
    public void changeOutputResolution(int width, int height) {
        if (mLiveSolution != null) {
            mLiveSolution.setEncodeResolution(width, height);
        }
    }

    public int getSupportLine() {
        return mLiveSolution == null ? 0 : mLiveSolution.getSupportLine();
    }

    public CommonIMLive.MixturePictureParam getMixturePictureParam() {
        return mLiveSolution == null ? null : mLiveSolution.getMixturePictureParam();
    }

    /** The user whose stream the broadcaster previews before the call; null ends the preview. */
    public void setRemotePreviewId(String uid) {
        if (mLiveSolution != null) {
            mLiveSolution.setRemotePreviewId(uid);
        }
    }

    public void setRemoteIndex(String uid, int index) {
        if (mLiveSolution != null) {
            mLiveSolution.setRemoteIndex(uid, index);
        }
    }

    public void shutdownRemoteVideo(String uid) {
        if (mLiveSolution != null) {
            mLiveSolution.shutdownRemoteVideo(uid);
        }
    }

    public void sendMixStreamMessage() {
        if (mLiveSolution != null) {
            mLiveSolution.sendMixStreamMessage();
        }
    }

    public String getStreamID() {
        return mLiveSolution == null ? null : mLiveSolution.getStreamID();
    }

    public void openVideo() {
        if (mLiveSolution != null) {
            mLiveSolution.openVideo();
        }
    }

    /** Mutes or unmutes the broadcaster's sound, in the mixed stream too when isMixStream. */
    public void setMuteOutput(boolean mute, boolean isMixStream) {
        if (mLiveSolution != null) {
            mLiveSolution.setMuteOutput(mute, isMixStream);
        }
    }

    public void setCanSpeake(boolean canSpeak) {
        if (mLiveSolution != null) {
            mLiveSolution.setCanSpeake(canSpeak);
        }
    }

    /** Leaves the linked room of a call. */
    public void unlinkRoom() {
        if (mLiveSolution != null) {
            mLiveSolution.unlinkRoom();
        }
    }

    public void setMixBitrate(int bitRate, int width, int height) {
        if (mLiveSolution != null) {
            mLiveSolution.setMixBitrate(bitRate, width, height);
        }
    }

    public void setNineBeamMode(Beam9DimensUtils.NineBeamMode mode) {
        if (mLiveSolution != null) {
            mLiveSolution.setNineBeamMode(mode);
        }
    }

    /** The view of the remote picture; null takes it away. */
    public void setRemoteView(ImageView view) {
        if (mLiveSolution != null) {
            mLiveSolution.setRemoteView(view);
        }
    }
}
