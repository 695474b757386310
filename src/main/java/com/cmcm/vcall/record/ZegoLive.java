/*
 * Adapts the Zego live-room SDK to the CommonIMLive call lifecycle. doLogin sets up the SDK, logs
 * into the room, publishes the local stream when the user is not a viewer, and installs callbacks
 * that feed decoded remote frames, captured audio and sound levels into the base class's frame and
 * volume paths. Remote streams are pulled either through the SDK or, when isIJKDecode is set,
 * through a lazily built MultiPlayManager; startBeam turns a viewer into a publisher and switches
 * pulling to the SDK. streamUidMap (stream id to user id) and mRemoteDataList (user id to slot
 * data) are kept in step by the link and play methods, and doMixStream reads both to lay out the
 * host's mixed output. Quality samples are bucketed into push and pull report data, which onStop,
 * stopBeam and doUninitLive hand to VCallReporter.
 */
package com.cmcm.vcall.record;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.cm.common.util.BackgroundThread;
import com.cm.common.util.LiveConfig;
import com.cm.common.util.NetTimeHelper;
import com.cm.common.util.StringUtil;
import com.cmcm.live.utils.CommonConflict;
import com.cmcm.util.CloudConfigDefine;
import com.cmcm.vcall.VCallContextHelper;
import com.cmcm.vcall.VCallReporter;
import com.cmcm.vcall.dimensutils.Beam9DimensUtils;
import com.cmcm.vcall.dimensutils.VcallDimensUtils;
import com.cmcm.vcall.record.record.MultiPlayManager;
import com.cmcm.vcall.record.record.MultiPlayer;
import com.cmcm.vcall.record.record.PlayStreamQuality;
import com.cmcm.zegosdk.ZegoApiManager;
import com.cmcm.zegosdk.ZegoVideoCaptureFactory;
import com.cmcm.zegosdk.ZegoVideoDevice;
import com.ralviria.recordlib.service.model.base.Frame;
import com.ralviria.recordlib.service.model.base.Processor;
import com.ralviria.recordlib.service.model.frame.AudioPCMFrame;
import com.ralviria.recordlib.service.model.frame.I420Frame;
import com.ralviria.recordlib.service.model.processor.BaseProcessor;
import com.ralviria.recordlib.service.model.processor.CommonIMLive;
import com.ralviria.recordlib.service.model.processor.CpuInfo;
import com.ralviria.recordlib.service.model.processor.VcallReportDataForOther;
import com.zego.zegoavkit2.ZegoExternalVideoCapture;
import com.zego.zegoavkit2.ZegoVideoCaptureDevice;
import com.zego.zegoavkit2.enums.VideoExternalRenderType;
import com.zego.zegoavkit2.mediaside.ZegoMediaSideInfo;
import com.zego.zegoavkit2.mixstream.ZegoMixStreamConfig;
import com.zego.zegoavkit2.mixstream.ZegoMixStreamInfo;
import com.zego.zegoavkit2.mixstream.ZegoMixStreamOutput;
import com.zego.zegoavkit2.mixstream.ZegoStreamMixer;
import com.zego.zegoavkit2.soundlevel.IZegoSoundLevelCallback;
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelInfo;
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelMonitor;
import com.zego.zegoavkit2.videorender.VideoRenderType;
import com.zego.zegoavkit2.videorender.ZegoExternalVideoRender;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoAudioRecordCallback2;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.constants.ZegoAvConfig;
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Serves as both the quality listener and the video output listener of its own MultiPlayManager,
 * so IJK-decoded remote frames and SDK-decoded frames both arrive at onVideoFrame.
 */
public class ZegoLive extends CommonIMLive implements MultiPlayManager.playQualityListener,
        MultiPlayer.PlayerVideoOutputListener {
    // Zego app id
    private static final long ZEGO_APP_ID = 0L;

    /**
     * Taken from ZegoApiManager in doLogin and null before it, which is why most SDK calls below
     * are guarded by a null check.
     */
    ZegoLiveRoom liveRoom;
    /**
     * Fetched in doLogin and fetched again lazily by the frame senders whenever it is still null;
     * frames that arrive while it is null are dropped.
     */
    ZegoVideoDevice videoDevice;
    /**
     * Built as "s-" + user id + "-" + current milliseconds (e.g. "s-42-123456") by doLogin for
     * publishers and by startBeam; it is also the host's input in every mix layout.
     */
    String publishStreamId;

    /**
     * Stays null unless initMultiPlayManager runs, which happens only on the IJK decode path.
     */
    private MultiPlayManager multiPlayManager = null;// 拉流播放器管理

    /**
     * Used only by doMixStream to submit layouts; onStop clears its callback before leaving the
     * room.
     */
    ZegoStreamMixer streamMixer = new ZegoStreamMixer();
    private Context context;
    String roomId;

    int packetLossRaw;
    double videoFps;
    double videoBitrate;
    double audioBitrate;
    /**
     * Maps a remote stream id to its user id. Filled by login, linkRoom, playOnStreamId and host
     * pre-play, and read to translate SDK stream ids into user ids for sound levels, decoded
     * frames and mix layouts.
     */
    HashMap<String, String> streamUidMap = new HashMap<String, String>();
    /**
     * Created on the first parseQosAndReport call and reused afterwards, with its data replaced
     * before each post.
     */
    QosAddRun qosAddRun;
    /**
     * Scratch list that doMixStream fills with one entry per input stream and clears after copying
     * it into the request, so each call starts from an empty layout.
     */
    protected List<ZegoMixStreamInfo> mixStreamInfos = new ArrayList<ZegoMixStreamInfo>();
    /**
     * Default encode size reported in QoS until setEncodeParams replaces it with the output size.
     */
    private int videoWidth = 368;
    private int videoHeight = 640;
    /**
     * Read only in doLogin, so it has to be set before login to choose the preferred play source.
     */
    private boolean pullStreamFromServer = true;
    int minVideoBitrate = 0;
    /**
     * Carries the per-frame side info sent by sendSideInfo; its flags are set just before each
     * startPublishing call.
     */
    ZegoMediaSideInfo mediaSideInfo = new ZegoMediaSideInfo();
    /**
     * Main-thread handler that doLogin uses to start the QoS query one second after login and that
     * doUninitLive clears.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    ZegoSoundLevelMonitor soundLevelMonitor;
    /**
     * Takes the values 0, 1 and 2 and only moves upward: 0 to 1 on any level above zero, and to 2
     * on a level of 5 or more; the remote counterpart follows the same rule.
     */
    private int captureSoundState = 0;
    private int remoteSoundState = 0;
    private int mixMode = 1;
    /**
     * Single frame object that the audio record callback rewrites on every buffer before passing
     * it to audioSampler.
     */
    AudioPCMFrame audioPcmFrame = new AudioPCMFrame();
    /**
     * Appended to by addRemoteStreams with the streams present at login; nothing shown removes
     * entries from it.
     */
    protected List<ZegoStreamInfo> remoteStreamInfos = new ArrayList<ZegoStreamInfo>();
    private ReentrantReadWriteLock streamLock = new ReentrantReadWriteLock();
    /**
     * Created with preset 2 in the constructor; setEncodeParams overwrites bitrate, resolutions
     * and fps, and startBeam applies it again before publishing.
     */
    ZegoAvConfig avConfig;

    /**
     * Only stores identity and room settings; no SDK work happens until doLogin. sdk_type 4 tags
     * every report made by this class, and mVid mirrors the room id for the mix result reports.
     */
    public ZegoLive(Context context, String myUid, String roomId, int roomType, boolean isHost, int supportLine,
             boolean isUseIJKVideo) {
        super(Looper.getMainLooper(), 10);
        this.roomId = roomId;
        mRoomType = roomType;
        mIsHost = isHost;
        mSupportLine = supportLine;
        sdk_type = 4;
        mVid = roomId;
        this.myUid = myUid;
        this.context = context;
        this.isIJKDecode = isUseIJKVideo;
        liveLog("created. roomId = " + roomId + ", isHost = " + isHost);
        avConfig = new ZegoAvConfig(2);
        // Copies the global test-environment flag into ZegoApiManager, where doLogin reads it to
        // call ZegoLiveRoom.setTestEnv before the SDK starts.
        if (CommonConflict.isTestEnv) {
            ZegoApiManager.getInstance().testEnv = true;
        }
    }

    /**
     * This and the lifecycle steps after it report success at once with no SDK work; the real
     * login and teardown happen in doLogin, onStop and doUninitLive.
     */
    @Override
    public void doLogout(final CommonIMLive.IMLiveActionCallback callback) {
        callActionCallback(callback, true, 0, null);
    }

    @Override
    public void doAVContextInit(final CommonIMLive.IMLiveActionCallback callback) {
        callActionCallback(callback, true, 0, null);
    }

    @Override
    public void doAVContextUninit(final CommonIMLive.IMLiveActionCallback callback) {
        callActionCallback(callback, true, 0, null);
    }

    @Override
    public void doEnterIMRoom(final CommonIMLive.IMLiveActionCallback callback) {
        callActionCallback(callback, true, 0, null);
    }

    @Override
    public void doExitIMRoom(final CommonIMLive.IMLiveActionCallback callback) {
        callActionCallback(callback, true, 0, null);
    }

    @Override
    public void doEnterAVRoom(final CommonIMLive.IMLiveActionCallback callback) {
        callActionCallback(callback, true, 0, null);
    }

    @Override
    public void doExitAVRoom(final CommonIMLive.IMLiveActionCallback callback) {
        callActionCallback(callback, true, 0, null);
    }

    @Override
    public void doInitLive(final CommonIMLive.IMLiveActionCallback callback) {
        callActionCallback(callback, true, 0, null);
    }

    /**
     * Releases IJK players before the base class stops, then, if the SDK is in use, detaches every
     * callback before logoutRoom so no callback reaches this object during teardown, and finally
     * stops publishing.
     */
    @Override
    public void onStop() {
        if (multiPlayManager != null) {
            liveLog("multiPlayer stopAll");
            multiPlayManager.release();
        }
        super.onStop();
        liveLog("dologout Real");
        if (liveRoom != null) {
            // A host sends one last mix request on the way out; if isWorking() is false by now,
            // doMixStream sends an empty input list.
            if (mIsHost)
                doMixStream();
            liveRoom.enableAudioRecord(false);
            liveRoom.setZegoLivePublisherCallback(null);
            liveRoom.setZegoLivePlayerCallback(null);
            liveRoom.setZegoAudioRecordCallback((IZegoAudioRecordCallback2) null);
            liveRoom.setZegoRoomCallback(null);
            ZegoExternalVideoRender.setVideoRenderCallback(null);
            streamMixer.setMixStreamExCallback(null);
            liveRoom.logoutRoom();
            ZegoExternalVideoRender.enableVideoRender(false, "");
            liveRoom.stopPublishing();
        }
        // Push data is only reported for someone who published, meaning the host or a participant
        // who is no longer a viewer.
        if (mIsHost || !mIsViewer) {
            stopBeamForReport();
            VCallReporter.reportPushData(vcallReportPushData);
        }

        stopSoundMonitor();
    }

    /**
     * Final cleanup after onStop: removes remote views, unhooks the player manager from this
     * object, stops the QoS poll and the audio sampler, then reports capture fps and pull data and
     * clears the report cache.
     */
    @Override
    public void doUninitLive(CommonIMLive.IMLiveActionCallback callback) {
        liveLog("doLogout");
        remoteLeave(null);
        if (multiPlayManager != null) {
            multiPlayManager.videoOutputListener = null;
            multiPlayManager.frameProcessor = null;
        }
        // Without this removal the runnable posted in doLogin could keep firing on the main looper
        // after the session ends.
        handler.removeCallbacks(mQosQueryRunnable);

        audioSampler.stopBefore();
        audioSampler.stop();

        // Capture fps is reported only for sessions whose publish time exceeds 100; for example
        // 1500 frames over a publish time of 120 gives 12.5, sent with CPU info as event 33.
        if (mPublishTime > 100) {
            float fps = (float) mCaptureFrameNum / (float) mPublishTime;
            if (mIsHost) {
                VCallReporter.reportEvent(roomId, 33, sdk_type, fps + ":" + CpuInfo.getInstance().getInfomation());
            } else {
                VCallReporter.reportResultMessage(false, roomId, 33, sdk_type, false, fps + ":" + CpuInfo.getInstance().getInfomation());
            }
        }
        callActionCallback(callback, true, 0, null);
        // Pull report role: 2 for a viewer, otherwise 1 for the host and 0 for a participant.
        if (mIsViewer && vcallReportPullData != null) {
            vcallReportPullData.setRole(2);
        } else if (vcallReportPullData != null) {
            vcallReportPullData.setRole(mIsHost ? 1 : 0);
        }
        setVcallReportDataBaseInfo();
        VCallReporter.reportPullData(vcallReportPullData, sdk_type, mIsHost);
        removeCacheForReport(null);
    }

    @Override
    public String myUserId() {
        return myUid;
    }

    /**
     * Shared sink for audio: doLogin's record callback and, on the IJK path, MultiPlayManager both
     * push frames into it, and asAudioSampler hands it to callers.
     */
    Processor audioSampler = new BaseProcessor(10);
    @Override
    public Processor asAudioSampler() {
        return audioSampler;
    }

    /**
     * Apart from the base class bookkeeping, a non-host in room type 6 or 3 whose uid is known
     * sends a blank placeholder frame, so the slot at its new index gets an image before real
     * video arrives.
     */
    @Override
    public void setRemoteIndex(final String uid, int dataIndex) {
        super.setRemoteIndex(uid, dataIndex);
        if (!mIsHost && (this.getRoomType() == 6 || this.getRoomType() == 3) && mRemoteDataList.get(uid) != null) {
            // The placeholder is 160x160 with a 102400-byte buffer (160 * 160 * 4) of zeros,
            // rotated 180 degrees, format 4, tagged with the user's slot index and id;
            // playOnStreamId builds the same frame.
            I420Frame i420Frame = new I420Frame();
            int nullVideoAlphaWidth = 160;
            int nullVideoAlphaHeight = 160;
            i420Frame.width(nullVideoAlphaWidth);
            i420Frame.height(nullVideoAlphaHeight);
            byte[] im = new byte[nullVideoAlphaWidth * nullVideoAlphaHeight * 4];
            i420Frame.update(im);
            i420Frame.semiPlanar(false);
            i420Frame.rotationDegrees(180);
            i420Frame.timeStamp(0);
            i420Frame.index(mRemoteDataList.get(uid).getIndex());
            i420Frame.id(uid);
            i420Frame.format(4);
            sendToCameraEncoder2RemoteVideo(i420Frame);
        }
    }

    /**
     * Two volume sources can be active together: with IJK decode, per-player volume listeners
     * report remote levels; the Zego monitor reports remote levels by stream id and the local
     * capture level under myUserId().
     */
    @Override
    public void startSoundMonitor(final int cycle) {
        if (cycle <= 0) {// cycle > 0 才启动监听
            return;
        }

        // The listener is set on the manager and on every player that already exists; volumes are
        // posted to the command thread before reaching sendRemoteAudioVolume.
        if (isIJKDecode && multiPlayManager != null) {
            MultiPlayer.audioVolumeListener volumeListener = new MultiPlayer.audioVolumeListener() {
                @Override
                public void onVolumeChanged(final String streamID, final int vol) {
                    postCommand(new Runnable() {
                        @Override
                        public void run() {
                            sendRemoteAudioVolume(streamID, vol, getVolumeBaseLine());
                        }
                    });
                }
            };
            multiPlayManager.volumeListener = volumeListener;
            for (MultiPlayer player : multiPlayManager.players.values()) {
                player.volumeListener = volumeListener;
            }
        }
        // If the SDK returns no monitor, the IJK listeners set above stay active and only the Zego
        // levels are skipped.
        soundLevelMonitor = ZegoSoundLevelMonitor.getInstance();
        liveLog("startSoundMonitor " + String.valueOf(soundLevelMonitor == null));
        if (soundLevelMonitor == null) {
            return;
        }
        soundLevelMonitor.setCycle(cycle);
        soundLevelMonitor.setCallback(new IZegoSoundLevelCallback() {
            @Override
            public void onSoundLevelUpdate(ZegoSoundLevelInfo[] zegoSoundLevelInfos) {// 播放
                for (ZegoSoundLevelInfo soundLevelInfo : zegoSoundLevelInfos) {
                    // The SDK reports stream ids, so streamUidMap turns them into user ids; levels
                    // from streams with no mapping are not forwarded but still drive
                    // remoteSoundState.
                    String streamId = streamUidMap.get(soundLevelInfo.streamID);
                    int soundLevel = (int) soundLevelInfo.soundLevel;
                    if (streamId != null) {
                        sendRemoteAudioVolume(streamId, soundLevel, getVolumeBaseLine());
                    }
                    // The threshold 5 matches getVolumeBaseLine(); e.g. a level of 3 moves state 0
                    // to 1, and a later 7 moves it to 2.
                    if (remoteSoundState == 0 && soundLevel >= 5) {
                        liveLog("onSoundLevelUpdate 2");
                        remoteSoundState = 2;
                    } else if (remoteSoundState == 0 && soundLevel > 0) {
                        liveLog("onSoundLevelUpdate 1");
                        remoteSoundState = 1;
                    } else if (remoteSoundState == 1 && soundLevel >= 5) {
                        liveLog("onSoundLevelUpdate 2");
                        remoteSoundState = 2;
                    }
                }
            }

            @Override
            public void onCaptureSoundLevelUpdate(ZegoSoundLevelInfo zegoSoundLevelInfo) {
                // The local level is reported under the local user id, with the same 0/1/2 state
                // rule as for remote audio.
                int soundLevel = (int) zegoSoundLevelInfo.soundLevel;
                sendRemoteAudioVolume(myUserId(), soundLevel, getVolumeBaseLine());
                if (captureSoundState == 0 && soundLevel >= 5) {
                    liveLog("onCaptureSoundLevelUpdate 2");
                    captureSoundState = 2;
                } else if (captureSoundState == 0 && soundLevel > 0) {
                    liveLog("onCaptureSoundLevelUpdate 1");
                    captureSoundState = 1;
                } else if (captureSoundState == 1 && soundLevel >= 5) {
                    liveLog("onCaptureSoundLevelUpdate 2");
                    captureSoundState = 2;
                }
            }
        });
        soundLevelMonitor.start();
    }

    /**
     * Can be called more than once: after the first call the monitor field is null and the method
     * returns early. onStop calls it on every shutdown.
     */
    @Override
    public void stopSoundMonitor() {
        liveLog("stopSoundMonitor " + String.valueOf(soundLevelMonitor == null));
        if (soundLevelMonitor == null) {
            return;
        }
        soundLevelMonitor.stop();
        soundLevelMonitor.setCallback(null);
        soundLevelMonitor = null;
    }

    /**
     * Needs liveRoom from doLogin; it is dereferenced without a null check.
     */
    @Override
    public int getMicVolume() {
        return (int) liveRoom.getCaptureSoundLevel();
    }

    /**
     * Clears existing listeners first, so at most one frame listener added this way is registered
     * at a time, and marks that a camera encoder is attached.
     */
    @Override
    public void addFrameListener(Frame.Listener listener) {
        mFrameListenerMgr.removeAllListeners();
        super.addFrameListener(listener);
        isSetCameraEncoder.set(true);
    }

    /**
     * Mix results are reported to VCallReporter under mVid with sdk_type, as a result code on
     * success and as an event carrying the SDK error code on failure.
     */
    @Override
    public void onMixStreamSuccess() {
        liveLog("mix stream success!");
        VCallReporter.reportResult(false, mVid, 19, sdk_type, false);
    }

    @Override
    public void onMixStreamFailed(String code) {
        liveLog("mix stream failed ! code:" + code);
        VCallReporter.reportEvent(mVid, 18, sdk_type, code);
    }

    /**
     * Builds a layout of the host stream plus remote streams for the current room type, submits it
     * to the SDK mixer with the output URLs, and returns 0 when the mixer gives a positive task
     * id. A zero task id becomes -1111, negative ids are returned unchanged, and non-hosts return
     * 0 without mixing.
     */
    @Override
    public int doMixStream() {
        if (!mIsHost) {
            return 0;
        }
        liveLog(" mix RoomType: " + mRoomType);
        // Room type 6 with remotes: host on the left half, and every remote stream gets the same
        // right-half rectangle. With bigImageW 720, imageW is 360 and imageH 480 (4:3), so the
        // host spans x 0-360 and remotes x 360-720, both from topOffset down 480.
        if (mRoomType == 6 && mRemoteDataList.size() != 0) {
            int topOffset = VcallDimensUtils.topOffset;
            int imageW = VcallDimensUtils.bigImageW / 2;
            int imageH = imageW * 4 / 3;

            ZegoMixStreamInfo hostFrame = new ZegoMixStreamInfo();
            hostFrame.streamID = publishStreamId;
            hostFrame.top = topOffset;
            hostFrame.bottom = topOffset + imageH;
            hostFrame.left = 0;
            hostFrame.right = imageW;
            String msg = " { top : " + hostFrame.top + "  bottom: " + hostFrame.bottom + "  left:  " + hostFrame.left
                    + " right:  " + hostFrame.right + "  }";
            mixStreamInfos.add(hostFrame);
            liveLog("mix host stream id" + publishStreamId);
            for (String remoteStreamId : streamUidMap.keySet()) {
                ZegoMixStreamInfo remoteFrame = new ZegoMixStreamInfo();
                remoteFrame.streamID = remoteStreamId;
                remoteFrame.top = topOffset;
                remoteFrame.bottom = imageH + topOffset;
                remoteFrame.left = imageW;
                remoteFrame.right = 2 * imageW;
                mixStreamInfos.add(remoteFrame);
                msg = "mixStreamInfo2: { top : " + remoteFrame.top + "  bottom: " + remoteFrame.bottom + "  left:  "
                        + remoteFrame.left + " right:  " + remoteFrame.right + "  }";
                liveLog("mix remote stream id" + remoteStreamId);
            }
        } else if (mRoomType == 8 || mRoomType == 9) {
            // beam9d
            int canvasW = mMixWidth / 3;
            int canvasRow = Beam9DimensUtils.hostIndex / 3;
            int canvasCol = Beam9DimensUtils.hostIndex % 3;

            ZegoMixStreamInfo hostFrame = new ZegoMixStreamInfo();
            hostFrame.streamID = publishStreamId;
            hostFrame.top = 72 + canvasRow * (canvasW + 1);
            hostFrame.bottom = hostFrame.top + canvasW - 1;
            hostFrame.left = canvasCol * (canvasW + 1);
            hostFrame.right = hostFrame.left + canvasW - 1;
            mixStreamInfos.add(hostFrame);
            liveLog("doMixStream: mRemoteStreamidList.size:  " + streamUidMap.size() + "  ");

            // Only remotes known in mRemoteDataList and marked usable are placed; their cell comes
            // from their slot index converted by toPreviousIndex for the current nineBeammode,
            // then split into row and column as for the host.
            for (Map.Entry<String, String> entry : streamUidMap.entrySet()) {
                if (!mRemoteDataList.containsKey(entry.getValue()) || !mRemoteDataList.get(entry.getValue()).isCanUse()) {
                    continue;
                }

                int index = mRemoteDataList.get(entry.getValue()).getIndex();
                int count = Beam9DimensUtils.toPreviousIndex(nineBeammode, index);
                int row = count / 3;
                int col = count % 3;

                ZegoMixStreamInfo remoteFrame = new ZegoMixStreamInfo();
                remoteFrame.streamID = entry.getKey();
                remoteFrame.top = 72 + row * (canvasW + 1);
                remoteFrame.bottom = remoteFrame.top + canvasW - 1;
                remoteFrame.left = col * (canvasW + 1);
                remoteFrame.right = remoteFrame.left + canvasW - 1;
                mixStreamInfos.add(remoteFrame);
                liveLog("doMixStream: userInfo.: " + entry.getKey() + " index:" + count + "  mixStreamInfo bottom:  "
                        + remoteFrame.bottom + "  left: " + remoteFrame.left + "  right: " + remoteFrame.right + "  top: "
                        + remoteFrame.top);
            }
        } else if (mRoomType == 11 && mRemoteDataList.size() != 0) {
            // Room type 11 fills up to three slots: a full-canvas frame plus a bottom and a top
            // small frame. The write lock is held while mRemoteDataList is read and released
            // before the request is sent.
            mRemoteViewEnabledLock.writeLock().lock();
            // 没有远端占据 0 号位时由主播占大画面
            boolean onlyAnchor = true;

            // onlyAnchor ends false if any remote with a stream id holds slot index 0; in that
            // case a remote, not the host, takes the full canvas.
            for (Map.Entry<String, RemoteInfoData> entry : mRemoteDataList.entrySet()) {
                if (null != entry && null != entry.getValue() && !StringUtil.isEmpty(entry.getValue().getStreamId())) {
                    if (entry.getValue().getIndex() == 0) {
                        onlyAnchor = false;
                        break;
                    }
                }
            }

            ZegoMixStreamInfo topStreamInfo = null;
            ZegoMixStreamInfo bottomStreamInfo = null;
            ZegoMixStreamInfo mixStreamInfo = new ZegoMixStreamInfo();

            // state records what the loop found: 0 for no placed remote, 1 for a remote at index 0
            // or 2 with none at index 1, 2 once a remote at index 1 is seen. It stays at 2 after
            // that because the later branches skip the assignment when state > 0.
            int state = 0;
            for (Map.Entry<String, String> entry : streamUidMap.entrySet()) {
                String muti = "music doMixStream:  entry： " + entry.getKey() + "   getIndex:  "
                        + (null != mRemoteDataList.get(entry.getValue())
                                ? mRemoteDataList.get(entry.getValue()).getIndex() : -1);
                // A remote at index 0 fills the full-canvas frame; index 1 fills the bottom small
                // frame; index 2 fills the top small frame. Entries without data, uid or one of
                // these indexes are skipped.
                if (null != mRemoteDataList.get(entry.getValue())
                        && !StringUtil.isEmpty(mRemoteDataList.get(entry.getValue()).getUid())
                        && mRemoteDataList.get(entry.getValue()).getIndex() == 0) {
                    mixStreamInfo.streamID = entry.getKey();
                    mixStreamInfo.top = 0;
                    mixStreamInfo.bottom = VcallDimensUtils.bigImageH;
                    mixStreamInfo.left = 0;
                    mixStreamInfo.right = VcallDimensUtils.bigImageW;
                    if (state > 0) {
                        continue;
                    }
                } else if (null != mRemoteDataList.get(entry.getValue())
                        && !StringUtil.isEmpty(mRemoteDataList.get(entry.getValue()).getUid())
                        && mRemoteDataList.get(entry.getValue()).getIndex() == 1) {
                    bottomStreamInfo = new ZegoMixStreamInfo();
                    bottomStreamInfo.streamID = entry.getKey();
                    bottomStreamInfo.top = VcallDimensUtils.imageY;
                    bottomStreamInfo.bottom = bottomStreamInfo.top + VcallDimensUtils.imageH;
                    bottomStreamInfo.left = VcallDimensUtils.imageX;
                    bottomStreamInfo.right = bottomStreamInfo.left + VcallDimensUtils.imageW;
                    state = 2;
                    continue;
                } else if (null != mRemoteDataList.get(entry.getValue())
                        && !StringUtil.isEmpty(mRemoteDataList.get(entry.getValue()).getUid())
                        && mRemoteDataList.get(entry.getValue()).getIndex() == 2) {
                    topStreamInfo = new ZegoMixStreamInfo();
                    topStreamInfo.streamID = entry.getKey();
                    topStreamInfo.top = VcallDimensUtils.altHeight;
                    topStreamInfo.bottom = topStreamInfo.top + VcallDimensUtils.imageH;
                    topStreamInfo.left = VcallDimensUtils.imageX;
                    topStreamInfo.right = topStreamInfo.left + VcallDimensUtils.imageW;
                    if (state > 0) {
                        continue;
                    }
                } else {
                    continue;
                }
                state = 1;
            }

            // The host then takes whichever slot is free: full canvas when no remote holds index 0
            // or none was placed, bottom when state is 1, top when state is 2. E.g. remotes at 0
            // and 1 give state 2: remote 0 full, remote 1 bottom, host top.
            if (onlyAnchor || state <= 0) {
                mixStreamInfo = new ZegoMixStreamInfo();
                mixStreamInfo.streamID = publishStreamId;
                mixStreamInfo.top = 0;
                mixStreamInfo.bottom = VcallDimensUtils.bigImageH;
                mixStreamInfo.left = 0;
                mixStreamInfo.right = VcallDimensUtils.bigImageW;

            } else {
                if (state == 1) {
                    bottomStreamInfo = new ZegoMixStreamInfo();
                    bottomStreamInfo.streamID = publishStreamId;
                    bottomStreamInfo.top = VcallDimensUtils.imageY;
                    bottomStreamInfo.bottom = bottomStreamInfo.top + VcallDimensUtils.imageH;
                    bottomStreamInfo.left = VcallDimensUtils.imageX;
                    bottomStreamInfo.right = bottomStreamInfo.left + VcallDimensUtils.imageW;

                }

                // With state 2 this assignment replaces any top frame set for a remote at index 2
                // in the loop.
                if (state == 2) {
                    topStreamInfo = new ZegoMixStreamInfo();
                    topStreamInfo.streamID = publishStreamId;
                    topStreamInfo.top = VcallDimensUtils.altHeight;
                    topStreamInfo.bottom = topStreamInfo.top + VcallDimensUtils.imageH;
                    topStreamInfo.left = VcallDimensUtils.imageX;
                    topStreamInfo.right = topStreamInfo.left + VcallDimensUtils.imageW;

                }
            }
            String msg = "music doMixStream: mixStreamInfo" + mixStreamInfo.streamID;
            mixStreamInfos.add(mixStreamInfo);
            if (bottomStreamInfo != null) {
                msg = "music doMixStream: bottomStreamInfo" + bottomStreamInfo.streamID;
                mixStreamInfos.add(bottomStreamInfo);
            }
            if (topStreamInfo != null) {
                msg = "music doMixStream: topStreamInfo" + topStreamInfo.streamID;
                mixStreamInfos.add(topStreamInfo);
            }
            mRemoteViewEnabledLock.writeLock().unlock();
            msg = "music doMixStream: mRemoteStreamidList size" + streamUidMap.size();
            msg = "music doMixStream: mRemoteDataList size" + mRemoteDataList.size();
            msg = "music doMixStream: mMixStreamInfos size" + mixStreamInfos.size();

        } else {
            // Default layout: host fills the canvas. With exactly one remote entry, each mapped
            // stream goes to the small frame at imageY; otherwise the stream of mLastRemoteId goes
            // to the frame at altHeight and the rest to imageY.
            mRemoteViewEnabledLock.writeLock().lock();
            ZegoMixStreamInfo hostFrame = new ZegoMixStreamInfo();
            hostFrame.streamID = publishStreamId;
            hostFrame.top = 0;
            hostFrame.bottom = VcallDimensUtils.bigImageH;
            hostFrame.left = 0;
            hostFrame.right = VcallDimensUtils.bigImageW;
            mixStreamInfos.add(hostFrame);
            liveLog("setEncodeBitrate: one: height:" + (hostFrame.bottom - hostFrame.top) + " w:  " + (hostFrame.right - hostFrame.left));
            for (Map.Entry<String, String> entry : streamUidMap.entrySet()) {
                if (mRemoteDataList.size() == 1) {
                    ZegoMixStreamInfo remoteFrame = new ZegoMixStreamInfo();
                    remoteFrame.streamID = entry.getKey();
                    remoteFrame.top = VcallDimensUtils.imageY;
                    remoteFrame.bottom = remoteFrame.top + VcallDimensUtils.imageH;
                    remoteFrame.left = VcallDimensUtils.imageX;
                    remoteFrame.right = remoteFrame.left + VcallDimensUtils.imageW;
                    mixStreamInfos.add(remoteFrame);
                    liveLog("mix remote id:" + entry.getValue() + " stream id:" + entry.getKey());
                } else {
                    if (entry.getValue().equals(mLastRemoteId)) {
                        ZegoMixStreamInfo remoteFrame = new ZegoMixStreamInfo();
                        remoteFrame.streamID = entry.getKey();
                        remoteFrame.top = VcallDimensUtils.altHeight;
                        remoteFrame.bottom = remoteFrame.top + VcallDimensUtils.imageH;
                        remoteFrame.left = VcallDimensUtils.imageX;
                        remoteFrame.right = remoteFrame.left + VcallDimensUtils.imageW;
                        mixStreamInfos.add(remoteFrame);
                        liveLog("mix 1st remote id:" + entry.getValue() + " stream id:" + entry.getKey());
                    } else {
                        ZegoMixStreamInfo remoteFrame = new ZegoMixStreamInfo();
                        remoteFrame.streamID = entry.getKey();
                        remoteFrame.top = VcallDimensUtils.imageY;
                        remoteFrame.bottom = remoteFrame.top + VcallDimensUtils.imageH;
                        remoteFrame.left = VcallDimensUtils.imageX;
                        remoteFrame.right = remoteFrame.left + VcallDimensUtils.imageW;
                        mixStreamInfos.add(remoteFrame);
                        liveLog("mix 2nd remote id:" + entry.getValue() + " stream id:" + entry.getKey());
                    }
                }
            }
            mRemoteViewEnabledLock.writeLock().unlock();
        }
        // Copies the accumulated layout into the array form the mixer config expects.
        int mixStreamInfosLen = mixStreamInfos.size();
        ZegoMixStreamInfo[] inputStreamList = new ZegoMixStreamInfo[mixStreamInfosLen];
        for (int i = 0; i < mixStreamInfosLen; i++) {
            inputStreamList[i] = mixStreamInfos.get(i);
        }
        ZegoMixStreamConfig inputParam = new ZegoMixStreamConfig();
        // When the session is no longer working the request still goes out, but with no input
        // streams.
        if (isWorking()) {
            inputParam.inputStreamList = inputStreamList;
        } else {
            inputParam.inputStreamList = new ZegoMixStreamInfo[0];
        }

        // mOutputUrl may carry several targets separated by ";;;"; e.g. "a;;;b" yields two URL
        // outputs. Without a URL the output list is empty.
        if (mOutputUrl != null) {
            String[] split = mOutputUrl.split(";;;");
            inputParam.outputList = new ZegoMixStreamOutput[split.length];
            for (int i = 0; i < split.length; i++) {
                ZegoMixStreamOutput output = new ZegoMixStreamOutput();
                output.isUrl = true;
                output.target = split[i];
                inputParam.outputList[i] = output;
                liveLog("mix StreamOutput " + i + " " + inputParam.outputList[i].target);
            }
        } else {
            inputParam.outputList = new ZegoMixStreamOutput[0];
        }
        // Room types 8 and 9 use a different preset background image from the other room types.
        if (mRoomType == 8 || mRoomType == 9) {
            inputParam.outputBackgroundImage = "preset-id://calvatra-bg3";
        } else {
            inputParam.outputBackgroundImage = "preset-id://calvatra-bg";
        }
        inputParam.outputWidth = mMixWidth;
        inputParam.outputHeight = mMixHeight;
        // Fps is clamped up to at least 15, so an encode fps of 10 still mixes at 15; the bitrate
        // from getMixBitRate() is multiplied by 1000.
        inputParam.outputFps = mOutputFps >= 15 ? mOutputFps : 15;
        inputParam.outputBitrate = getMixBitRate() * 1000;
        liveLog("setEncodeBitrate: mix width:" + inputParam.outputWidth + " height:" + inputParam.outputHeight
                + " bitrate:" + inputParam.outputBitrate + " fps:" + inputParam.outputFps);
        // Cleared before sending so the next call does not append to this layout.
        mixStreamInfos.clear();

        // Collapses the task id into the return codes described for this method, which callers can
        // treat as 0 on success.
        int taskId = streamMixer.mixStreamEx(inputParam, roomId);
        if (taskId == 0) {
            taskId = -1111;
        }
        if (taskId > 0) {
            taskId = 0;
        }
        return taskId;
    }

    /**
     * Turns the latest publish statistics into a QAVQualityParam, tallies them into push report
     * buckets, min/max values and running totals, and posts the result to the background thread.
     */
    @Override
    public void parseQosAndReport() {
        QAVQualityParam qos = new QAVQualityParam();
        // packetLossRaw is a 0-255 value: vdp scales it to 0-30 and loss_rate to 0-10000, so 51
        // gives vdp 6 and loss_rate 2000. vss and ass are the bitrates times 2 * 1024 / 8, so 800
        // gives 204800.
        qos.vdp = packetLossRaw * 30 / 255;
        qos.vsp = (int) (videoFps * 2);
        qos.vss = (int) (videoBitrate * 2 * 1024 / 8);
        qos.ass = (int) (audioBitrate * 2 * 1024 / 8);
        qos.vas = qos.vss;
        qos.vap = qos.vsp;

        // EQoS
        qos.loss_rate = packetLossRaw * 10000 / 255;
        qos.zego_net_qul = quality;
        qos.server_ip = publishStreamId;
        qos.audio_bitrate = (int) audioBitrate;
        qos.video_bitrate = (int) videoBitrate;
        qos.video_fps = (int) videoFps;
        qos.video_width = videoWidth;
        qos.video_height = videoHeight;

        if (null != vcallReportPushData) {
            // Loss buckets are 0-100, 101-500, 501-1000 and above 1000 in loss_rate units; e.g.
            // raw 2 gives 78 and counts in bucket 0, raw 51 gives 2000 and counts in bucket 3.
            if (qos.loss_rate >= 0 && qos.loss_rate <= 100) {
                vcallReportPushData.setPushPktLostRate0(vcallReportPushData.getPushPktLostRate0() + 1);
            } else if (qos.loss_rate > 100 && qos.loss_rate <= 500) {
                vcallReportPushData.setPushPktLostRate1(vcallReportPushData.getPushPktLostRate1() + 1);
            } else if (qos.loss_rate > 500 && qos.loss_rate <= 1000) {
                vcallReportPushData.setPushPktLostRate2(vcallReportPushData.getPushPktLostRate2() + 1);
            } else if (qos.loss_rate > 1000) {
                vcallReportPushData.setPushPktLostRate3(vcallReportPushData.getPushPktLostRate3() + 1);
            }

            // Frame-rate buckets cover (0,6], (6,12], (12,18], (18,24] and above 24; an fps of
            // exactly 0 is counted in none of them.
            if (videoFps > 0 && videoFps <= 6) {
                vcallReportPushData.setPushFrameRate0(vcallReportPushData.getPushFrameRate0() + 1);
            } else if (videoFps > 6 && videoFps <= 12) {
                vcallReportPushData.setPushFrameRate1(vcallReportPushData.getPushFrameRate1() + 1);
            } else if (videoFps > 12 && videoFps <= 18) {
                vcallReportPushData.setPushFrameRate2(vcallReportPushData.getPushFrameRate2() + 1);
            } else if (videoFps > 18 && videoFps <= 24) {
                vcallReportPushData.setPushFrameRate3(vcallReportPushData.getPushFrameRate3() + 1);
            } else if (videoFps > 24) {
                vcallReportPushData.setPushFrameRate4(vcallReportPushData.getPushFrameRate4() + 1);
            }
            // The maximum is raised by any larger sample, and the minimum is written when it is
            // still zero or when the condition on its right holds; the audio pair below follows
            // the same pattern.
            if (videoBitrate > vcallReportPushData.getPush_video_bitrate_max()) {
                vcallReportPushData.setPush_video_bitrate_max((long) videoBitrate);
            }
            if (vcallReportPushData.getPush_video_bitrate_min() == 0
                    || vcallReportPushData.getPush_video_bitrate_min() > qos.vss) {
                vcallReportPushData.setPush_video_bitrate_min((long) videoBitrate);
            }

            if (audioBitrate > vcallReportPushData.getPush_audio_bitrate_max()) {
                vcallReportPushData.setPush_audio_bitrate_max((long) audioBitrate);
            }
            if (vcallReportPushData.getPush_audio_bitrate_min() == 0
                    || vcallReportPushData.getPush_audio_bitrate_min() > qos.ass) {
                vcallReportPushData.setPush_audio_bitrate_min((long) audioBitrate);
            }

            vcallReportPushData.setPush_video_mix_bitrate(getMixBitRate());
            vcallReportPushData.setPush_video_mix_resolution(mMixWidth + "x" + mMixHeight);
            vcallReportPushData.setPush_video_resolution(videoWidth + "x" + videoHeight);
            // Running totals of both bitrates grow with each sample, and timeCount records how
            // many samples were added.
            long at = vcallReportPushData.getPush_audio_bitrate_total();
            long vt = vcallReportPushData.getPush_video_bitrate_total();
            int tc = vcallReportPushData.getTimeCount();
            vcallReportPushData.setPush_video_bitrate_total(vt + (long) videoBitrate);
            vcallReportPushData.setPush_audio_bitrate_total(at + (long) audioBitrate);
            vcallReportPushData.setTimeCount(tc + 1);
        }
        // The same runnable object is reused, and setData swaps in the new sample before it is
        // posted again.
        if (qosAddRun == null) {
            qosAddRun = new QosAddRun(qos);
        } else {
            qosAddRun.setData(qos);
        }
        BackgroundThread.post(qosAddRun);
    }

    /**
     * Returns a fixed solution id per room type 8, 3 and 9, and a default id for every other room
     * type.
     */
    @Override
    public int getSolutionId() {
        int ret = 65536;
        if (mRoomType == 8) {
            ret = 2097152;
        } else if (mRoomType == 3) {
            ret = 131072;
        } else if (mRoomType == 9) {
            ret = 4194304;
        }
        return ret;
    }

    @Override
    public String getSolutionName() {
        return "ZegoLive_publish";
    }

    @Override
    public String getRoomId() {
        return roomId;
    }

    @Override
    public int getRoomType() {
        return mRoomType;
    }

    @Override
    public int getSupportLine() {
        return mSupportLine;
    }

    @Override
    public int getSDKtype() {
        return sdk_type;
    }

    @Override
    public void setUpliveUrl(String url) {
        super.setUpliveUrl(url);
    }

    @Override
    public MixturePictureParam getMixturePictureParam() {
        return VcallDimensUtils.buildMixturePictureParam();
    }

    /**
     * Payloads whose default-charset encoding is longer than 1000 bytes are dropped. Otherwise the
     * bytes go into a direct buffer that is flipped so the SDK reads from position 0 up to the
     * written length.
     */
    private void sendSideInfo(String topInfo) {
        if (topInfo.getBytes().length > 1000)// 1000字节
            return;
        ByteBuffer sendBuffer = ByteBuffer.allocateDirect(topInfo.getBytes().length);
        sendBuffer.put(topInfo.getBytes(), 0, topInfo.getBytes().length);
        sendBuffer.flip();
        mediaSideInfo.sendMediaSideInfo(sendBuffer, topInfo.getBytes().length, false, 0);
    }

    /**
     * Pushes a raw captured frame to the SDK capture client, preceded by a side-info message
     * carrying the current network time. The first call made before the video device exists only
     * fetches it, so that frame is lost.
     */
    @Override
    public void sendVideoFrameToSDK(byte[] data, int offset, int datalen, int width, int height, int rotation,
                                    int pixelFormat, long time) {
        if (videoDevice != null) {
            sendSideInfo("{\"et\":\"" + NetTimeHelper.now() + "\"}");
            ZegoVideoDevice device = videoDevice;
            ZegoVideoCaptureDevice.VideoCaptureFormat format = new ZegoVideoCaptureDevice.VideoCaptureFormat();
            format.width = width;
            format.height = height;
            // Plane strides assume a full-width luma plane and half-width chroma planes; a width
            // of 368 gives strides 368, 184 and 184.
            format.strides[0] = width;
            format.strides[1] = format.strides[2] = width / 2;
            format.rotation = rotation;
            // Only pixel formats 1 and 3 are passed through; a frame in any other format is
            // dropped after its side info has been sent.
            if (pixelFormat == 1) {
                format.pixel_format = 1;
            } else if (pixelFormat == 3) {
                format.pixel_format = 3;
            } else {
                return;
            }
            if (device.client != null) {
                device.client.onByteBufferFrameCaptured(data, datalen, format, time, 1000000000);
            }
        } else {
            videoDevice = ZegoApiManager.getInstance().getVideoDevice();
        }
    }

    /**
     * While paused with needChangeStatus, only the wanted state is stored and the mic is left
     * alone. While not paused, a repeat of the stored state does nothing. Otherwise the mic is
     * switched, and the state is stored only when not paused.
     */
    @Override
    public void setMuteOutput(boolean muted, boolean needChangeStatus) {
        liveLog("setMuteOutput mute:" + muted + " neadChangeStatus:" + needChangeStatus + " mIsPaused:" + mIsPaused);
        if (mIsPaused.get() && needChangeStatus) {
            mMuteOutput.set(muted);
            return;
        } else if (!mIsPaused.get() && mMuteOutput.get() == muted) {
            return;
        }
        if (liveRoom != null) {
            liveRoom.enableMic(!muted);
        }
        if (!mIsPaused.get()) {
            mMuteOutput.set(muted);
        }

        String msg = "setMuteOutput:   " + mMuteOutput.get();
    }

    /**
     * Registers a cross-room link: the user is put at slot index 1, the stream is mapped to the
     * user and played through the SDK with external rendering (never through the IJK players), and
     * the pk fields keep the ids for unlinkRoom.
     */
    @Override
    public void linkRoom(String roomId, String userId, String streamId, String mLinkRoomSei) {
        liveLog("linkRoom userid:" + userId + " streamID:" + streamId);
        // An existing entry is reused, so re-linking a known user overwrites its stream id and
        // slot and resets its callback flag, which lets onVideoFrame announce the user again.
        if (!mRemoteDataList.containsKey(userId)) {
            RemoteInfoData remoteInfoData = new RemoteInfoData();
            mRemoteDataList.put(userId, remoteInfoData);
        }
        mRemoteDataList.get(userId).setUid(userId);
        mRemoteDataList.get(userId).setStreamId(streamId);
        mRemoteDataList.get(userId).setCallBack(false);
        mRemoteDataList.get(userId).setIndex(1);// 连麦用户放到第二个位置
        streamUidMap.put(streamId, userId);
        if (liveRoom != null) {
            liveRoom.startPlayingStream(streamId, null);
            ZegoExternalVideoRender.enableVideoRender(true, streamId);
        }
        if (vcallReportPullData != null && vcallReportPullData.getOtherInfoForKey(userId) != null) {
            vcallReportPullData.getOtherInfoForKey(userId).setStartTS(System.currentTimeMillis());
        }
        this.pkRoomId = roomId;
        this.pkUserId = userId;
        this.pkStreamId = streamId;
    }

    /**
     * Undoes linkRoom using the stored pk ids: stops the stream, drops the user and stream
     * mapping, ends the remote view and reports pull data. A mix request is sent and the pk ids
     * cleared even when liveRoom is null.
     */
    @Override
    public void unlinkRoom() {
        liveLog("unlinkRoom");
        if (liveRoom != null) {
            liveRoom.stopPlayingStream(pkStreamId);
            mRemoteDataList.remove(pkUserId);
            streamUidMap.remove(pkStreamId);
            sendRemoteVideoEOS(pkUserId, 0);
            remoteVideoEnd(pkUserId);
            if (!StringUtil.isEmpty(pkUserId)) {
                if (null != vcallReportPullData) {
                    vcallReportPullData.setRole(mIsHost ? 1 : 0);
                }
                setVcallReportDataBaseInfo();
                VCallReporter.reportRemotePullData(pkUserId, vcallReportPullData, sdk_type);
                removeCacheForReport(pkUserId);
            }
            liveRoom.stopPlayingStream(pkStreamId);
        }
        mixStreamRequest(0, true);
        pkRoomId = null;
        pkUserId = null;
        pkStreamId = null;
    }

    @Override
    public String getStreamID() {
        return publishStreamId;
    }

    /**
     * Only records the host's stream and user; doLogin plays them if they are set by then, and
     * initMultiPlayManager passes hostID to the player manager it creates.
     */
    @Override
    public void startPlayOneStream(String streamID, String uid) {
        hostStreamID = streamID;
        hostID = uid;
    }

    @Override
    public void setCanSpeake(boolean canSpeake) {
        liveLog("setCanSpeake " + String.valueOf(canSpeake));
        if (liveRoom != null)
            liveRoom.enableSpeaker(canSpeake);
    }

    /**
     * Does nothing unless the user is a viewer. It drops IJK playback, creates a new publish
     * stream id, applies the encode config and starts publishing, and reports the new stream id.
     */
    @Override
    public void startBeam(final boolean isPreview) {
        liveLog("startBeam");
        if (mIsViewer) {
            if (multiPlayManager != null) {
                multiPlayManager.release();
            }
            publishStreamId = "s-" + myUserId() + "-" + System.currentTimeMillis();
            mIsViewer = false;
            ZegoApiManager.getInstance().applyAvConfig(avConfig);
            if (liveRoom != null) {
                mediaSideInfo.setMediaSideFlags(true, false, 1, 1, 0);
                liveRoom.startPublishing(publishStreamId, myUserId(), 0);
            }
            // After leaving IJK decoding every known remote is started again through the SDK,
            // because the IJK players were released above.
            if (isIJKDecode) {
                isIJKDecode = false;
                // 切换为 Zego 拉流后重新拉取所有远端流
                for (Map.Entry<String, RemoteInfoData> entry : mRemoteDataList.entrySet()) {
                    RemoteInfoData remoteInfoData = entry.getValue();
                    startRemoteStream(remoteInfoData.getUid(), remoteInfoData.getStreamId());
                }
            }
            startBeamForReport(publishStreamId, roomId);

            if (vcallReportPullData != null) {
                vcallReportPullData.setStreamID(publishStreamId);
            }
            liveLog("startBeam startPublishing mPublishStreamID" + publishStreamId);
        }
    }

    /**
     * Only acts for a publisher with a live room: stops publishing, removes all listeners, turns
     * the user back into a viewer and reports push data.
     */
    @Override
    public void stopBeam() {
        liveLog("stopBeam");
        if (!mIsViewer && liveRoom != null) {
            liveRoom.stopPublishing();
            stopBeamForReport();
            removeAllListener();
            liveLog("stopPublishing");
            mIsViewer = true;
            if (vcallReportPullData != null) {
                vcallReportPullData.setRole(mIsHost ? 1 : 0);
            }
            VCallReporter.reportPushData(vcallReportPushData);
        }
    }

    @Override
    public void switchRole(boolean isHost) {

    }

    /**
     * Applies encode size, bitrate, fps and minimum bitrate to the SDK. bitrate and
     * minVideoBitrate are multiplied by 1000, so 800 becomes 800000, and mOutputFps is shared with
     * doMixStream.
     */
    @Override
    public void setEncodeParams(final int dataWidth, final int dataHeight, final int outputWidth,
                                   final int outputHeight, final int bitrate, final int deprecatedFps, final int minVideoBitrate) {
        liveLog("setEncodeParams dataWidth:" + dataWidth + " dataHeight:" + dataHeight + " outputWidth:" + outputWidth
                + " outputHeight:" + outputHeight + " bitrate:" + bitrate + " minVideoBitrate:" + minVideoBitrate);
        avConfig.setVideoBitrate(bitrate * 1000);
        avConfig.setVideoEncodeResolution(outputWidth, outputHeight);
        avConfig.setVideoCaptureResolution(dataWidth, dataHeight);
        avConfig.setVideoFPS(deprecatedFps);
        mOutputFps = deprecatedFps;
        ZegoApiManager.getInstance().applyAvConfig(avConfig);
        videoWidth = outputWidth;
        videoHeight = outputHeight;
        this.minVideoBitrate = minVideoBitrate;
        if (vcallReportPushData != null) {
            vcallReportPushData.setPush_min_bitrate(minVideoBitrate);
        }
        // A minimum of zero still sets traffic control; only a negative value skips it.
        if (minVideoBitrate >= 0 && liveRoom != null) {
            liveRoom.setMinVideoBitrateForTrafficControl(this.minVideoBitrate * 1000, 1);
        }

        // A host outside room type 6 requests a new mix so the mixed output follows the changed
        // settings.
        if (mIsHost && liveRoom != null && this.getRoomType() != 6) {
            mixStreamRequest(0, true);
        }
    }

    @Override
    public void setMinVideoBitrate(int bitrate) {
        liveLog("setMinVideoBitrate " + bitrate);
        minVideoBitrate = bitrate;
    }

    /**
     * Besides the base class update, the canvas size shared by the VcallDimensUtils layouts is
     * changed only for a host outside the nine-grid room types 8 and 9.
     */
    @Override
    public void setMixBitrate(int mixBitrate, int width, int height) {
        super.setMixBitrate(mixBitrate, width, height);
        if (mRoomType != 8 && mRoomType != 9 && mIsHost) {
            VcallDimensUtils.setCanvasSize(width, height);
            liveLog(VcallDimensUtils.describeMixSize());
        }
    }

    /**
     * Forwards an accepted texture frame to the SDK while the session is working, with its own
     * side-info message; the timestamp is divided by 1000000, so 5000000000 becomes 5000.
     */
    @Override
    public boolean onTextureFrameCaptured(int width, int height, final int textureID1, float[] mvp, final long time) {
        if (!super.onTextureFrameCaptured(width, height, textureID1, mvp, time)) {
            return false;
        }

        if (isWorking()) {
            if (videoDevice != null) {
                sendSideInfo("{\"et\":\"" + NetTimeHelper.now() + "\"}");
                ZegoVideoDevice device = videoDevice;
                if (device.client != null) {
                    device.client.onTextureCaptured(textureID1, width, height, time / 1000000);
                }
            } else {
                videoDevice = ZegoApiManager.getInstance().getVideoDevice();
            }
        }
        return true;
    }

    /**
     * Only takes effect if set before doLogin, which turns it into the prefer_play_ultra_source
     * setting.
     */
    @Override
    public void setPullStreamFromServer(boolean isServerStream) {
        liveLog("setPullStreamFromServer " + String.valueOf(isServerStream));
        pullStreamFromServer = isServerStream;
    }

    /**
     * Starts pulling a remote user's stream while the session is working and the uid is not empty:
     * records play and report data, registers the user at slot index 1 if new, maps the stream and
     * starts it on the current decode path.
     */
    @Override
    public void playOnStreamId(String uid, String streamId) {
        super.playOnStreamId(uid, streamId);
        liveLog("playOnStreamId " + streamId + " uid : " + uid);
        if (!isWorking() || StringUtil.isEmpty(uid)) {
            return;
        }
        VcallPlayData data = new VcallPlayData();
        data.uid = uid;
        data.streamId = streamId;
        mVcallPlayData.put(uid, data);
        if (vcallReportPullData != null && vcallReportPullData.getOtherInfoForKey(uid) != null) {
            vcallReportPullData.getOtherInfoForKey(uid).setBeamUserID(uid);
            vcallReportPullData.getOtherInfoForKey(uid).setStreamID(streamId);
            vcallReportPullData.getOtherInfoForKey(uid).setStartTS(System.currentTimeMillis());
        }

        // A user already known keeps their existing slot index; only the stream mapping below is
        // refreshed for them.
        if (!mRemoteDataList.containsKey(uid)) {
            RemoteInfoData remoteInfoData = new RemoteInfoData();
            remoteInfoData.setStreamId(streamId);
            remoteInfoData.setUid(uid);
            remoteInfoData.setCallBack(false);
            remoteInfoData.setIndex(1);// 连麦用户放到第二个位置
            mRemoteDataList.put(uid, remoteInfoData);
        }
        streamUidMap.put(streamId, uid);

        startRemoteStream(uid, streamId);

        // A viewer in room type 6 or 3 also sends the blank placeholder frame for the user's slot,
        // as setRemoteIndex does.
        if (mIsViewer && (this.getRoomType() == 6 || this.getRoomType() == 3)) {

            I420Frame i420Frame = new I420Frame();
            int nullVideoAlphaWidth = 160;
            int nullVideoAlphaHeight = 160;

            i420Frame.width(nullVideoAlphaWidth);
            i420Frame.height(nullVideoAlphaHeight);

            byte[] im = new byte[nullVideoAlphaWidth * nullVideoAlphaHeight * 4];// rgba格式
            i420Frame.update(im);
            i420Frame.semiPlanar(false);
            i420Frame.rotationDegrees(180);
            i420Frame.timeStamp(0);
            i420Frame.index(mRemoteDataList.get(uid).getIndex());
            i420Frame.id(uid);
            i420Frame.format(4);
            sendToCameraEncoder2RemoteVideo(i420Frame);
        }
    }

    /**
     * Reverse of playOnStreamId: stops the stream on its decode path, removes the user and stream
     * mapping, ends the remote view and reports and clears the user's pull data. The pk ids are
     * cleared whenever the session is working.
     */
    @Override
    public void stopOnStreamId(String uid, String streamId) {
        super.stopOnStreamId(uid, streamId);
        liveLog("stopOnStreamId " + streamId + " uid : " + uid);
        if (!isWorking()) {
            return;
        }
        if (liveRoom != null) {
            stopRemoteStream(uid, streamId);
            mRemoteDataList.remove(uid);// 移除连麦者
            streamUidMap.remove(streamId);
            sendRemoteVideoEOS(uid, 0);
            remoteVideoEnd(uid);
            if (!StringUtil.isEmpty(uid)) {
                if (vcallReportPullData != null) {
                    vcallReportPullData.setRole(mIsHost ? 1 : 0);
                }
                setVcallReportDataBaseInfo();
                VCallReporter.reportRemotePullData(uid, vcallReportPullData, sdk_type);
                removeCacheForReport(uid);
            }
        }
        pkRoomId = null;
        pkUserId = null;
        pkStreamId = null;
    }

    @Override
    public int getAgentId() {
        return 0;
    }

    /**
     * Picks the decode path: with isIJKDecode the player manager is created if needed and plays by
     * uid; otherwise the SDK plays the stream id and renders it externally, which later reaches
     * dispatchRemoteVideoFrame.
     */
    void startRemoteStream(String uid, String streamID) {
        liveLog("startRemoteStream uid:" + uid + " streamId:" + streamID);
        if (isIJKDecode) {
            initMultiPlayManager();
            multiPlayManager.startPlayStream(uid, streamID);
        } else if (liveRoom != null) {
            liveRoom.startPlayingStream(streamID, null);

            ZegoExternalVideoRender.enableVideoRender(true, streamID);
        }
    }

    /**
     * Stops by uid on the IJK path and by stream id on the SDK path, matching how
     * startRemoteStream started each kind.
     */
    final void stopRemoteStream(String uid, String streamID) {
        liveLog("stopRemoteStream uid:" + uid + " streamId:" + streamID);
        if (multiPlayManager != null && isIJKDecode) {
            multiPlayManager.stopPlayStream(uid);
        } else if (liveRoom != null) {
            liveRoom.stopPlayingStream(streamID);
        }
    }

    /**
     * Builds the manager once and wires frames, audio and quality back into this object; later
     * calls keep the first instance and the hostID it was given.
     */
    private void initMultiPlayManager() {
        if (multiPlayManager == null) {
            multiPlayManager = new MultiPlayManager(sdk_type, hostID, myUserId(), CommonConflict.isTestEnv);
            multiPlayManager.videoOutputListener = this;
            multiPlayManager.frameProcessor = this.audioSampler;
            multiPlayManager.qualityListener = this;
        }
    }

    /**
     * Handles a quality update from an IJK player: it posts a playing tick to the delegate on
     * every update, and the update is folded into the per-user pull statistics only once in every
     * six calls.
     */
    @Override
    public final void onQualityUpdate(String uid, final PlayStreamQuality qualityUpdateInfo) {
        if (!isWorking()) {
            return;
        }
        if (vcallReportPullData != null && qualityUpdateInfo != null) {
            final VcallReportDataForOther reportData = vcallReportPullData.getOtherInfoForKey(uid);
            if (reportData != null) {
                postCommand(new Runnable() {
                    @Override
                    public void run() {
                        if (mDelegate != null) {
                            mDelegate.onPlayerPlayingTick(reportData.getBeamUserID(), reportData.getStreamID(),
                                    qualityUpdateInfo.playTime);
                        }
                    }
                });

                // EQoS limit frequency
                int staNum = reportData.getStatisticsNum();
                liveLog("onPlayQuality staNum: " + staNum + "   streamID:" + reportData.getStreamID() + " quality:"
                        + qualityUpdateInfo.quality + " videoFPS:" + qualityUpdateInfo.videoFps + " videoBitrate:"
                        + qualityUpdateInfo.videoBitrate + "  Thread:  " + Thread.currentThread());
                // statisticsNum counts 0 to 5 across updates; at 5 the sample is recorded and the
                // count reset to 0, so samples are taken at the 6th, 12th and later updates.
                if (staNum == 5) {
                    // 收集统计信息。用于VCallReporter上报
                    VcallReportDataForOther dataForOther = vcallReportPullData.getOtherInfoForKey(reportData
                            .getBeamUserID());
                    if (null != dataForOther) {
                        int totalNum = dataForOther.getTotalNum();
                        // The minimum fields are filled when they are still zero, maxima are
                        // raised by any larger sample, and totals with totalNum give running sums
                        // and a sample count.
                        if (0 == dataForOther.getPullAudioBitrateMin()) {
                            dataForOther.setPullAudioBitrateMin(qualityUpdateInfo.audioBitrate);
                        }
                        if (qualityUpdateInfo.audioBitrate > dataForOther.getPullAudioBitrateMax()) {
                            dataForOther.setPullAudioBitrateMax(qualityUpdateInfo.audioBitrate);
                        }
                        if (0 == dataForOther.getPullVideoBitrateMin()) {
                            dataForOther.setPullVideoBitrateMin(qualityUpdateInfo.videoBitrate);
                        }
                        if (qualityUpdateInfo.videoBitrate > dataForOther.getPullVideoBitrateMax()) {
                            dataForOther.setPullVideoBitrateMax(qualityUpdateInfo.videoBitrate);
                        }

                        dataForOther.setPullAudiobitrateTotal(dataForOther.getPullAudiobitrateTotal()
                                + qualityUpdateInfo.audioBitrate);
                        dataForOther.setPullVideobitrateTotal(dataForOther.getPullVideobitrateTotal()
                                + qualityUpdateInfo.videoBitrate);

                        totalNum++;
                        dataForOther.setTotalNum(totalNum);
                        dataForOther.setStatisticsNum(0);
                        // packetLoss is a 0-255 value; e.g. 10 gives about 0.039 and lands in the
                        // 1%-5% bucket, and 30 gives about 0.118 and lands in the above-10%
                        // bucket.
                        float v = qualityUpdateInfo.packetLoss / 255F;
                        if (v <= 0.01F) {
                            dataForOther.setPullPktLostRate0(dataForOther.getPullPktLostRate0() + 1);
                        } else if (v <= 0.05F && v > 0.01F) {
                            dataForOther.setPullPktLostRate1(dataForOther.getPullPktLostRate1() + 1);
                        } else if (v <= 0.1F && v > 0.05F) {
                            dataForOther.setPullPktLostRate2(dataForOther.getPullPktLostRate2() + 1);
                        } else if (v > 0.1F) {
                            dataForOther.setPullPktLostRate3(dataForOther.getPullPktLostRate3() + 1);
                        }
                    }
                } else {
                    VcallReportDataForOther dataForOther = vcallReportPullData.getOtherInfoForKey(reportData
                            .getBeamUserID());
                    if (null != dataForOther) {
                        ++staNum;
                        dataForOther.setStatisticsNum(staNum);
                    }
                }
            }
        }
    }

    /**
     * Common entry for decoded remote frames from both decode paths. It drops frames from unknown
     * users and announces each user once on the first frame. A viewer's pending init callback
     * completes on the first frame, and every frame is then forwarded to the remote video encoder
     * path.
     */
    @Override
    public final void onVideoFrame(final I420Frame frame) {
        if (!isWorking()) {
            return;
        }
        final String uid = frame.id();
        if (!mRemoteDataList.containsKey(uid)) {
            liveLog("mRemoteViewEnabled no containsKey");
            return;
        }

        // While reporting is on, each frame marks the user's first frame as seen and refreshes the
        // count of pulled streams.
        if (isReport.get()) {
            if (mVcallPlayData.containsKey(uid)) {
                mVcallPlayData.get(uid).isFirstFrame = true;
            }
            if (vcallReportPullData != null) {
                vcallReportPullData.setPulledStreamCount(getPlayRealNum());
            }
        }
        // The callBack flag, set after the posts below, makes sure remoteVideoBegin and remoteAdd
        // run only once per user until the flag is reset.
        if (mDelegate != null && null != mRemoteDataList.get(uid) && !mRemoteDataList.get(uid).isCallBack()) {
            postCommand(new Runnable() {
                @Override
                public void run() {
                    liveLog("ready  start :  " + uid);
                    remoteVideoBegin(uid);
                    int t = mRoomType;
                    remoteAdd(uid, frame.width(), frame.height());
                    // A new remote view triggers a new mix unless it is the preview user or room
                    // type 6; room type 6 is mixed only by explicit doMixStream calls.
                    if (uid != null && !uid.equals(mRemotePreviewId) && getRoomType() != 6) {// 通知混流
                        mixStreamRequest(0, true);
                    }
                }
            });
            if (!mIsHost) {
                postCommand(new Runnable() {
                    @Override
                    public void run() {
                        remoteVideoBegin(myUserId());
                    }
                });
            }
            mRemoteDataList.get(uid).setCallBack(true);
        }

        // mInitLiveCallback is cleared after the call, so a viewer's init callback fires on at
        // most one frame.
        if (!mIsHost && mInitLiveCallback != null) {
            callActionCallback(mInitLiveCallback, true, 0, null);
            mInitLiveCallback = null;
        }
        sendToCameraEncoder2RemoteVideo(frame);
    }

    /**
     * Connects every existing IJK player's audio output to the manager and restarts its mix task;
     * stopAudioCallback reverses both steps and marks the manager released.
     */
    @Override
    public void startAudioCallback() {
        if (multiPlayManager != null) {
            for (MultiPlayer player : multiPlayManager.players.values()) {
                player.setAudioOutputListener(multiPlayManager);
            }
            multiPlayManager.released = false;
            if (multiPlayManager.handler != null) {
                multiPlayManager.handler.post(multiPlayManager.mixTask);
            }
        }
    }

    @Override
    public void stopAudioCallback() {
        if (multiPlayManager != null) {
            for (MultiPlayer player : multiPlayManager.players.values()) {
                player.setAudioOutputListener(null);
            }
            multiPlayManager.released = true;
            if (multiPlayManager.handler != null) {
                multiPlayManager.handler.removeCallbacks(multiPlayManager.mixTask);
            }
        }
    }

    /**
     * Sets up the SDK in ZegoApiManager, logs into the room and installs callbacks. Publishing
     * starts only inside the login completion, while a pre-set host stream is played right away. A
     * viewer gets success before login finishes; the host gets its result from the completion
     * callback.
     */
    @Override
    public void doLogin(final CommonIMLive.IMLiveActionCallback callback) {
        liveLog("login. uid = " + myUserId());
        // Texture input comes from local config for hosts and from cloud config for audiences, and
        // is passed to the capture factory below.
        if (mIsHost) {
            isTexture = LiveConfig.getInstance().isZegoTextureInputOpen();
        } else {
            isTexture = CloudConfigDefine.isSectionZegoAudienceTex();
        }

        // User, test environment, external render and capture, and retry settings are applied
        // before initSDK so the SDK starts with them.
        ZegoApiManager manager = ZegoApiManager.getInstance();
        VCallContextHelper.getInstance();
        VCallContextHelper.getInstance();
        byte[] signKey = VCallContextHelper.getPayload();
        String userId = myUserId();
        boolean textureInput = isTexture;
        manager.appId = ZEGO_APP_ID;
        manager.signKey = signKey;
        ZegoLiveRoom.setUser(userId, userId);
        if (manager.testEnv) {
            ZegoLiveRoom.setTestEnv(true);
        }
        if (manager.externalRender) {
            ZegoExternalVideoRender.enableExternalRender(true, VideoExternalRenderType.DECODE_RGB_SERIES);
        }
        if (manager.externalCapture) {
            manager.captureFactory = new ZegoVideoCaptureFactory(textureInput);
            ZegoExternalVideoCapture.setVideoCaptureFactory(manager.captureFactory, 0);
            ZegoExternalVideoRender.setVideoRenderType(VideoRenderType.VIDEO_RENDER_TYPE_RGB);
        }
        ZegoLiveRoom.setConfig("av_retry_time=" + manager.retryTime);
        ZegoLiveRoom.setConfig("room_retry_time=" + manager.retryTime);
        // A failed init only shows a toast; the rest of the method, including loginRoom, still
        // runs.
        if (!manager.liveRoom.initSDK(ZEGO_APP_ID, signKey, context)) {
            Toast.makeText(context, "Zego SDK初始化失败!", Toast.LENGTH_LONG).show();
        } else {
            // 这些机型不使用硬件编码
            if (Build.BRAND.equals("HUAWEI") || Build.BRAND.equals("HONOR") || Build.MODEL.equalsIgnoreCase("XT1079")
                    || Build.MODEL.equalsIgnoreCase("SM-G9250") || Build.MODEL.equalsIgnoreCase("ZTE BV0720")
                    || Build.MODEL.equalsIgnoreCase("MI 9")) {
                // Devices matching the listed brands and models are forced to software encoding.
                manager.hardwareEncode = false;
            }
            // 硬件编码与码率控制互斥
            boolean hardwareEncode = manager.hardwareEncode;
            // Hardware encoding and rate control are not used together: when both are on, rate
            // control is turned off, so hardware encoding wins.
            if (hardwareEncode && manager.rateControl) {
                manager.rateControl = false;
                manager.liveRoom.enableRateControl(false);
            }
            manager.hardwareEncode = hardwareEncode;
            ZegoLiveRoom.requireHardwareEncoder(hardwareEncode);
            ZegoLiveRoom.requireHardwareDecoder(manager.hardwareDecode);
            boolean rateControl = manager.rateControl;
            if (rateControl && manager.hardwareEncode) {
                manager.hardwareEncode = false;
                ZegoLiveRoom.requireHardwareEncoder(false);
            }
            manager.rateControl = rateControl;
            manager.liveRoom.enableRateControl(rateControl);
        }

        // currTs1 is taken after SDK setup, so the reported sdkInitTime covers the login request,
        // callback setup and host pre-play rather than initSDK itself.
        long currTs1 = System.currentTimeMillis();
        final long beginTs = System.currentTimeMillis();
        liveRoom = ZegoApiManager.getInstance().liveRoom;
        videoDevice = ZegoApiManager.getInstance().getVideoDevice();
        // The report records stream source 2 for IJK decoding, otherwise the same 1 or 0 passed to
        // the SDK.
        int streamSource = pullStreamFromServer ? 1 : 0;
        ZegoLiveRoom.setConfig("prefer_play_ultra_source=" + streamSource);
        if (vcallReportPullData != null) {
            vcallReportPullData.setStreamSource(isIJKDecode ? 2 : streamSource);
        }
        setVcallReportDataBaseInfo();
        int myRole = mIsHost ? 1 : 2;
        // Only non-viewers get a publish stream id here; it is published once login succeeds.
        if (!mIsViewer) {
            publishStreamId = "s-" + myUserId() + "-" + System.currentTimeMillis();
        }

        liveRoom.loginRoom(roomId, roomId, myRole, new IZegoLoginCompletionCallback() {
            @Override
            public void onLoginCompletion(int errorCode, ZegoStreamInfo[] zegoStreamInfos) {
                long costTs = System.currentTimeMillis() - beginTs;
                liveLog("login onLoginCompletion  errorCode:" + errorCode + " cost:" + costTs);
                if (errorCode == 0) {
                    // Streams already in the room are only recorded and mapped here; playing them
                    // is left to playOnStreamId and the other start paths.
                    addRemoteStreams(zegoStreamInfos);
                    if (getRoomType() == 6) {
                        postCommand(new Runnable() {
                            @Override
                            public void run() {
                                remoteVideoBegin(myUserId());
                            }
                        });
                    }
                    // Publishing waits for a successful login; a failed login neither publishes
                    // nor starts push reporting.
                    if (!mIsViewer && liveRoom != null) {
                        mediaSideInfo.setMediaSideFlags(true, false, 1, 1, 0);
                        boolean ret = liveRoom.startPublishing(publishStreamId, myUserId(), 0);
                        liveLog("startPublishing " + ret);
                        startBeamForReport(publishStreamId, roomId);
                        if (vcallReportPullData != null) {
                            vcallReportPullData.setStreamID(publishStreamId);
                        }
                        liveLog("login. 主播 streamID = " + publishStreamId);
                    }
                    // 进入房间成功时，将当前静音状态告知SDK
                    if (mMuteOutput.get()) {
                        setMuteOutput(true, false);
                    }
                    if (mIsHost) {
                        callActionCallback(callback, true, 0, null);
                    }
                    // A host with output URLs asks for a first mix as soon as it is in the room.
                    if (mOutputUrl != null && !mOutputUrl.isEmpty() && mIsHost) {
                        mixStreamRequest(0, true);
                    }
                } else {
                    callActionCallback(callback, false, 0, null);
                }
            }
        });
        // Streams that join or leave the room after login are played or torn down there.
        liveRoom.setZegoRoomCallback(new ZegoLiveRoomCallback(this));
        ZegoExternalVideoRender.setVideoRenderCallback(new ExternelVideoRenderCallback() {
            @Override
            public boolean allocateDirectByteBuffer(final int size, final String streamId) {
                // Returns true without allocating anything.
                return true;
            }

            @Override
            public int dispatchRemoteVideoFrame(I420Frame i420Frame) {
                // Decoded remote frames from the SDK take the same path as IJK-decoded frames,
                // which name their user: the SDK's name the stream, whose user streamUidMap gives.
                String uid = streamUidMap.get(i420Frame.id());
                if (uid != null) {
                    i420Frame.id(uid);
                }
                ZegoLive.this.onVideoFrame(i420Frame);
                return 0;
            }

        });
        // Each captured audio buffer is wrapped without copying into the shared PCM frame, stamped
        // with the current time and pushed into audioSampler.
        liveRoom.setZegoAudioRecordCallback(new IZegoAudioRecordCallback2() {
            @Override
            public void onAudioRecordCallback(byte[] data, int sampleRate, int numberOfChannels, int bitDepth, int type) {
                audioPcmFrame.update(sampleRate, numberOfChannels, bitDepth, ByteBuffer.wrap(data));
                audioPcmFrame.timeStamp(System.currentTimeMillis());
                audioPcmFrame.lengthInByte(data.length);
                audioSampler.process(audioPcmFrame);
            }
        });
        // Player callbacks only log play state changes; quality and size updates from the SDK are
        // ignored here.
        liveRoom.setZegoLivePlayerCallback(new IZegoLivePlayerCallback() {
            @Override
            public void onPlayStateUpdate(int errorCode, String streamID) {
                liveLog("onPlayStateUpdate errcode " + errorCode);
            }

            @Override
            public void onPlayQualityUpdate(String streamID, ZegoPlayStreamQuality zegoStreamQuality) {

            }

            @Override
            public void onInviteJoinLiveRequest(int seq, String fromUserID, String fromUserName, String roomID) {

            }

            @Override
            public void onRecvEndJoinLiveCommand(String fromUserID, String fromUserName, String roomID) {

            }

            @Override
            public void onVideoSizeChangedTo(String streamID, int width, int height) {

            }
        });

        // A host stream set earlier by startPlayOneStream is played right away and registered with
        // no slot index set, so reports and frame routing can find it.
        if (!StringUtil.isEmpty(hostStreamID) && liveRoom != null) {
            liveLog("init startPlayingStream hostStreamID" + hostStreamID);

            startRemoteStream(hostID, hostStreamID);

            // 主播的信息添加到mRemoteDataList
            if (!StringUtil.isEmpty(hostID) && mRemoteDataList != null) {
                RemoteInfoData remoteInfoData = new RemoteInfoData();
                remoteInfoData.setStreamId(hostStreamID);
                remoteInfoData.setUid(hostID);
                remoteInfoData.setCallBack(false);
                mRemoteDataList.put(hostID, remoteInfoData);
            }
            if (!StringUtil.isEmpty(hostStreamID) && !StringUtil.isEmpty(hostID) && streamUidMap != null) {
                streamUidMap.put(hostStreamID, hostID);
            }
            if (vcallReportPullData != null && vcallReportPullData.getOtherInfoForKey(hostID) != null) {
                vcallReportPullData.getOtherInfoForKey(hostID).setBeamUserID(hostID);
                vcallReportPullData.getOtherInfoForKey(hostID).setStreamID(hostStreamID);
                vcallReportPullData.getOtherInfoForKey(hostID).setStartTS(System.currentTimeMillis());
            }
        }
        long currTs2 = System.currentTimeMillis();
        if (vcallReportPullData != null) {
            vcallReportPullData.setSdkInitTime(currTs2 - currTs1);
        }
        liveLog("login. end");
        // A viewer's success is reported here without waiting for login. The host's success, and
        // a failed login for either, come from onLoginCompletion.
        if (!mIsHost) {// 观众端执行此历程
            callActionCallback(callback, true, 0, null);
        }
        // Starts the periodic QoS query one second after login on the main looper; doUninitLive
        // removes it.
        handler.postDelayed(mQosQueryRunnable, 1000);
    }

    /**
     * Null or empty input is ignored. A repeated stream id overwrites its map entry but is
     * appended to remoteStreamInfos again.
     */
    void addRemoteStreams(ZegoStreamInfo[] infos) {
        if (infos != null && infos.length > 0) {
            for (ZegoStreamInfo info : infos) {
                liveLog("remote uid:" + info.userID + " streamID:" + info.streamID);
                remoteStreamInfos.add(info);
                streamUidMap.put(info.streamID, info.userID);
            }
        }
    }

    /**
     * Same value as the threshold that moves the sound states to 2 in startSoundMonitor.
     */
    @Override
    public int getVolumeBaseLine() {
        return 5;
    }
}
