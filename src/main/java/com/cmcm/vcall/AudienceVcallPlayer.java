/*
 * Drives an audience-side live call player around a BeamClient and reports progress to player and
 * loading callbacks. setViewContext must supply the activity and container before init, because
 * init passes them into the client it builds or re-initializes. startPlay then starts the stream
 * and records the start time used for first-frame and play-duration reports. startBeam hands
 * engine events to an outside callback and stopBeam takes them back. The engine's ready, error,
 * tick and disconnect events then move playState, which ends at 3 once video is ready and at -1 on
 * error. releasePlayer stops the client and clears every reference.
 */
package com.cmcm.vcall;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.cm.common.common.DimenUtils;
import com.cm.common.util.LiveConfig;
import com.cmcm.kewlplayer.IKewlPlayerCallback;
import com.cmcm.kewlplayer.IKewlPlayerLoadingCallback;
import com.cmcm.kewlplayer.KewlPlayerVideoPlayStats;
import com.cmcm.user.account.AccountManager;
import com.cmcm.vcall.dimensutils.Beam9DimensUtils;
import com.cmcm.vcall.dimensutils.VcallDimensUtils;
import com.ralviria.recordlib.service.core.BeamClient;
import com.ralviria.recordlib.service.model.base.Processor;
import com.ralviria.recordlib.service.model.processor.CommonIMLive;
import com.ralviria.recordlib.service.util.KewlLiveLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AudienceVcallPlayer implements VCall.IVCallCallback {

    /**
     * Static and shared by all players: init sets it for supported SDK types, and any player's
     * releasePlayer clears it, so it reflects the most recent of those calls.
     */
    public static boolean initialized = false;

    // -1 error, 0 none, 1 initialized, 2 prepared, 3 played
    public int playState = 0;
    public CommonIMLive imLive;
    public BeamClient beamClient;
    /**
     * Receives the uid whose video became ready, and is set directly by callers. releasePlayer
     * clears it.
     */
    public RemoteVideoPlayCallBack remoteVideoCallBack;
    private RemoteAudioCallBack remoteAudioCallBack = null;
    private IKewlPlayerCallback playerCallback;
    private IKewlPlayerLoadingCallback loadingCallback;
    private Activity activity;
    private int roomType = 0;
    private ViewGroup viewContainer;

    /**
     * Static map from an id to a stored player; takeInstance removes an entry as it reads it, so
     * each stored entry can be taken only once.
     */
    public static Map<String, Object> instances = new HashMap<String, Object>();
    public KewlPlayerVideoPlayStats playStats = new KewlPlayerVideoPlayStats();
    private long startTime = 0;
    private String hostId;
    /**
     * Number of consecutive zero-bitrate host ticks that triggers a timeout error in
     * onPlayingTick; a value of 0 turns that check off.
     */
    private int timeoutLimit = 0;
    /**
     * Counts consecutive zero-bitrate host ticks; it is reset by any non-zero tick, after an error
     * is reported, and in releasePlayer.
     */
    private int retryCount = 0;
    /**
     * Uids whose video has become ready, appended without a duplicate check; switchRoomType trims
     * it to the host.
     */
    public List<String> playedUserList = new ArrayList<>();

    public static interface RemoteVideoPlayCallBack {
        public void onVideoReady(String UID);
    }

    public static interface RemoteAudioCallBack {
        public void onAudioLevel(String UID, int status, int level);
    }

    /**
     * Plain holder for init parameters; its toString leaves out streamMode and streamUrl.
     */
    public static class InitPlayConfig {
        public String roomId;
        public int roomType;    //房间类型
        public int sdkType;
        public String vid;
        public String hostId;
        public boolean isPullServer;    //是使用推流服务器URL还是拉流服务器URL
        public int streamMode;
        public int isIJKDecode; //是否使用IJK解码
        public String streamUrl;
        public boolean isViewer;

        @Override
        public String toString() {
            return "InitPlayConfig{" +
                    "roomID='" + roomId + '\'' +
                    ", roomType=" + roomType +
                    ", sdkType=" + sdkType +
                    ", vid='" + vid + '\'' +
                    ", hostId='" + hostId + '\'' +
                    ", isPullServer=" + isPullServer +
                    ", isIJKDecode=" + isIJKDecode +
                    ", isViewer=" + isViewer +
                    '}';
        }
    }

    /**
     * Negative codes passed to the player callback's onPlayerError by onPlayingTick and
     * onRoomDisconnect.
     */
    public static int ERROR_PLAYER_INIT = -10013;
    public static int ERROR_PLAY_TIMEOUT = -10011;
    public static int ERROR_ROOM_ENTER = -10012;
    public static int ERROR_ROOM_DISCONNECT = -10021;
    public static int ERROR_PULL_STREAM = -10014;

    public static String TAG = "AudienceVcallPlayer";

    /**
     * Read when the player is constructed; setPlayIndex compares against it to decide whether an
     * index is local or remote.
     */
    private String selfUid = AccountManager.getInstance().getAccountId();

    public static void log(String str) {
        KewlLiveLogger.log(TAG, "  log:   " + str);
    }

    /**
     * Returns null when no entry exists for the id. A stored value of another type fails the cast
     * with ClassCastException after it has already been removed.
     */
    public static AudienceVcallPlayer takeInstance(String uiid) {
        Object result = instances.get(uiid);
        if (result != null) {
            instances.remove(uiid);
        }

        return (AudienceVcallPlayer) result;
    }

    /**
     * 主动设置Index
     */
    public final void setPlayIndex(String uid, int index) {
        log("setPlayIndex  uid:  " + uid + "  index:  " + index);

        if (beamClient != null) {
            // A uid equal to the own account id, ignoring case, sets the local index; every other
            // uid sets that user's remote index.
            if (selfUid.equalsIgnoreCase(uid)) {
                beamClient.setLocalIndex(index);
            } else {
                beamClient.setRemoteIndex(uid, index);
            }
        }
    }

    /**
     * 开启音频监听
     */
    public final void startAudioMonitor(int duration, RemoteAudioCallBack cb) {
        // Starts monitoring only while the client is working and no monitor callback is
        // registered. A second call before stopAudioMonitor is ignored and keeps the first
        // callback.
        if (beamClient != null && beamClient.isWorking() && remoteAudioCallBack == null) {
            beamClient.startSoundMonitor(duration);
            remoteAudioCallBack = cb;
        }
    }

    /**
     * 关闭音频监听
     */
    public final void stopAudioMonitor() {
        if (beamClient != null) {
            beamClient.stopSoundMonitor();
        }

        // The callback is cleared even without a client, so onAudioVolume stops forwarding either
        // way.
        remoteAudioCallBack = null;
    }

    public final void setEncodeConfig(String role, int width, int height, int bitrate, int vbr) {
        if (beamClient != null) {
            beamClient.setEncodeRole(role);
            // The fourth argument is fixed at 15 on every call, and the last one carries the
            // caller's vbr; startBeam passes its chosen config value there.
            beamClient.setEncodeParams(width, height, bitrate, 15, vbr);
        }
    }

    public final void playStream(String streamID, String UID, int index) {
        // The index is set before the stream is requested, so the client knows the slot for that
        // uid when playback begins.
        setPlayIndex(UID, index);

        if (beamClient != null) {
            beamClient.playOnStreamId(UID, streamID);
        }
    }

    public final void setPlayerCallback(IKewlPlayerCallback playerCallback) {
        log("setIPlayerCallback");
        this.playerCallback = playerCallback;
    }


    public final void setLoadingCallback(IKewlPlayerLoadingCallback loadingCallback) {
        log("setLoadingCallback");
        this.loadingCallback = loadingCallback;
    }

    /**
     * 初始化
     */
    public final void init(InitPlayConfig initPlayConfig, CommonIMLive sdkSolution) {
        // The state becomes 1 even for an unsupported SDK type, where nothing else below runs.
        playState = 1;

        log("initBeamClient ： InitPlayConfig:  " + initPlayConfig);

        // Only SDK types 1, 3 and 4 set up a client. Any other type leaves beamClient, hostId and
        // the static initialized flag unchanged.
        if (initPlayConfig.sdkType == 1 || initPlayConfig.sdkType == 4 || initPlayConfig.sdkType == 3) {
            // An existing client is re-initialized in place instead of being replaced, so repeated
            // init calls keep one client.
            if (beamClient == null) {
                beamClient = new BeamClient(initPlayConfig.roomType, initPlayConfig.hostId, selfUid, activity, activity, viewContainer, initPlayConfig.streamMode, this);
            } else {
                beamClient.initBeamClient(initPlayConfig.roomType, initPlayConfig.hostId, selfUid, activity, activity, viewContainer, initPlayConfig.streamMode, this);
            }

            // The live solution is set only while none is attached, so a later init with a
            // different solution keeps the first one.
            if (beamClient.getLiveSolution() == null) {
                beamClient.setLiveSolution(sdkSolution, initPlayConfig.isPullServer);
            }

            hostId = initPlayConfig.hostId;

            LiveConfig liveConfig = LiveConfig.getInstance();
            // The push config is looked up by the client's room type, and its encode role is
            // applied only when a config exists.
            LiveConfig.LivePushConfigData livePushConfigData = liveConfig.getLiveConfigForBeamType(beamClient.getRoomType(), false, false);
            if (livePushConfigData != null) {
                beamClient.setEncodeRole(livePushConfigData.getRole());
            }

            beamClient.setIsViewer(initPlayConfig.isViewer);
            // 设置本地预览小窗口位置和宽高
            Rect smallViewRect = VcallDimensUtils.getLayoutRect(false);
            int surfaceViewx = smallViewRect.left;
            int surfaceViewy = smallViewRect.top;

            // Converts the dp rect to pixels, shifting x by 2 px, and passes the height as the
            // size. For example, left 10, top 20 and height 90 at density 2 give x 22, y 40 and
            // size 180.
            beamClient.setSmallViewPositionAndSize(DimenUtils.dpToPx(activity, surfaceViewx) + 2, DimenUtils.dpToPx(activity, surfaceViewy), DimenUtils.dpToPx(activity, smallViewRect.height()), true, true);

            initialized = true;
            // Resets the tick timeout to 0, which leaves the zero-bitrate check in onPlayingTick
            // inactive.
            this.timeoutLimit = 0;
        }
    }

    /**
     * 切换房间类型
     */
    public final void switchRoomType(int roomType) {
        new StringBuilder().append("switchRoomType : roomType:  ").append(roomType).append("   +   ").append(Log.getStackTraceString(new Throwable()));

        log("switchRoomType : roomType:  " + roomType);
        // The stored type drives two later checks: onPlayingTick ignores room type 10, and
        // onOtherVideoReady stops early for room type 0.
        this.roomType = roomType;


        if (beamClient != null) {
            beamClient.switchRoomType(this.roomType);

            if (beamClient.getLiveSolution() != null) {
                int solutionType = beamClient.getLiveSolution().getSDKtype();

                // With SDK type 3 and room type 6 the method returns before the played list is
                // trimmed, so all played users are kept.
                if (solutionType == 3) {
                    if (roomType == 6) {
                        return;
                    }
                }
            }

            log("CALLBEACK  :  mPlayedUserList clear");
            // Keeps only the host if it was present. For example, [host, a, b] becomes [host], and
            // [a, b] becomes empty.
            boolean isContained = playedUserList.contains(hostId);
            playedUserList.clear();

            if (isContained) {
                playedUserList.add(hostId);
            }
        }
    }


    /**
     * 开始播放,设置完相应参数即可进行播放，播放与视频的显示时异步线程，都开始播放时候即可进行显示
     */
    public final void startPlay(String streamID) {
        log("startPlay   ：  " + streamID);

        if (beamClient != null) {
            // The stream is requested first; the client is started only if it is not already
            // working, so repeated calls do not restart it.
            beamClient.startPlayOneStream(streamID, hostId);
        }

        if (beamClient != null && !beamClient.isWorking()) {
            beamClient.start();
        }

        // Recorded only on the first call, so first-frame and played-duration figures are measured
        // from the first startPlay on this instance.
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }

        if (playStats != null) {
            playStats.onPlayStart();
        }
    }


    /**
     * 设置视频预览模式
     */
    public final void setPreview(boolean isPreview, SurfaceView previewView) {
        log("setPreviewMode:   isOpen:  " + isPreview);

        if (beamClient != null) {
            beamClient.setPreviewMode(isPreview);
            beamClient.setPreviewView(previewView);
        }
    }


    /**
     * 连麦开始
     */
    public final void startBeam(VCall.IVCallCallback callback, boolean isSmallMode, Beam9DimensUtils.NineBeamMode nineBeamMode, Processor.QosManager.StatsInfoListener listener) {
        log("startBeam");

        if (beamClient != null) {
            LiveConfig liveConfig = LiveConfig.getInstance();
            LiveConfig.LivePushConfigData livePushConfigData = liveConfig.getLiveConfigForBeamType(beamClient.getRoomType(), false, false);

            if (livePushConfigData != null) {
                int frameRate;
                // SDK type 3 takes the config's slow value and other types take its min value;
                // either is passed as the vbr argument of setEncodeConfig.
                if (beamClient.getLiveSolution().getSDKtype() == 3) {
                    frameRate = livePushConfigData.getRecVbrSlow();
                } else {
                    frameRate = livePushConfigData.getRecVbrMin();
                }

                int width = livePushConfigData.getRecWidth();
                int height = livePushConfigData.getRecHeight();
                int bitrate = livePushConfigData.getBitrate();

                // The two-seat size and bitrate override applies only to room types 8 and 9, and
                // only in TOW_MODE.
                boolean isNineBeamTwo = (beamClient.getRoomType() == 9 || beamClient.getRoomType() == 8) && nineBeamMode == Beam9DimensUtils.NineBeamMode.TOW_MODE;

                if (isNineBeamTwo) {
                    width = livePushConfigData.getNineBeamTwoWidth();
                    height = livePushConfigData.getNineBeamTwoHeight();
                    bitrate = livePushConfigData.getNineBeamTwoBitrate();
                }

                setEncodeConfig(livePushConfigData.getRole(), width, height, bitrate, frameRate);
            }

            // The caller's callback replaces this player for engine events until stopBeam puts
            // this player back.
            beamClient.setIVcallCallBack(callback);
            addQosListener(listener);
            beamClient.startBeam(isSmallMode);
            // Returning to state 1 makes isPlaying false until a video-ready event moves the state
            // on again.
            playState = 1;
        }
    }


    /**
     * 更改模式
     */
    public final void switchNineBeamMode(Beam9DimensUtils.NineBeamMode mode) {
        log("switchNineBeamMode  :  mode :  " + mode.modeKey);

        if (beamClient != null) {

            beamClient.switchNineBeamMode(mode);
        }
    }

    /**
     * The seat layout of a seat room: a nine-seat room is encoded in its nine-seat mode, or in its
     * two-seat mode while only two seats are in use; the seven-seat layout keeps the encoder's.
     */
    public final void setNineMode(boolean isNine, boolean isTwoMode) {
        log("setNineMode  :  isNine :  " + isNine + "  isTwoMode :  " + isTwoMode);
        if (isNine) {
            switchNineBeamMode(isTwoMode ? Beam9DimensUtils.NineBeamMode.TOW_MODE : Beam9DimensUtils.NineBeamMode.NINE_MODE);
        }
    }

    /**
     * 连麦停止
     */
    public final void stopBeam() {
        log("stopBeam");

        if (beamClient != null) {
            beamClient.stopBeam();

            if (playerCallback != null) {
                // Leaving the beam reports the player as prepared, stops the loading indicator and
                // marks the state as played, since the audience view is already showing.
                playerCallback.onPlayerPrepared();
            }

            if (loadingCallback != null) {
                loadingCallback.setLoading(false);
            }

            playState = 2;
            playState = 3;
            // This player becomes the engine callback again, so later ready, tick and error events
            // reach it instead of the beam caller.
            beamClient.setIVcallCallBack(AudienceVcallPlayer.this);
        }
    }

    /**
     * 静音设置
     */
    public final void setMute(boolean isMute) {
        log("setMute :  isclose:  " + isMute);

        if (beamClient != null) {
            // The second argument is passed as true on every call.
            beamClient.setMuteOutput(isMute, true);
        }
    }

    /**
     * 摄像头开关
     */
    public final void setCameraOpen(boolean isOpen, boolean isExe) {
        log("setNormalCameraOpenOrClose  isClose:  " + isOpen);

        if (beamClient != null && beamClient != null) {
            // isOpen is passed straight to closeVideoOutput. When isExe is true, a true value then
            // calls closeVideo and a false value calls openVideo.
            beamClient.closeVideoOutput(isOpen);

            if (isExe) {
                if (isOpen) {
                    beamClient.closeVideo();
                } else {
                    beamClient.openVideo();
                }
            }
        }

    }

    /**
     * 设置麦克风音量动画相应Bitmap
     */

    public final void setCameraBitmap(Bitmap bitmap, Rect rect) {
        log("setCameraBitmap");

        if (beamClient != null) {
            beamClient.setVolumeBmp(bitmap, rect);
        }
    }


    /**
     * 停止播放，销毁播放器
     */
    public final void releasePlayer() {
        log("releasePlayer : " + playState + "   " + Log.getStackTraceString(new Throwable()));

        // Client shutdown and reporting run only when the state is not 0; the references below are
        // cleared in every case.
        if (playState != 0) {
            stopAudioMonitor();

            // Measured from the first startPlay; it is written to the pull report together with
            // the success flag below.
            long playedTimeMs = System.currentTimeMillis() - startTime;
            if (beamClient != null && beamClient.getVcallReportPullData() != null) {
                beamClient.getVcallReportPullData().setPlayDra(playedTimeMs);

                if (playStats != null) {
                    // Counts as success only when play time exceeds buffer time. For example, 8000
                    // ms against 1200 ms gives true, and equal values give false.
                    boolean isOK = playStats.playDuration > playStats.bufferDuration ? true : false;//观看时长比缓冲时长大，就认为推流成功开播
                    beamClient.getVcallReportPullData().setPlayOK(isOK);
                }
            }

            if (beamClient != null) {
                // The callback is detached first, so events raised while stopping and releasing
                // are not delivered to this player.
                beamClient.setIVcallCallBack(null);
                beamClient.stop(VCall.StopReason.USER_QUIT);
                beamClient.release();
                beamClient = null;
            }
        }

        // These are cleared unconditionally, so the player no longer holds the activity, views or
        // callbacks.
        viewContainer = null;
        playerCallback = null;
        loadingCallback = null;
        remoteAudioCallBack = null;
        remoteVideoCallBack = null;
        activity = null;
        retryCount = 0;
        timeoutLimit = 0;

        playState = 0;

        // Clears the static flag shared with every other player.
        initialized = false;
    }

    /**
     * 判断当前是否正在播放
     */
    public final boolean isPlaying() {
        // Playing means a client exists and the state is none of -1, 0 or 1; with the states used
        // here, that is 2 or 3.
        if (beamClient != null
                && playState != -1
                && playState != 0
                && playState != 1) {
            return true;
        } else {
            return false;
        }
    }

    public final void setBackground(Bitmap bitmap) {
        log("setBitMap :");

        if (beamClient != null) {
            beamClient.setBg(bitmap);
        }
    }


    /**
     * Checks only the state, not whether a client still exists.
     */
    public final boolean isPlayed() {
        return playState == 3;
    }

    public final void setViewContext(Activity activity, ViewGroup viewContainer) {
        this.activity = activity;
        this.viewContainer = viewContainer;
    }

    private void addQosListener(Processor.QosManager.StatsInfoListener listener) {

        if (beamClient != null && listener != null) {
            // A null listener is skipped; the value 10 is passed as the first argument on every
            // call.
            beamClient.addQosListener(10, listener);
        }
    }

    /**
     * 房主视频已经准备就绪
     */
    @Override
    public void onHostVideoReady() {
        log("CALLBEACK  :  onVCallHostVideoReady");

        // The host frame time is written only while it is still 0, so only the first host-ready
        // event is measured.
        if (beamClient != null && beamClient.getVcallReportPullData() != null) {
            if (beamClient.getVcallReportPullData().getHostFrameTime() == 0) {
                beamClient.getVcallReportPullData().setHostFrameTime(System.currentTimeMillis() - startTime);
            }
        }

        // The host is appended on every call, so repeated ready events add it again.
        playedUserList.add(hostId);

        if (playState == 2 && playState == 3) {
            return;
        }

        if (remoteVideoCallBack != null) {
            remoteVideoCallBack.onVideoReady(hostId);
        }

        // The first-frame time is shared with onOtherVideoReady and set only while it is 0, so
        // whichever video is ready first is recorded.
        if (beamClient != null && beamClient.getVcallReportPullData() != null) {
            if (beamClient.getVcallReportPullData().getFirstFrameTime() == 0) {
                beamClient.getVcallReportPullData().setFirstFrameTime(System.currentTimeMillis() - startTime);

                if (playStats != null) {
                    playStats.onFirstFrame();
                }
            }
        }

        if (playerCallback != null) {
            playerCallback.onPlayerPrepared();
        }

        if (loadingCallback != null) {
            loadingCallback.setLoading(false);
        }

        // The state ends at 3, so isPlaying and isPlayed both become true.
        playState = 2;
        playState = 3;
    }


    /**
     * 其他流已经准备就绪
     */
    @Override
    public void onOtherVideoReady(String uid) {
        log("CALLBEACK  :  onVCallOtherVideoReady  uid:   " + uid);

        // Appended on every call, with no duplicate check.
        playedUserList.add(uid);

        if (playState == 2 && playState == 3) {
            return;
        }

        if (remoteVideoCallBack != null) {
            remoteVideoCallBack.onVideoReady(uid);
        }

        // Same one-time first-frame rule as for the host.
        if (beamClient.getVcallReportPullData() != null) {
            if (beamClient.getVcallReportPullData().getFirstFrameTime() == 0) {
                beamClient.getVcallReportPullData().setFirstFrameTime(System.currentTimeMillis() - startTime);

                if (playStats != null) {
                    playStats.onFirstFrame();
                }
            }
        }


        // With room type 0, another user's video does not report prepared or change the state;
        // only the host's ready event does that.
        if (roomType == 0) {
            return;
        }

        if (playerCallback != null) {
            playerCallback.onPlayerPrepared();
        }

        if (loadingCallback != null) {
            loadingCallback.setLoading(false);
        }

        playState = 2;
        playState = 3;
    }

    @Override
    public void onError(int stopCode, Exception e) {
        log("CALLBEACK  :  onVCallError  : errorCode   " + stopCode + "     e:   " + e.toString());

        if (playerCallback != null) {
            // The stop code is passed as both arguments, and state -1 makes isPlaying false.
            playerCallback.onPlayerError(stopCode, stopCode);
        }

        playState = -1;
    }


    /**
     * 播放过程中时间回调
     *
     * @param uid        房主UID
     */
    @Override
    public void onPlayingTick(String uid, String streamID, Double videoKbps) {
        // Only the host's ticks count, and room type 10 is excluded. With a limit of 3, three zero
        // ticks in a row report a timeout on the third tick and reset the counter; any non-zero
        // tick resets it earlier.
        if (hostId.equalsIgnoreCase(uid) && roomType != 10) {
            if (timeoutLimit != 0 && videoKbps == 0) {
                log("CALLBEACK  :  onPlayerPlayingTick uid: " + uid + "  streamID:  " + streamID + "  videoKbps:  " + videoKbps + " TimeOutNum : " + timeoutLimit + " videoKbps: " + videoKbps + " curRetryNum:  " + retryCount);
                retryCount++;

                if (retryCount == timeoutLimit) {
                    retryCount = 0;

                    if (playerCallback != null) {
                        playerCallback.onPlayerError(ERROR_PLAY_TIMEOUT, 0);
                    }
                }

                // Resets the counter if it has passed the limit, which happens when the limit is
                // lower than the current count.
                if (retryCount > timeoutLimit) {
                    retryCount = 0;
                }
            } else {
                retryCount = 0;
            }
        }
    }


    /**
     * Statistics events are ignored by this player.
     */
    @Override
    public void onStats(int evtType, String uid, String role, long diffMs, long waterMs, long avaBandwidth) {

    }

    @Override
    public void onStop(VCall.StopReason reason) {

    }

    /**
     * 房间连接中断
     *
     * @param roomId 失败房间id
     */
    @Override
    public void onRoomDisconnect(int tyoe, String roomId) {
        log("CALLBEACK  :  onRoomDisconnect :  " + tyoe + "roomID:   " + roomId);

        if (playerCallback != null) {
            // Room-enter failures keep their own code; any other type is reported as a disconnect,
            // with the original type as the second value.
            if (tyoe == ERROR_ROOM_ENTER) {
                playerCallback.onPlayerError(ERROR_ROOM_ENTER, tyoe);
            } else {
                playerCallback.onPlayerError(ERROR_ROOM_DISCONNECT, tyoe);
            }
        }
    }

    /**
     * 用户离开
     *
     * @param uid 离开用户UID
     */
    @Override
    public void onUserLeft(String uid) {

    }

    @Override
    public void onReady() {

    }

    /**
     * 音频音量回调
     */
    @Override
    public void onAudioVolume(String uid, int status, int level) {
        // Levels are forwarded only while startAudioMonitor has registered a callback.
        if (remoteAudioCallBack != null) {
            remoteAudioCallBack.onAudioLevel(uid, status, level);
        }
    }
}
