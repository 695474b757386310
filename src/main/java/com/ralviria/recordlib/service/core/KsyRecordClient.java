package com.ralviria.recordlib.service.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Pair;
import android.view.Surface;
import android.view.SurfaceView;
import android.widget.ImageView;

import com.cm.common.util.LiveConfig;
import com.cm.show.pages.photo.camera.face.FaceLayer;
import com.cm.show.pages.photo.camera.face.IFaceDetect;
import com.cm.show.pages.photo.camera.face.StickerBean;

import com.cmcm.vcall.dimensutils.Beam9DimensUtils;
import com.ralviria.recordlib.service.exception.KsyRecordException;
import com.ralviria.recordlib.service.glrecoder.CameraEncoder2;
import com.ralviria.recordlib.service.model.base.Processor;
import com.ralviria.recordlib.service.model.frame.I420Frame;
import com.ralviria.recordlib.service.model.processor.CommonIMLive;
import com.ralviria.recordlib.service.model.processor.I420Reader;
import com.ralviria.recordlib.service.util.CameraUtil;
import com.ralviria.recordlib.service.util.MediaRecHelper;
import com.ralviria.recordlib.service.util.OnClientErrorListener;
import com.ralviria.recordlib.service.util.OrientationActivity;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * The broadcaster's recorder client: it holds the live solution (the multi-seat call engine of the
 * room, a CommonIMLive) and hands the seat controls' calls on to it: who watches whose stream and
 * in which seat, the mix of the streams, the room, its type, engine and lines. Its listeners tell
 * the broadcast's start and push state, camera switches, the broadcaster leaving and coming back,
 * and the recorded PCM audio. Without a live solution there is no room: the answers are empty.
 *
 * Its recording half opens the camera for the preview, hands the camera's pictures through the
 * camera encoder (CameraEncoder2) and an I420Reader to the live solution while it records, and
 * keeps the beauty, filter and picture settings the broadcast screen gives. A push straight to the
 * stream's url (no live solution) is a stand-in: it sends nothing and tells its start at once.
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

    /** Draws the room's game animations for the broadcast; the live activity hands one in with the camera encoder. */
    public interface RenderDispatchListener {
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

    /** The picture drawn in the host's place for a voice call (null rect: none), with the mic level it needs. */
    public void setVolumeBmp(Bitmap bmp, Rect rect) {
        if (mEncoder != null) {
            mEncoder.setVolumeImg(bmp, rect);
        }
        if (mLiveSolution != null) {
            mLiveSolution.needMicVolume(rect != null);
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

    /** What the recorder is doing: nothing, showing the preview, or recording. */
    enum ClientState {
        STOP, PREVIEW, RECORDING
    }

    private Activity mActivity;
    private int mEncodeMode;
    private Handler mMainHandler;
    private boolean mFaceEnabled;
    private IFaceDetect mFaceDetect;
    private KsyRecordClientConfig mConfig;
    private CameraEncoder2 mEncoder;
    private I420Reader mI420Reader;
    private Camera mCamera;
    private int mCameraId = -1;
    private int mPreviewWidth;
    private int mPreviewHeight;
    private int mWantedPreviewWidth = 640;
    private int mWantedPreviewHeight = 480;
    private SurfaceView mDisplayView;
    private SurfaceTexture mPreviewTexture;
    private ClientState mState = ClientState.STOP;
    private boolean mPaused;
    private boolean mAudioOnly;
    private boolean mPcLive;
    private boolean mVideoForLandscape;
    private boolean mOutputMirror;
    private float mPreviewScale = 1f;
    private int mFilterMode;
    private boolean mFilterEnabled;
    private Object mFilter;
    private int mFilterLevel;
    private final int[] mBeautyParams = new int[5];
    private StickerBean mFace;
    private long mLastResumeWorkTick = -1;
    private int mPushState = -1;
    private Surface mScreenSurface;
    private StartListener mStartListener;
    private BeamClient.StartLiveListener mStartLiveListener;
    private PushStreamStateListener mPushStreamStateListener;
    private SwitchCameraStateListener mSwitchCameraStateListener;
    private AnchorLeaveListener mLeaveListener;
    private RenderDispatchListener mRenderDispatchListener;
    private OnClientErrorListener mOnClientErrorListener;
    private OrientationActivity mOrientationActivity;
    private FaceLayer.FaceShowCallback mFaceShowListener;
    private KsyRecordSender.RunReconnectCallback mRunReconnectCallback;
    private final StatSender2 mStatSender2 = new StatSender2();
    private final List<Pair<Integer, Processor.QosManager.StatsInfoListener>> mQosListeners = new ArrayList<>();

    public KsyRecordClient() {
    }

    /**
     * encodeMode 1 records a live broadcast, 2 a short video; the main handler takes the
     * listeners' calls; a face detector places the face stickers when faces are enabled.
     */
    public KsyRecordClient(Activity activity, int encodeMode, Handler mainHandler, boolean faceEnabled, IFaceDetect detector) {
        mActivity = activity;
        mEncodeMode = encodeMode;
        mMainHandler = mainHandler;
        mFaceEnabled = faceEnabled;
        mFaceDetect = detector;
    }

    public void setConfig(KsyRecordClientConfig config) {
        mConfig = config;
    }

    /** Makes the camera encoder with the beauty filter mode; false when there is no config yet. */
    public boolean createCamearEncoder(int filterMode, boolean filterEnabled) {
        if (mConfig == null) {
            return false;
        }
        mFilterMode = filterMode;
        mFilterEnabled = filterEnabled;
        if (mEncoder == null) {
            mEncoder = new CameraEncoder2(mEncodeMode, null, 3, isTexture());
            mEncoder.setIsHost(true);
            mEncoder.setCameraOrientation(KsyRecordClientConfig.previewOrientation);
        }
        return true;
    }

    public void setDisplayPreview(SurfaceView view) {
        mDisplayView = view;
        if (mEncoder != null && view != null) {
            mEncoder.setPreviewSurface(view.getHolder().getSurface());
        }
    }

    public void surfaceCreated(Surface surface) {
        if (mEncoder != null) {
            mEncoder.didCameraSurfaceCreated(surface);
        }
    }

    public void surfaceChanged(Surface surface, int width, int height) {
        if (mEncoder != null) {
            mEncoder.setCameraOn(mCamera != null);
            mEncoder.didCameraSurfaceChanged(mCamera, surface, width, height);
        }
    }

    public void surfaceDestroyed(Surface surface) {
        if (mEncoder != null) {
            mEncoder.didCameraSurfaceDestroyed(surface);
        }
    }

    /** Opens the configured camera and shows its preview; true when a camera is showing. */
    public boolean startPreview() {
        if (mConfig == null || mPcLive) {
            return false;
        }
        if (mCamera == null && !openCamera()) {
            onClientError(4, 12);
            return false;
        }
        if (mState == ClientState.STOP) {
            mState = ClientState.PREVIEW;
        }
        if (mEncoder != null) {
            mEncoder.setCameraOn(true);
            mEncoder.didCameraSurfaceChanged(mCamera, null, mPreviewWidth, mPreviewHeight);
        }
        // The camera draws its preview into a texture of its own; its pictures reach the encoder
        // through the preview callback.
        try {
            if (mPreviewTexture == null) {
                mPreviewTexture = new SurfaceTexture(0);
            }
            mCamera.setPreviewTexture(mPreviewTexture);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            onClientError(4, 12);
            return false;
        }
        return true;
    }

    private boolean openCamera() {
        int count = CameraHelper.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == mConfig.getCameraType()) {
                try {
                    mCamera = Camera.open(i);
                } catch (RuntimeException e) {
                    mCamera = null;
                }
                mCameraId = i;
                break;
            }
        }
        if (mCamera == null) {
            return false;
        }
        int degrees = CameraUtil.getDisplayOrientation(0, mCameraId);
        KsyRecordClientConfig.previewOrientation = degrees;
        mCamera.setDisplayOrientation(degrees);
        Camera.Parameters parameters = mCamera.getParameters();
        Camera.Size size = CameraHelper.setupPreviewParams(parameters, mWantedPreviewWidth, mWantedPreviewHeight, mDisplayView);
        if (size != null) {
            mPreviewWidth = size.width;
            mPreviewHeight = size.height;
        }
        mCamera.setParameters(parameters);
        if (mEncoder != null) {
            mEncoder.setCameraOrientation(CameraUtil.getCameraOrientation(mCameraId));
            mCamera.addCallbackBuffer(new byte[Math.max(1, mPreviewWidth * mPreviewHeight * 3 / 2)]);
            mCamera.setPreviewCallbackWithBuffer(mEncoder.getRenderThread());
        }
        return true;
    }

    private void closeCamera() {
        Camera camera = mCamera;
        mCamera = null;
        if (camera != null) {
            camera.setPreviewCallbackWithBuffer(null);
            camera.stopPreview();
            camera.release();
        }
        if (mEncoder != null) {
            mEncoder.setCameraOn(false);
            mEncoder.setHasSetPreview(false);
        }
    }

    public void stopCameraPreview() {
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    /** The preview size asked of the camera; a new size reopens a showing camera. */
    public void changeCameraPreviewSize(int width, int height) {
        mWantedPreviewWidth = width;
        mWantedPreviewHeight = height;
        if (mCamera != null) {
            closeCamera();
            startPreview();
        }
    }

    public int getPreviewWidth() {
        return mPreviewWidth;
    }

    public int getPreviewHeight() {
        return mPreviewHeight;
    }

    /**
     * Starts recording into the live solution (audio alone when audioOnly); the start listener
     * hears when the live solution is ready or failed.
     */
    public void startRecord(boolean audioOnly) throws KsyRecordException {
        if (mState == ClientState.RECORDING) {
            return;
        }
        if (mConfig == null) {
            throw new KsyRecordException("should set KsyRecordConfig first");
        }
        if (!mConfig.validateParam()) {
            throw new KsyRecordException("Check KsyRecordClient Configuration, param should be correct");
        }
        mAudioOnly = audioOnly;
        RecordSyncHelper.getInstance().reset();
        if (!audioOnly && !mPcLive && mCamera == null) {
            startPreview();
        }
        final CommonIMLive solution = mLiveSolution;
        if (solution != null) {
            if (!audioOnly && mEncoder != null) {
                if (mI420Reader == null) {
                    mI420Reader = new I420Reader(mConfig.getVideoWidth(), mConfig.getVideoHeight());
                    mI420Reader.addFrameListener(solution);
                    mI420Reader.start();
                }
                mEncoder.setOutputSurface(mI420Reader);
                solution.addFrameListener(mEncoder);
            }
            for (Pair<Integer, Processor.QosManager.StatsInfoListener> listener : mQosListeners) {
                solution.addQosListener(listener.first, listener.second);
            }
            solution.setUpliveUrl(mConfig.getUrl());
            solution.setInfoListener(new Processor.InfoListener() {
                @Override
                public void onProcessorReady() {
                    mPushState = 0;
                    final StartListener listener = mStartListener;
                    if (listener != null) {
                        final StartListener.StartCompleteParam param = new StartListener.StartCompleteParam();
                        param.serverAgent = solution.getAgentId();
                        param.solutionId = solution.getSolutionId();
                        postToMain(new Runnable() {
                            @Override
                            public void run() {
                                listener.OnStartComplete(param);
                            }
                        });
                    }
                }

                @Override
                public void onProcessorError(final int what, String msg) {
                    mPushState = what;
                    final StartListener listener = mStartListener;
                    if (listener != null) {
                        postToMain(new Runnable() {
                            @Override
                            public void run() {
                                listener.OnStartFailed(what);
                            }
                        });
                    }
                }

                @Override
                public void onProcessorQosStats(Processor.QosStats stats) {
                }

                @Override
                public void onProgress(long volume, long baseLine) {
                    if (mEncoder != null) {
                        mEncoder.setMicVol((int) volume, (int) baseLine);
                    }
                }

                @Override
                public void onProcessorDestroyed() {
                }
            });
            if (!solution.isWorking()) {
                solution.start();
            }
        } else if (mStartListener != null && mConfig.getUrl() != null) {
            // the push straight to the url (no live solution) sends nothing here: it starts at once
            final StartListener listener = mStartListener;
            postToMain(new Runnable() {
                @Override
                public void run() {
                    listener.OnStartComplete(new StartListener.StartCompleteParam());
                }
            });
        }
        if (mEncoder != null) {
            mEncoder.closeVideoOutput(audioOnly || mPcLive);
            mEncoder.startEncoding();
        }
        mState = ClientState.RECORDING;
        mPaused = false;
    }

    private void postToMain(Runnable runnable) {
        if (mMainHandler != null) {
            mMainHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

    private void onClientError(int type, int err) {
        if (mOnClientErrorListener != null) {
            mOnClientErrorListener.onClientError(type, err);
        }
    }

    /** Stops the recording and the live solution; the preview camera is closed. */
    public boolean stopRecord() {
        boolean wasRecording = mState == ClientState.RECORDING;
        if (mEncoder != null) {
            mEncoder.stopEncoding();
            mEncoder.setOutputSurface(null);
        }
        if (mI420Reader != null) {
            mI420Reader.stopBefore();
            mI420Reader.stop();
            mI420Reader = null;
        }
        if (mLiveSolution != null && mLiveSolution.isWorking()) {
            mLiveSolution.stopBefore();
            mLiveSolution.stop();
        }
        closeCamera();
        mState = ClientState.STOP;
        mPaused = false;
        mPushState = -1;
        return wasRecording;
    }

    public void release() {
        stopRecord();
        if (mEncoder != null) {
            mEncoder.release();
            mEncoder = null;
        }
        if (mScreenSurface != null) {
            mScreenSurface.release();
            mScreenSurface = null;
        }
        if (mPreviewTexture != null) {
            mPreviewTexture.release();
            mPreviewTexture = null;
        }
        mDisplayView = null;
        mActivity = null;
    }

    /** The broadcaster left the screen: the camera stops and the live solution pauses. */
    public void pauseRecord() {
        if (mState == ClientState.STOP || mPaused) {
            return;
        }
        if (mEncoder != null) {
            mEncoder.stopEncoding();
        }
        closeCamera();
        if (mState == ClientState.RECORDING && mLiveSolution != null) {
            mLiveSolution.parseRecord();
        }
        mPaused = true;
        if (mLeaveListener != null) {
            mLeaveListener.onAnchorLeave();
        }
    }

    /** The broadcaster is back: the camera that the pause closed opens again, nine seats or not. */
    public void resumeRecord(boolean nineSeats) {
        if (!mPaused) {
            return;
        }
        mPaused = false;
        if (!mAudioOnly && !mPcLive) {
            startPreview();
        }
        if (mState == ClientState.RECORDING) {
            if (mLiveSolution != null) {
                mLiveSolution.resumeRecord();
            }
            if (mEncoder != null) {
                mEncoder.startEncoding();
            }
            mLastResumeWorkTick = System.currentTimeMillis();
        }
        if (mLeaveListener != null) {
            mLeaveListener.onAnchorBack();
        }
    }

    /** After the screen comes back: the encoder gives the camera its preview again. */
    public void restore() {
        if (mEncoder != null) {
            mEncoder.restore();
        }
    }

    /** Turns to the other camera; the switch listener is told when it starts and ends. */
    public void switchCamera() {
        if (mConfig == null || mPcLive || mCamera == null) {
            return;
        }
        final SwitchCameraStateListener listener = mSwitchCameraStateListener;
        if (listener != null) {
            listener.onSwitchCameraDisable();
        }
        if (mEncoder != null) {
            mEncoder.setCameraSwitching(true);
        }
        closeCamera();
        mConfig.setmCameraType(mConfig.getCameraType() == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT);
        boolean opened = startPreview();
        if (mEncoder != null) {
            mEncoder.switchCamera(mConfig.getCameraType() == Camera.CameraInfo.CAMERA_FACING_FRONT, mCamera);
        }
        if (listener != null) {
            if (opened) {
                listener.onSwitchCameraEnd(mCameraId);
            }
            listener.onSwitchCameraEnable();
        }
    }

    public boolean isWorking() {
        return mState != ClientState.STOP;
    }

    public boolean isRecording() {
        return mState == ClientState.RECORDING;
    }

    public boolean isPreviewing() {
        return mState == ClientState.PREVIEW;
    }

    public boolean isPaused() {
        return mPaused;
    }

    public long getLastResumeWorkTick() {
        return mLastResumeWorkTick;
    }

    /** Whether the stream is being pushed: recording, with a working live solution. */
    public boolean isPushRuning() {
        return mState == ClientState.RECORDING && mLiveSolution != null && mLiveSolution.isWorking();
    }

    /** Whether the engine takes the camera's textures (Zego's texture input) instead of pictures. */
    public boolean isTexture() {
        return LiveConfig.getInstance().isZegoTextureInputOpen()
                && (mLiveSolution == null || mLiveSolution.getSDKtype() == CommonIMLive.SDK_TYPE_ZEGO);
    }

    public StatSender2 getStatSender2() {
        return mStatSender2;
    }

    /** A broadcast from a PC: no camera here, the stream comes from elsewhere. */
    public void startPcLive() {
        mPcLive = true;
        closeCamera();
        if (mEncoder != null) {
            mEncoder.closeVideoOutput(true);
        }
    }

    /** The surface that the screen capture draws into, for a game's screen broadcast. */
    public Surface startScreenRecord() {
        if (mScreenSurface == null) {
            SurfaceTexture texture = new SurfaceTexture(0);
            if (mConfig != null) {
                texture.setDefaultBufferSize(mConfig.getVideoWidth(), mConfig.getVideoHeight());
            }
            mScreenSurface = new Surface(texture);
        }
        return mScreenSurface;
    }

    public void addQosListener(int intervalSeconds, Processor.QosManager.StatsInfoListener listener) {
        mQosListeners.add(new Pair<>(intervalSeconds, listener));
        if (mLiveSolution != null && mState == ClientState.RECORDING) {
            mLiveSolution.addQosListener(intervalSeconds, listener);
        }
    }

    public void removeAllQosListeners() {
        mQosListeners.clear();
    }

    /** A beauty setting (1 smoothing, 2 whitening, 3 eyes, 4 face) at its level. */
    public void setBeautyParam(int type, int value) {
        if (type >= 0 && type < mBeautyParams.length) {
            mBeautyParams[type] = value;
        }
    }

    /** The picture filter by its id, at its level. */
    public void switchFilter(int filterId, int level) {
        mFilter = filterId;
        mFilterLevel = level;
        if (mEncoder != null) {
            mEncoder.setFilter(level, filterId);
        }
    }

    /** The picture filter from its file, at its level. */
    public void switchFilter(String path, int level) {
        mFilter = path;
        mFilterLevel = level;
    }

    /** The face sticker to show; a null sticker takes it off. */
    public void selectFace(StickerBean sticker) {
        mFace = sticker;
        if (mFaceShowListener != null) {
            mFaceShowListener.onShowFace(sticker == null ? null : sticker.url);
        }
    }

    public void videoForLandscape(boolean landscape) {
        mVideoForLandscape = landscape;
    }

    public void closeVideoOutput(boolean close) {
        if (mEncoder != null) {
            mEncoder.closeVideoOutput(close);
        }
    }

    public void setOutputMirror(boolean mirror) {
        mOutputMirror = mirror;
    }

    public void setPreviewScale(float scale) {
        mPreviewScale = scale;
    }

    public void setSmallViewPositionAndSize(float left, float bottom, float size, boolean isInBeam, boolean isClosed) {
        if (mEncoder != null) {
            mEncoder.setSmallViewPositionAndSize(left, bottom, size, isInBeam, isClosed);
        }
    }

    public void setStartListener(StartListener listener) {
        mStartListener = listener;
    }

    public void setStartLiveListener(BeamClient.StartLiveListener listener) {
        mStartLiveListener = listener;
    }

    public void setPushStreamStateListener(PushStreamStateListener listener) {
        mPushStreamStateListener = listener;
    }

    public void setSwitchCameraStateListener(SwitchCameraStateListener listener) {
        mSwitchCameraStateListener = listener;
    }

    public void setLeaveListener(AnchorLeaveListener listener) {
        mLeaveListener = listener;
    }

    public void setRenderDispatchListener(RenderDispatchListener listener) {
        mRenderDispatchListener = listener;
    }

    public void setOnClientErrorListener(OnClientErrorListener listener) {
        mOnClientErrorListener = listener;
    }

    public void setOrientationActivity(OrientationActivity activity) {
        mOrientationActivity = activity;
    }

    public void setFaceShowListener(FaceLayer.FaceShowCallback listener) {
        mFaceShowListener = listener;
        if (mEncoder != null) {
            mEncoder.setFaceShowListener(listener);
        }
    }

    public void setRunReconnectCallback(KsyRecordSender.RunReconnectCallback callback) {
        mRunReconnectCallback = callback;
    }

    /** Whether the push runs with no failure since it started. */
    public boolean isStreamPushStable() {
        return isPushRuning() && mPushState == 0;
    }

    /** The host that the stream is pushed to, or null without a push address. */
    public String getSenderServerIP() {
        String url = mConfig == null ? null : mConfig.getUrl();
        return url == null ? null : Uri.parse(url).getHost();
    }

    public boolean isHwCode() {
        return mConfig != null && mConfig.isMediaCodecEnabled();
    }

    public boolean isHasReceiveFirstCameraBuffer() {
        return mEncoder != null && mEncoder.hasCameraBuffer();
    }

    /** The pictures recorded so far. */
    public long getNewFrameTotalCount() {
        return mEncoder == null ? 0 : mEncoder.getOutputFrameCount();
    }

    /** The last recorded picture, upright as recorded, or null before the first. */
    public Bitmap getCaptureBitmap() {
        I420Frame frame = mEncoder == null ? null : mEncoder.getLastOutputFrame();
        if (frame == null || frame.width() <= 0 || frame.height() <= 0) {
            return null;
        }
        int w = frame.width();
        int h = frame.height();
        ByteBuffer rgba = ByteBuffer.allocate(w * h * 4);
        CameraEncoder2.I4202rgba(rgba, w, h, frame.data(), false, w, w / 2, w / 2, w);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        rgba.rewind();
        bitmap.copyPixelsFromBuffer(rgba);
        return bitmap;
    }

    private ShortVideoRecorder mVideoRecorder;
    private float mShortSpeed = 1f;
    private boolean mCameraEncoderFront = true;
    private boolean mRecordPcm;
    /** The short video's takes: each the [start, end] of its recording, in ns. */
    private final List<long[]> mSections = new ArrayList<>();
    private long mSectionStart = -1;

    /** The short video's writer and its state (encode mode 2). */
    public ShortVideoRecorder getVideoRecorder() {
        if (mVideoRecorder == null) {
            mVideoRecorder = new ShortVideoRecorder(new MediaRecHelper(mActivity));
        }
        return mVideoRecorder;
    }

    public void setOnVideoListener(ShortVideoRecorder.OnVideoListener listener) {
        getVideoRecorder().setOnVideoListener(listener);
    }

    /** The recording speed of the next takes (0.5 slow, 2 fast): a take plays back its length over the speed. */
    public void setShortSpeed(float speed) {
        mShortSpeed = speed > 0 ? speed : 1f;
    }

    public float getShortSpeed() {
        return mShortSpeed;
    }

    public void setCameraEncoderIsFront(boolean front) {
        mCameraEncoderFront = front;
    }

    /** The takes record the microphone's sound too. */
    public void initAudioRecordPCMEncoder() {
        mRecordPcm = true;
    }

    /** A take starts: the camera's pictures count for the short video until pauseRecordVid. */
    public void resumeRecordVid() {
        if (mSectionStart >= 0) {
            return;
        }
        mSectionStart = System.nanoTime();
        ShortVideoRecorder.OnVideoListener listener = getVideoRecorder().getOnVideoListener();
        if (listener != null) {
            listener.onEncoderStarted(mSections.size());
        }
    }

    /** The take ends; the video's length grows by the take's played-back length. */
    public void pauseRecordVid() {
        if (mSectionStart < 0) {
            return;
        }
        long[] section = {mSectionStart, System.nanoTime(), Math.round((System.nanoTime() - mSectionStart) / (double) mShortSpeed)};
        mSectionStart = -1;
        mSections.add(section);
        MediaRecHelper helper = getVideoRecorder().getMediaRecHelper();
        helper.setVideoDurationNanoSec(helper.getVideoDurationNanoSec() + section[2]);
        ShortVideoRecorder.OnVideoListener listener = getVideoRecorder().getOnVideoListener();
        if (listener != null) {
            listener.onEncoderSuspended(mSections.size());
        }
    }

    /** Takes the last take away, and its length from the video's. */
    public void deleteLastSection() {
        if (mSections.isEmpty()) {
            return;
        }
        long[] section = mSections.remove(mSections.size() - 1);
        MediaRecHelper helper = getVideoRecorder().getMediaRecHelper();
        helper.setVideoDurationNanoSec(Math.max(0, helper.getVideoDurationNanoSec() - section[2]));
    }

    /**
     * Makes the short video's file of its takes. The video encoder that writes the takes' pictures
     * is a device these machines lack: with takes, the listener hears that the encoder failed;
     * without any, that there is nothing to write.
     */
    public void genVidFile() {
        pauseRecordVid();
        ShortVideoRecorder.OnVideoListener listener = getVideoRecorder().getOnVideoListener();
        if (listener == null) {
            return;
        }
        listener.onFileGenStarted();
        if (mSections.isEmpty()) {
            listener.onFileGenError(ShortVideoRecorder.RecorderError.FILE_FAILED, "no take recorded");
        } else {
            listener.onEncoderError(ShortVideoRecorder.RecorderError.ENCODER_FAILED, "no video encoder on this device");
        }
    }
}
