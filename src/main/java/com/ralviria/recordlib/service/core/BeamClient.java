/*
 * Ties one camera, a GPU encoder (CameraEncoder2) and a live-room session (CommonIMLive) together
 * for a multi-party video room, on behalf of a VCall callback. A SurfaceView added to the caller's
 * container drives the encoder's surface lifecycle, and its destroy and change callbacks pause and
 * resume recording. Camera frames reach the encoder's render thread through a preview callback
 * buffer. The encoder writes to an I420Reader or a TextureTransporter that feeds the live session,
 * and the live session's own frames are fed back to the encoder. mClientState, mIsViewer and
 * mSwitchCameraLock gate what each public call may do; startBeam and stopBeam flip between viewer
 * and broadcaster. Camera opening runs on a private work thread and camera release on a background
 * pool, both behind latch waits with time limits.
 */
package com.ralviria.recordlib.service.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Pair;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cm.common.run.BackgroundThreadPool;
import com.cm.common.run.MainThreadHandler;
import com.cm.common.util.CMHandlerThread;
import com.cm.show.pages.photo.camera.face.Accelerometer;
import com.cm.show.pages.photo.camera.face.FaceLayer;
import com.cmcm.util.CloudConfigDefine;
import com.cmcm.vcall.VCall;
import com.cmcm.vcall.dimensutils.Beam9DimensUtils;
import com.ralviria.recordlib.service.data.SenderStatData;
import com.ralviria.recordlib.service.exception.KsyRecordException;
import com.ralviria.recordlib.service.glrecoder.CameraEncoder2;
import com.ralviria.recordlib.service.glrecoder.filter.GPUImageFilter;
import com.ralviria.recordlib.service.model.base.Frame;
import com.ralviria.recordlib.service.model.base.Processor;
import com.ralviria.recordlib.service.model.frame.AudioPCMFrame;
import com.ralviria.recordlib.service.model.processor.BaseProcessor;
import com.ralviria.recordlib.service.model.processor.CommonIMLive;
import com.ralviria.recordlib.service.model.processor.I420Reader;
import com.ralviria.recordlib.service.model.processor.TextureTransporter;
import com.ralviria.recordlib.service.model.processor.VcallReportPullData;
import com.ralviria.recordlib.service.util.CameraUtil;
import com.ralviria.recordlib.service.util.KewlLiveLogger;
import com.ralviria.recordlib.service.util.OnClientErrorListener;
import com.ralviria.recordlib.service.util.OrientationActivity;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class BeamClient implements SurfaceHolder.Callback, KsyRecord, CameraEncoder2.Delegate
        , CommonIMLive.Delegate, OnClientErrorListener {

    private static final String TAG = "BeamClient_publish";

    /**
     * Wall-clock millis of the latest startRecord call, shared by every instance because it is
     * static.
     */
    public static long mStartTime = 0;
    public static long mStartWaitTime = 0;

    /**
     * The client starts in STOP; startRecord moves it to RECORDING and resetState moves it back to
     * STOP. isWorking treats PREVIEW and RECORDING as active, and pauseRecord, resumeRecord and
     * switchCamera branch on the same two values.
     */
    enum ClientState {
        PREVIEW, RECORDING, STOP, PAUSE, ERROR
    }

    public interface StartLiveListener {
        void onStartLive(String url);
    }

    private int mRoomType;
    private Context mContext;
    private Activity mAct;
    private HandlerThread mWorkThread;
    private Handler mWorkHandler;
    private ClientState mClientState = ClientState.STOP;
    private ViewGroup mUIContainer;
    private SurfaceView mSurfaceView;
    private KsyRecordClientConfig mConfig;
    private VCall.IVCallCallback mCallback;
    private String mHostId;
    private String mMyUserId;
    private CommonIMLive mLiveSolution;
    private FaceLayer.FaceShowCallback mFaceListener = null;
    /**
     * Stays -1 until resumeRecord runs in RECORDING state and stamps the current wall-clock
     * millis; resetState puts it back to -1.
     */
    private long mLastResumeWorkTick = -1;
    /**
     * Volatile flag that makes switchCamera ignore calls while a start or a switch is in progress.
     * startRecord and switchCamera set it; it is cleared only when startRecordStep gets a camera
     * and an encoder, or by resetState.
     */
    private volatile boolean mSwitchCameraLock = false;
    private boolean mIsPaused = false;
    /**
     * QoS listeners are buffered here as (type, listener) pairs and only handed to the live
     * session in startBeam; stopBeam clears the list, so they must be added again before the next
     * startBeam.
     */
    private ArrayList<Pair<Integer, Processor.QosManager.StatsInfoListener>> mQosListenerList = new ArrayList<>();
    /**
     * Bound to the Looper of the constructing thread; Handler rejects a null Looper, so the
     * instance must be created on a thread that has one. Preview-texture and accelerometer work is
     * posted here.
     */
    private Handler mBaseHandler = new Handler(Looper.myLooper());
    /**
     * True means no camera is opened and video output is closed; startBeam sets it to false and
     * stopBeam sets it back.
     */
    private Boolean mIsViewer = true;
    /**
     * Together with mRequestedCameraStartPreview this forms a deferred start: startCameraPreview
     * only starts the camera once a texture is recorded, and otherwise leaves a request that
     * setPreviewTexture honours later.
     */
    private SurfaceTexture mCurrentPreviewTexture = null;

    private boolean mRequestedCameraStartPreview = false;
    private CameraEncoder2 mMediaEncoder;
    private GPUImageFilter mFilter;
    private OrientationActivity mOrientationActivity;
    private I420Reader mI420Reader;
    private TextureTransporter mTextureTransporter;
    private Processor mPreviewFrameProxy;
    private Camera mCamera;
    private int mCurrentCameraId;
    /**
     * Single NV21 frame buffer sized width*height*3/2, for example 640x480 gives 460800 bytes.
     */
    private byte[] mPreviewBuffer;
    private int mPreviewWidth;
    private int mPreviewHeight;
    private int mCameraDisplayOrientation;
    /**
     * Read by isVideoForLandscape; when true, setUpEncoder swaps width and height for the texture
     * transporter.
     */
    private boolean mIsVideoForLandscape = false;
    /**
     * Last size from surfaceChanged, kept so startBeam and stopBeam can re-notify the encoder
     * without holding the SurfaceHolder.
     */
    private int mSurfaceWidth;
    private int mSurfaceHeight;

    /**
     * Guarded by mAudioFrameBufferLock together with mAudioFrameBuffer, so a listener swap never
     * interleaves with a delivery.
     */
    private KsyRecordClient.OnAudioPCMDataOutputListener mPCMAudioDataListener=null;
    /**
     * Returned by getAudioPCMFrame until the first accepted frame replaces it.
     */
    private AudioPCMFrame mAudioPCMFrame = new AudioPCMFrame(null, 44100, 2, 16, 0);
    /**
     * Reused across frames and reallocated only when a frame is larger than its capacity.
     */
    private ByteBuffer mAudioFrameBuffer = null;
    private final Object mAudioFrameBufferLock = new Object();
    /**
     * Attached in setUpEncoder to the live session's audio sampler; it keeps the latest 16-bit
     * frame and copies its bytes to the external PCM listener, if one is set.
     */
    private Frame.Listener mAudioPCMFrameListener = new Frame.Listener() {
        @Override
        public final void onNewFrame(Frame frame) {

            if (frame == null || !(frame instanceof AudioPCMFrame)) {
                return;
            }

            AudioPCMFrame audioPCMFrame = (AudioPCMFrame) frame;

            // accept PCM frame only, 16bit
            if (audioPCMFrame.bitsPerSample() != 16)
                return;

            // Stored outside the lock, so getAudioPCMFrame may see the newest frame before its
            // copy has been delivered.
            mAudioPCMFrame = audioPCMFrame;

            synchronized (mAudioFrameBufferLock) {
                if (mPCMAudioDataListener != null) {
                    int length = audioPCMFrame.dataSize();
                    // Grows only when needed: a 4096-byte frame after a 2048-byte one reallocates,
                    // and a later 1024-byte frame reuses the 4096-byte buffer.
                    if (mAudioFrameBuffer == null || mAudioFrameBuffer.capacity() < length) {
                        mAudioFrameBuffer = ByteBuffer.allocate(length);
                    }
                    mAudioFrameBuffer.clear();
                    // After put the position is at length; rewind moves it back to 0 and limit
                    // trims the view, so the listener sees exactly length bytes even when the
                    // capacity is larger.
                    mAudioFrameBuffer.put(audioPCMFrame.data(), 0, length).rewind().limit(length);
                    // Runs while holding the lock, so setAudioPCMDataListener blocks until this
                    // callback returns.
                    mPCMAudioDataListener.onAudioDataOutput(audioPCMFrame.channelCount(), audioPCMFrame.sampleRate()
                            , mAudioFrameBuffer);
                }
            }
        }
    };

    /**
     * Leaves every collaborator null; initBeamClient must run before any other method is used.
     */
    public BeamClient () {

    }
    /**
     * Starts the work thread, builds the encoder and a surface view, then builds the config with
     * the front camera and retries with the back camera if the build throws. If both builds fail
     * it reports CAMERA_FAIL and skips the accelerometer.
     */
    public BeamClient (final int roomType, String hostId, String myUserId, Activity act,
                       final Context context, ViewGroup uiContainer, int encodeMode, VCall.IVCallCallback callback) {
        mContext = context;
        mAct = act;
        mHostId = hostId;
        mMyUserId = myUserId;
        mRoomType = roomType;
        mCallback = callback;
        mUIContainer = uiContainer;
        mWorkThread = new CMHandlerThread("BeamClient.KsyRecordClient_WorkThread");
        mWorkThread.start();
        mWorkHandler = new Handler(mWorkThread.getLooper());
        mMediaEncoder = new CameraEncoder2(encodeMode, this, 3, true);
        mMediaEncoder.setIsHost(false);
        // The surface view is created before mConfig exists here, so the startRecord it triggers
        // fails checkConfig, and createSurfaceView's catch absorbs the exception.
        createSurfaceView();
        // Only room types 3 and 8 are forwarded as beam type; any other value leaves the encoder's
        // own beam type unchanged.
        if (roomType == 3) {
            mMediaEncoder.setBeamType(3);
        } else if (roomType == 8) {
            mMediaEncoder.setBeamType(8);
        }
        KsyRecordClientConfig.Builder builder = new KsyRecordClientConfig.Builder();
        mMediaEncoder.setHostId(mHostId);

        /*
            视频输出Profile.
         */
        builder.setVideoProfile(4);
        /*
         * 视频比特率, 需要结合分辨率和帧率一起考虑
         */
        builder.setVideoBitRate(800 * 1000);
        /*
          帧率,单位:帧/秒
         */
        builder.setVideoFrameRate(15);
        /*
          视频I帧间隔,单位 秒
         */
        builder.setVideoKeyframeInterval(2);
        /*
          音频码率，单位比特/秒
         */
        builder.setAudioBitRate(32 * 1000);
        /* 设置预览及推流摄像头类型(前置或后置) */
        builder.setCameraType(Camera.CameraInfo.CAMERA_FACING_FRONT);

        builder.setMediaCodecEnabled(true);

        /*
         * 推流过程中，屏幕方向发生变化时是否旋转输出图像
         */
        builder.setRotateByCodec(false);

        // build() may throw; the catch retries once with the back camera. Either way the output
        // size is forced to 480 wide by 640 high.
        try {
            mConfig = builder.build();

            mConfig.setmVideoWidth(480);
            mConfig.setmVideoHeight(640);
        } catch (Exception e) {
            e.printStackTrace();
            builder.setCameraType(Camera.CameraInfo.CAMERA_FACING_BACK);
            try {
                mConfig = builder.build();

                mConfig.setmVideoWidth(480);
                mConfig.setmVideoHeight(640);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        // A null config here means both builds threw.
        if (null == mConfig) {
            if (null != mCallback) mCallback.onStop(VCall.StopReason.CAMERA_FAIL);
            return;
        }
        mAccelerometer = new Accelerometer(mContext);
        startAccelerometer();
    }
    /**
     * Created only after a config was built; the posted start and stop tasks check it for null.
     */
    private Accelerometer mAccelerometer;
    public Camera getCamera() {
        return mCamera;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (null != mMediaEncoder && null != holder.getSurface()) {
            mMediaEncoder.didCameraSurfaceCreated(holder.getSurface());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // surfaceDestroyed paused recording, so a surface returning while the client still works
        // resumes it before the new size is passed on.
        if (isWorking() && isPaused()) {
            resumeRecord();
        }
        // Kept for startBeam and stopBeam, which re-send the size without a surface.
        mSurfaceWidth = width;
        mSurfaceHeight = height;
        mMediaEncoder.setCameraOn(mCamera != null);
        if(mMediaEncoder != null)
            mMediaEncoder.didCameraSurfaceChanged(mCamera, holder.getSurface(), width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Recording is paused before the encoder learns the surface is gone, so the camera and
        // encoding stop first.
        pauseRecord();
        if (null != mMediaEncoder && null != holder.getSurface()) {
            mMediaEncoder.didCameraSurfaceDestroyed(holder.getSurface());
        }
    }

    /**
     * Routes by stream id: the host's id fires onHostVideoReady, the local user's id fires
     * onReady, and any other id fires onOtherVideoReady. It always returns false.
     */
    @Override
    public boolean onRemoteVideoBegin(String streamId) {
        if (mCallback != null) {
            if (streamId.equals(mHostId)) {
                mCallback.onHostVideoReady();
            } else if(streamId.equals(mMyUserId)) {
                mCallback.onReady();
            } else {
                mCallback.onOtherVideoReady(streamId);
            }
        }
        return false;
    }

    @Override
    public void onRemoteVideoEnd(String streamId) {
        // Only the host's stream ending tears down the whole client, with HOST_QUIT; other streams
        // ending are ignored.
        if (mHostId.equals(streamId)) {
            stop(VCall.StopReason.HOST_QUIT);
        }
    }

    @Override
    public void onRemoteQualityReport(int percent, String nick, String avatar, long calls, long resolution, long bitrate) {
        if (mCallback != null) {
            mCallback.onStats(percent, nick, avatar, calls, resolution, bitrate);
        }
    }

    @Override
    public void onRoomDisconnect(int err, String msg) {
        if (mCallback != null) {
            mCallback.onRoomDisconnect(err,msg);
        }
    }

    @Override
    public void onSendPowerinfoMessage(String powerinfo) {
        if (mCallback != null) {
            mCallback.onUserLeft(powerinfo);
        }
    }

    @Override
    public void onRemoteAudioVolume(String nick, int volume, int index) {
        if (mCallback != null) {
            mCallback.onAudioVolume(nick, volume, index);
        }
    }

    @Override
    public void onPlayerPlayingTick(String streamID, String nick, Double playingTick) {
        if (mCallback != null) {
            mCallback.onPlayingTick(streamID, nick, playingTick);
        }
    }

    /*********************************  MediaSource ******************************************/
    /**
     * 开始编码　
     */
    public void start() {
        if (mMediaEncoder != null) {
            mMediaEncoder.setIsHost(false);
            if (mRoomType == 3) {
                mMediaEncoder.setBeamType(3);
            } else if (mRoomType == 8) {
                mMediaEncoder.setBeamType(8);
            }
        }

        setUpEncoder(false);
    }

    /**
     * Unlike the constructor, any room type is forwarded to the encoder and to the live session,
     * if one is set.
     */
    public void switchRoomType(int roomType) {
        mRoomType = roomType;
        mMediaEncoder.setBeamType(mRoomType);

        if (mLiveSolution != null) {
            mLiveSolution.setRoomType(mRoomType);
        }
    }

    /**
     * Switches the encoder to host mode with beam type 0, then adds another surface view, which
     * also attempts startRecord again.
     */
    public void startPreview() {
        if (mMediaEncoder != null) {
            mMediaEncoder.setBeamType(0);
            mMediaEncoder.setIsHost(true);
        }

        createSurfaceView();
    }

    /**
     * Each call adds a new full-size SurfaceView to the container and keeps only the newest in
     * mSurfaceView. It then prepares the camera or closes video output depending on viewer mode,
     * and finally tries startRecord.
     */
    public void createSurfaceView() {
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();

        wmParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wmParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        wmParams.format = PixelFormat.TRANSLUCENT;
        wmParams.windowAnimations = 0;
        wmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        wmParams.gravity = Gravity.TOP | Gravity.START;
        try {
            mSurfaceView = new SurfaceView(mContext);
            SurfaceHolder holder = mSurfaceView.getHolder();
            holder.addCallback(this);
            // Push-buffer type lets the camera or encoder own the surface contents instead of a
            // software canvas.
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            mUIContainer.addView(mSurfaceView, wmParams);
            // Broadcasters open the camera right away; viewers keep video output closed and open
            // no camera.
            if (!mIsViewer) {
                setUpCamera(false);
            } else {
                closeVideoOutput(true);
            }
            // startRecord returns at once when already RECORDING, so repeated calls do not restart
            // anything.
            startRecord(true);
        } catch (IllegalStateException e) {
            // Only IllegalStateException falls back to updating the view through the window
            // manager; any other exception, including KsyRecordException from startRecord, is
            // swallowed.
            wm.updateViewLayout(mSurfaceView, wmParams);
        } catch (Exception e) {
            // ignored
        }
    }

    private OnClientErrorListener mOnClientErrorListener;
    @Override
    public void onClientError(int type, int err) {
        if (null != mOnClientErrorListener) {
            mOnClientErrorListener.onClientError(type, err);
        }
    }

    /**
     * Same setup as the constructor, except that the surface view is created after the config is
     * built, so its startRecord can pass the config check.
     */
    public void initBeamClient (final int roomType, String hostId, String myUserId, Activity act,
                       final Context context, ViewGroup uiContainer, int encodeMode, VCall.IVCallCallback callback) {
        mContext = context;
        mAct = act;
        mHostId = hostId;
        mMyUserId = myUserId;
        mRoomType = roomType;
        mCallback = callback;
        mUIContainer = uiContainer;
        mWorkThread = new CMHandlerThread("BeamClient.KsyRecordClient_WorkThread");
        mWorkThread.start();
        mWorkHandler = new Handler(mWorkThread.getLooper());
        mMediaEncoder = new CameraEncoder2(encodeMode, this, 3, true);
        mMediaEncoder.setIsHost(false);
        if (roomType == 3) {
            mMediaEncoder.setBeamType(3);
        } else if (roomType == 8) {
            mMediaEncoder.setBeamType(8);
        }
        KsyRecordClientConfig.Builder builder = new KsyRecordClientConfig.Builder();
        mMediaEncoder.setHostId(mHostId);

        /*
            视频输出Profile.
         */
        builder.setVideoProfile(4);
        /*
         * 视频比特率, 需要结合分辨率和帧率一起考虑
         */
        builder.setVideoBitRate(800 * 1000);
        /*
          帧率,单位:帧/秒
         */
        builder.setVideoFrameRate(15);
        /*
          视频I帧间隔,单位 秒
         */
        builder.setVideoKeyframeInterval(2);
        /*
          音频码率，单位比特/秒
         */
        builder.setAudioBitRate(32 * 1000);
        /* 设置预览及推流摄像头类型(前置或后置) */
        builder.setCameraType(Camera.CameraInfo.CAMERA_FACING_FRONT);

        builder.setMediaCodecEnabled(true);

        /*
         * 推流过程中，屏幕方向发生变化时是否旋转输出图像
         */
        builder.setRotateByCodec(false);

        try {
            mConfig = builder.build();

            mConfig.setmVideoWidth(480);
            mConfig.setmVideoHeight(640);
        } catch (Exception e) {
            e.printStackTrace();
            builder.setCameraType(Camera.CameraInfo.CAMERA_FACING_BACK);
            try {
                mConfig = builder.build();

                mConfig.setmVideoWidth(480);
                mConfig.setmVideoHeight(640);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        createSurfaceView();
        // Same guard as in the constructor: without a config, setup stops here after the
        // surface view was already added, leaving the accelerometer unset.
        if (null == mConfig) {
            if (null != mCallback) mCallback.onStop(VCall.StopReason.CAMERA_FAIL);
            return;
        }
        mAccelerometer = new Accelerometer(mContext);
        startAccelerometer();
    }

    public void setBg(Bitmap bg) {
        if (mMediaEncoder != null) {
            mMediaEncoder.setPkBmp(bg);
        }
    }

    /**
     * Takes effect only after setUpEncoder has created the I420 reader; before that the view is
     * dropped.
     */
    public void setLocalView(ImageView localImg) {
        if (mI420Reader != null) {
            mI420Reader.setLocalView(localImg);
            mI420Reader.setBaseHandler(mBaseHandler);
        }
    }

    public void setIVcallCallBack (VCall.IVCallCallback callback) {
        mCallback = callback;
    }

    public void setPreviewMode (boolean small) {
        if (mI420Reader != null) {
            mI420Reader.setPreviewMode(small);
        }
        if(mMediaEncoder != null) {
            mMediaEncoder.setPreviewMode(small);
        }
    }

    /**
     * Clears the encoder's "preview set" flag so the next camera attach sets the preview up again;
     * called before pausing and before switching cameras.
     */
    private void releaseCameraEncoderPreview() {
        if (mMediaEncoder != null) {
            mMediaEncoder.setHasSetPreview(false);
        }
    }

    public BeamClient setOnClientErrorListener(OnClientErrorListener listener) {
        mOnClientErrorListener = listener;
        return this;
    }
    /*********************************  KsyRecord Interface implements  ******************************************/

    @Override
    public void startRecord(boolean restart) throws KsyRecordException {
        if (mClientState == ClientState.RECORDING) {
            return;
        }
        mStartTime = System.currentTimeMillis();
        RecordSyncHelper.getInstance().reset();

        mSwitchCameraLock = true; // lock to prevent switchCamera when startRecord

        // 检测方法调用前的配置信息
        if (!checkConfig()) {
            throw new KsyRecordException("Check KsyRecordClient Configuration, param should be correct");
        }

        // The state becomes RECORDING even when startRecordStep could not get a camera.
        startRecordStep(false);
        mClientState = ClientState.RECORDING;
    }

    /**
     * Opens the camera if needed; when switching, it tells the encoder the new facing and camera,
     * and a nonzero result reports client error (2, 11) and returns with the lock still held. On
     * success it wires and starts the encoder and releases the switch lock.
     */
    public void startRecordStep(boolean switchCamera) {
        if (setUpCamera(false)) {
            if(switchCamera) {
                int switchSuccess = mMediaEncoder.switchCamera(mConfig.getCameraType() == Camera.CameraInfo.CAMERA_FACING_FRONT ,  mCamera);
                if (switchSuccess != 0) {
                    KewlLiveLogger.log(TAG, "startRecordStep switchSucc " + switchSuccess);
                    onClientError(2, 11);
                    return;
                }
            }

            if (mMediaEncoder != null) {
                setUpEncoder(switchCamera);
                mMediaEncoder.startEncoding();
            }
            mSwitchCameraLock = false; // unlock the switchCamera lock
        }
        KewlLiveLogger.log(TAG, "startRecordStep done.");
    }

    public void onBlurClick(int position, int blurLevel) {
        if (mMediaEncoder != null) {
            mMediaEncoder.setFilter(blurLevel, position);
        }
    }

    /**
     * Throws when the config or the surface view is missing; otherwise returns the config's own
     * validation, and startRecord turns false into an exception too.
     */
    private boolean checkConfig() throws KsyRecordException {
        if (mConfig == null) {
            throw new KsyRecordException("should set KsyRecordConfig first");
        }

        if (mSurfaceView == null) {
            throw new KsyRecordException("preview surface or texture must be set first");
        }

        return mConfig.validateParam();
    }

    // 启动摄像头
    private boolean setUpCamera(boolean switchCamera) {
        if(mCamera != null) return true;
        try {
            int numberOfCameras = 0;
            Camera.CameraInfo cameraInfo = null;
            if (!mIsViewer) {
                numberOfCameras = CameraHelper.getNumberOfCameras();
                if (numberOfCameras > 0) {
                    cameraInfo = new Camera.CameraInfo();
                    for (int i = 0; i < numberOfCameras; i++) {
                        Camera.getCameraInfo(i, cameraInfo);
                        // If no camera has the requested facing, mCamera stays null and the check
                        // below returns false without an error callback.
                        if (cameraInfo.facing == mConfig.getCameraType()) {
                            mCamera = openCamera(i);
                            mRequestedCameraStartPreview = false;
                            mCurrentPreviewTexture = null;
                            mCurrentCameraId = i;
                            break;
                        }
                    }
                } else {
                    mCamera = openCamera();
                    mRequestedCameraStartPreview = false;
                    mCurrentPreviewTexture = null;
                }

                // openCamera also returns null on a 5 s timeout or a failed open.
                if (mCamera == null) return false;
                int degrees = CameraUtil.getDisplayOrientation(0, mCurrentCameraId);
                // Written to a static field, so every user of KsyRecordClientConfig sees the
                // latest orientation.
                KsyRecordClientConfig.previewOrientation = degrees;
                mCamera.setDisplayOrientation(degrees);
                mCameraDisplayOrientation = degrees;

                Camera.Parameters parameters = mCamera.getParameters();
                parameters.setRotation(0);
                Camera.Size size = CameraHelper.setupPreviewParams(parameters,
                        640,
                        480, mSurfaceView);
                // The supported size CameraHelper chose is what sizes the NV21 buffer in
                // setupCameraPreviewCallback.
                mPreviewWidth = size.width;
                mPreviewHeight = size.height;
                if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                }
                parameters.setPreviewFormat(ImageFormat.NV21);
                mCamera.setParameters(parameters);

                setupCameraPreviewCallback(mCamera);
            }

            KewlLiveLogger.log(TAG, "setUpCamera mCamera " + mCamera);
            // setPreviewTexture is posted while startCameraPreview runs at once; with no texture
            // recorded, startCameraPreview leaves a pending request that the posted task re-checks
            // on the base handler's thread.
            setPreviewTexture(null);
            startCameraPreview();
            return true;
        } catch (Exception e) {
            KewlLiveLogger.log(TAG, "setUpCamera2", e);
            onClientError(4, 12);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Must run after setUpCamera has set mPreviewWidth and mPreviewHeight. It queues one buffer
     * and makes the encoder's render thread the with-buffer preview callback; the Camera API
     * delivers frames only while a buffer is queued.
     */
    private void setupCameraPreviewCallback(Camera camera) {
        if (mMediaEncoder != null) {
            mMediaEncoder.setCameraOrientation(CameraUtil.getCameraOrientation(mCurrentCameraId));
            mPreviewBuffer = new byte[mPreviewWidth * mPreviewHeight * 3 / 2];
            mCamera.addCallbackBuffer(mPreviewBuffer);
            mCamera.setPreviewCallbackWithBuffer(mMediaEncoder.getRenderThread());
        }
    }
    /**
     * True only when the live session reports SDK type 4 and the cloud config flag is on; it
     * selects the texture output path in setUpEncoder.
     */
    public boolean isOpenZegoTextureIn() {
        boolean isOpenZegoTextureIn = false;
        if (mLiveSolution != null && mLiveSolution.getSDKtype() == 4) {
            isOpenZegoTextureIn = CloudConfigDefine.isSectionZegoAudienceTex();
        }
        KewlLiveLogger.log(TAG, "isOpenZegoTextureIn isOpen:" + isOpenZegoTextureIn + "UserText:   "+CloudConfigDefine.isSectionZegoAudienceTex());
        return isOpenZegoTextureIn;
    }

    // 配置推流
    private void setUpEncoder(boolean hasChangedPreview) {
        if (mConfig == null || mLiveSolution == null) {
            return;
        }
        if (!isOpenZegoTextureIn()) {
            // The reader is created once with the config's size and reused until
            // releaseMediaSource nulls it.
            if (mI420Reader == null) {
                int w = 480;
                int h = 640;
                if (null != mConfig) {
                    w = mConfig.getVideoWidth();
                    h = mConfig.getVideoHeight();
                }
                mI420Reader = new I420Reader(w, h);
            }
            mMediaEncoder.setOutputSurface(mI420Reader);
            mI420Reader.addFrameListener(mLiveSolution);
            mI420Reader.setInfoListener(new Processor.InfoListener() {
                @Override
                public void onProcessorReady() {}

                @Override
                public void onProcessorQosStats(Processor.QosStats stats) {}

                @Override
                public void onProgress(long startAt, long endAt) {}

                @Override
                public void onProcessorDestroyed() {}

                // Error 101 from the reader moves frame delivery to a BaseProcessor preview proxy
                // that feeds the live session, and then the reader is stopped.
                @Override
                public void onProcessorError(int what, String msg) {
                    // switch to previewProxy
                    if (what == 101
                            && mMediaEncoder != null) {
                        if (null == mPreviewFrameProxy) {
                            mPreviewFrameProxy = new BaseProcessor(10);
                        }
                        mMediaEncoder.setPreviewProxy(mPreviewFrameProxy);

                        mPreviewFrameProxy.addFrameListener(mLiveSolution);
                        mPreviewFrameProxy.start();

                        if (null != mI420Reader) {
                            mI420Reader.stop();
                        }
                    }
                }
            });
            mI420Reader.start();
        } else {
            if (mTextureTransporter == null) {
                int w = mConfig.getVideoWidth();
                int h = mConfig.getVideoHeight();
                // For landscape video the transporter gets swapped dimensions, for example 480x640
                // becomes 640x480.
                if (isVideoForLandscape()) {
                    h = mConfig.getVideoWidth();
                    w = mConfig.getVideoHeight();
                }
                if (null != mMediaEncoder) {
                    mMediaEncoder.getEGLContext();
                }
                mTextureTransporter = new TextureTransporter(mLiveSolution, w, h);
            }
            mMediaEncoder.setOutputSurface(mTextureTransporter);
        }

        // Frames the live session emits reach the encoder, so the pipeline runs in both
        // directions.
        mLiveSolution.addFrameListener(mMediaEncoder);
        mLiveSolution.setUpliveUrl(mConfig.getUrl());
        mLiveSolution.setInfoListener(new Processor.InfoListener() {
            @Override
            public void onProcessorReady() {
                if (mLiveSolution == null) {
                    return;
                }
                createSurfaceView();
            }

            @Override
            public void onProcessorQosStats(Processor.QosStats stats) {

            }

            @Override
            public void onProcessorError(int i, String s) {
                if (mCallback != null) {
                    mCallback.onError(i, new Exception(s));
                }
            }

            @Override
            public void onProgress(long l, long l1) {
                if (mMediaEncoder != null) {
                    mMediaEncoder.setMicVol((int)l, (int)l1);
                }
            }

            @Override
            public void onProcessorDestroyed() {

            }

        });
        mLiveSolution.setDelegate(this);
        // Viewer mode is only ever switched on here, never off.
        if (mIsViewer) {
            mLiveSolution.setViewerMode(mIsViewer);
        }
        // The live session may have no audio sampler, in which case the PCM listener never fires.
        Processor audioProcessor = mLiveSolution.asAudioSampler();
        if (audioProcessor != null) {
            audioProcessor.addFrameListener(mAudioPCMFrameListener);
        }
        if (!mLiveSolution.isWorking()) {
            mLiveSolution.start();
        }
        KewlLiveLogger.log(TAG, "setUpEncoder end");
    }

    /**
     * Returns every run flag to its idle value so the next startRecord starts clean.
     */
    private void resetState() {
        mLastResumeWorkTick = -1;
        mClientState = ClientState.STOP;
        mSwitchCameraLock = false;
        mIsPaused = false;
    }

    /**
     * The callback is notified before release, because release nulls mCallback.
     */
    public void stop(VCall.StopReason reason) {
        stopRecord();
        if (null != mCallback) {
            mCallback.onStop(reason);
        }
        release();
    }

    /**
     * Notifies the callback only; the camera, encoder and live session keep running.
     */
    public void stopNoRel(VCall.StopReason reason) {
        if (null != mCallback) {
            mCallback.onStop(reason);
        }
    }

    @Override
    public boolean stopRecord() {
        releaseMediaSource();
        // Media is always released; the state resets from PREVIEW or RECORDING, otherwise false
        // is returned.
        if (mClientState == ClientState.PREVIEW || mClientState == ClientState.RECORDING) {
            resetState();
            return true;
        }
        return false;
    }

    /**
     * Tears down producer to consumer: the encoder, then the reader, the live session and the
     * preview proxy, and finally the camera. The reader and proxy are nulled so setUpEncoder
     * builds new ones; the live session reference is kept with its info listener cleared.
     */
    private void releaseMediaSource() {
        if (mMediaEncoder != null) {
            mMediaEncoder.stopEncoding();
            mMediaEncoder.release();
        }
        if (mI420Reader != null) {
            mI420Reader.stopBefore();
            mI420Reader.stop();
            mI420Reader = null;
        }
        if (mLiveSolution != null) {
            mLiveSolution.stopBefore();
            mLiveSolution.stop();
            mLiveSolution.setInfoListener(null);
        }
        if (mPreviewFrameProxy != null) {
            mPreviewFrameProxy.stopBefore();
            mPreviewFrameProxy.stop();
            mPreviewFrameProxy = null;
        }
        _stopPreview();
    }

    /**
     * Drops the config, views and listener, releases media, stops the accelerometer, and asks the
     * work thread to quit. The instance cannot record again unless initBeamClient runs.
     */
    @Override
    public void release() {
        if (mConfig != null) {
            mConfig = null;
        }

        mUIContainer = null;
        mSurfaceView = null;
        mOnClientErrorListener = null;
        releaseMediaSource();
        stopAccelerometer();

        if (mWorkHandler != null) {
            // The quit is posted instead of called directly, so it runs on the work thread itself,
            // after any pending camera-open task.
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    Looper looper = Looper.myLooper();
                    looper.quit();
                }
            });
        }

        mWorkThread = null;
        mWorkHandler = null;
        mAct = null;

        mContext = null;
        mCallback = null;
    }

    @Override
    public boolean setPreviewTexture(final SurfaceTexture surfaceTexture) {
        mBaseHandler.post(new Runnable() {
            @Override
            public void run() {
                if(mCamera != null) {
                    try {
                        mCamera.setPreviewTexture(surfaceTexture);
                        mCurrentPreviewTexture = surfaceTexture;
                        if (mRequestedCameraStartPreview) {
                            startCameraPreview();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        return true;
    }

    @Override
    public void startCameraPreview() {
        if (mCamera == null) return;
        try {
            if (mCurrentPreviewTexture != null) {
                mRequestedCameraStartPreview = false;
                mCamera.startPreview();
            } else {
                mRequestedCameraStartPreview = true;
            }
        } catch (Exception e) {
            KewlLiveLogger.log(TAG, "camera startPreview err:", e);
            onClientError(4, 12);
            e.printStackTrace();
        }
    }

    @Override
    public void stopCameraPreview() {
        if (mCamera != null) {
            mRequestedCameraStartPreview = false;
            mCurrentPreviewTexture = null;
            mCamera.stopPreview();
        }
    }

    @Override
    public int getPreviewWidth() {
        return mPreviewWidth;
    }

    @Override
    public int getPreviewHeight() {
        return mPreviewHeight;
    }

    @Override
    public int getPreviewDisplayOrientation() {
        return mCameraDisplayOrientation;
    }

    @Override
    public int getVideoWidth() {
        return mConfig.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mConfig.getVideoHeight();
    }

    @Override
    public boolean isVideoForLandscape() {
        return mIsVideoForLandscape;
    }

    @Override
    public Handler getWorkHandler() {
        return mWorkHandler;
    }

    @Override
    public Activity getActivity() {
        return mAct;
    }

    /**
     * In PREVIEW it stops the camera, flips the facing, reopens and tells the encoder. In
     * RECORDING it takes the switch lock and lets startRecordStep(true) rebuild the camera and
     * encoder, and the lock is freed only on success. In any other state only the two encoder
     * flags above change.
     */
    @Override
    public void switchCamera() {
        KewlLiveLogger.log(TAG, "switchCamera " + mClientState);
        if (mConfig == null) {
            return;
        }
        releaseCameraEncoderPreview();
        if (mMediaEncoder != null)
            mMediaEncoder.setCameraSwitching(true);
        if (mClientState == ClientState.PREVIEW) {
            _stopPreview();
            if (mConfig.getCameraType() == Camera.CameraInfo.CAMERA_FACING_BACK) {
                mConfig.setmCameraType(Camera.CameraInfo.CAMERA_FACING_FRONT);
            } else {
                mConfig.setmCameraType(Camera.CameraInfo.CAMERA_FACING_BACK);
            }
            setUpCamera(false);
            if(mMediaEncoder != null)
                mMediaEncoder.switchCamera(mConfig.getCameraType() == Camera.CameraInfo.CAMERA_FACING_FRONT, mCamera);
            return;
        }

        if (mSwitchCameraLock || mClientState != ClientState.RECORDING) {
            return;
        }
        mSwitchCameraLock = true; // switch camera op lock

        _stopPreview();
        if (mConfig.getCameraType() == Camera.CameraInfo.CAMERA_FACING_BACK) {
            mConfig.setmCameraType(Camera.CameraInfo.CAMERA_FACING_FRONT);
        } else {
            mConfig.setmCameraType(Camera.CameraInfo.CAMERA_FACING_BACK);
        }

        startRecordStep(true);
    }

    /**
     * Detaches the frame callback before stopping the preview so no frame arrives mid-release. It
     * then releases the camera on the background pool, waits up to 1500 ms, and drops the
     * reference even if that release is still running.
     */
    private void _stopPreview() {
        if (mCamera != null) {
            try {
                KewlLiveLogger.log(TAG, "_stopPreview mCamera " + mCamera+" UIThread "+ MainThreadHandler.isMainThread());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mCamera.setPreviewCallbackWithBuffer(null);
                stopCameraPreview();
                releaseCameraAsync(mCamera, 1500);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mCameraDisplayOrientation = 0;
            mCamera = null;
        }
    }

    /**
     * Without a camera it runs the full setUpCamera path; with one it only re-requests the
     * preview.
     */
    private void _startPreview() {
        if (mCamera == null) {
            setUpCamera(false); // reopen
            return;
        }
        try {
            setPreviewTexture(null);
            startCameraPreview();
        } catch (Exception e) {
            e.printStackTrace();
            onClientError(5, 0);
        }
    }

    /**
     * PREVIEW releases the camera; RECORDING also stops encoding and pauses the live session.
     * Other states return without setting mIsPaused, although the accelerometer stop and the
     * encoder preview flag have already been applied.
     */
    public void pauseRecord() {
        releaseCameraEncoderPreview();
        stopAccelerometer();
        KewlLiveLogger.log(TAG, "pauseRecord " + mClientState);

        if (mClientState == ClientState.PREVIEW) {
            _stopPreview();
        } else if (mClientState == ClientState.RECORDING) {
            if (mMediaEncoder != null)
                mMediaEncoder.stopEncoding();
            _stopPreview();
            if (mLiveSolution != null) {
                mLiveSolution.parseRecord();
            }
        } else {
            return;
        }
        mIsPaused = true;
    }

    /**
     * RECORDING reopens the camera, since pause nulled it, resumes the live session, stamps the
     * resume time, re-attaches texture and callback, and restarts encoding. PREVIEW only reopens
     * the camera. Any other state only restarts the accelerometer.
     */
    public void resumeRecord() {
        startAccelerometer();

        if (ClientState.RECORDING == mClientState) {
            _startPreview();

            if (mLiveSolution != null) {
                mLiveSolution.resumeRecord();
            }
            mLastResumeWorkTick = System.currentTimeMillis();
            if(mCamera != null) {
                try {
                    setPreviewTexture(null);
                    // When _startPreview has just reopened the camera, setUpCamera has already
                    // queued a buffer, so this queues a second one.
                    setupCameraPreviewCallback(mCamera);
                } catch (Exception e) {
                    e.printStackTrace();
                    onClientError(5, 0);
                }
            }
            startCameraPreview();
            if (mMediaEncoder != null)
                mMediaEncoder.startEncoding();
            mIsPaused = false;
        } else if (ClientState.PREVIEW == mClientState) {
            _startPreview();
            mIsPaused = false;
        }
    }

    /**
     * Posted to the base handler, like stopAccelerometer, so start and stop requests run in the
     * order they were made.
     */
    private void startAccelerometer() {
        mBaseHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != mAccelerometer) {
                    mAccelerometer.start();
                }
            }
        });
    }

    private void stopAccelerometer() {
        mBaseHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != mAccelerometer) {
                    mAccelerometer.stop();
                }
            }
        });
    }

    public boolean isPaused() {
        return mIsPaused;
    }

    public long getLastResumeWorkTick() {
        return mLastResumeWorkTick;
    }

    public boolean isPreviewing() {
        return mClientState == ClientState.PREVIEW;
    }

    public boolean isRecording() {
        return mClientState == ClientState.RECORDING;
    }

    public boolean isWorking() {
        return mClientState == ClientState.RECORDING || mClientState == ClientState.PREVIEW;
    }

    /**
     * Runs Camera.release on the background pool and waits up to timeWaitMs, or without limit when
     * it is 0 or less. After a timeout it returns while the release may still be running; an
     * interrupt is only logged.
     */
    private static void releaseCameraAsync(final android.hardware.Camera camera, long timeWaitMs) {
        if (camera == null) {
            return;
        }
        final CountDownLatch latch = new CountDownLatch(1);
        BackgroundThreadPool.post(new CameraReleaseTask(camera, latch), "BeamClient.CameraRelease", 0);
        try {
            if (timeWaitMs > 0) {
                   latch.await(timeWaitMs, TimeUnit.MILLISECONDS);
            } else {
                latch.await();
            }
        } catch (InterruptedException e) {
            KewlLiveLogger.log(TAG, "CameraReleaseRunnable InterruptedException: " + e.toString());
        }
    }
    /**
     * Holds one camera and one latch; run releases the camera, counts the latch down even when
     * release throws, and logs the time taken.
     */
    static final class CameraReleaseTask implements Runnable {
        private Camera camera;
        private CountDownLatch latch;

        public CameraReleaseTask(Camera camera, CountDownLatch latch) {
            this.camera = camera;
            this.latch = latch;
        }

        @Override
        public void run() {
            long stt = System.currentTimeMillis();
            try {
                camera.release();
            } catch (Exception e) {
                KewlLiveLogger.log(TAG, " mCamera.release() error:" + e.toString());
            }
            camera = null;
            latch.countDown();
            KewlLiveLogger.log(TAG, "Camera release cost " + (System.currentTimeMillis() - stt) + "ms");
        }
    }

    /**
     * Opens on the work thread and waits up to 5000 ms for the result. It returns null when the
     * thread is gone, the open failed, or the wait timed out; an interrupt is ignored.
     */
    private Camera openCamera(int id) {
        Camera camera = null;
        if (mWorkThread != null && mWorkHandler != null) {
            CountDownLatch latch = new CountDownLatch(1);
            CameraOpenTask runner = new CameraOpenTask(id, latch);
            mWorkHandler.post(runner);
            try {
                latch.await(5000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
            }
            camera = runner.camera;
        }
        return camera;
    }
    /**
     * The id -1 makes CameraOpenTask call Camera.open() for the default camera.
     */
    private Camera openCamera() {
        return openCamera(-1);
    }

    public void restore() {
        if(mMediaEncoder != null) {
            mMediaEncoder.restore();
        }
    }

    public CommonIMLive getLiveSolution() {
        return mLiveSolution;
    }

    /**
     * Replaces the live session and applies the pull-from-server flag. While recording, it
     * attaches the new session to the reader and re-applies viewer mode, and it starts the session
     * if idle; setUpEncoder is not re-run here.
     */
    public void setLiveSolution(CommonIMLive liveSolution, boolean fromServer) {
        mLiveSolution = liveSolution;
        setPullStreamFramServer(fromServer);
        if (mLiveSolution != null) {
            if (isRecording()) {
                // The reader may not exist while recording, e.g. in texture mode or when
                // recording began without a live solution.
                if (mI420Reader != null) mI420Reader.addFrameListener(mLiveSolution);
                if (mIsViewer) {
                    mLiveSolution.setViewerMode(true);
                }
            }
            if (!mLiveSolution.isWorking()) {
                mLiveSolution.start();
            }
        }
    }

    public void setSmallViewPositionAndSize(float left, float bottom, float size, boolean isInBeam, boolean isClosed) {
        if(mMediaEncoder != null) {
            mMediaEncoder.setSmallViewPositionAndSize(left, bottom, size, isInBeam,isClosed);
        }
    }

    /**
     * Device models excluded by supportBeamClient. Matching uses case-sensitive equals against
     * Build.MODEL, which is why "GT-I9300" and "GT-i9300" both appear; repeated entries do not
     * change the result.
     */
    public static String[] unsupportImagereaderList = {"SM-J110G", "GT-I9500", "GT-N7100", "GT-N7105",
            "SHV-E250K", "SGH-I317M", "SHV-E250S", "SM-N900", "SGH-T399N", "GT-N8000",
            "GT-N5100", "SM-T231", "HP Slate 7 Voice Tab",
            "SHV-E300S", "SHV-E210S",
            "SM-J100F", "SM-G750F", "SAMSUNG-SM-G750A",
            "QTAQZ3KID", "GT-I9505", "SAMSUNG-SGH-I317",
            "GT-N5120",
            "SM-P601",
            "SHV-E220S", "SHV-E300L",
            "LA2-S", "ASUS_T00J",
            "ASUS_T00F", "SM-G800F", "GT-I9300",
            "GT-i9300", "GT-I9305", "GT-N5110",
            "QTAQZ3", "SAMSUNG-SGH-I467", "SCH-I605",
            "SGH-T399N", "SHV-E250L", "SGH-T399N",
            "SM-G800F", "SM-J100F", "SM-J100M",
            "SM-J100Y", "SM-J110F", "SM-P600",
            "SM-T230NU", "SM-T310", "SM-T520",
            "SPH-L900","SM-J100FN","A37f"};
    /**
     * False below API level 19 or on a listed model, otherwise true.
     */
    public static boolean supportBeamClient() {
        if (Build.VERSION.SDK_INT < 19) {
            return false;
        }

        for (int i = 0; i < unsupportImagereaderList.length; i++) {
            if (unsupportImagereaderList[i].equals(Build.MODEL)) {
                return false;
            }
        }

        return true;
    }

    public void setFaceShowListener(FaceLayer.FaceShowCallback listener) {
        mFaceListener = listener;
        if (mMediaEncoder != null) {
            mMediaEncoder.setFaceShowListener(mFaceListener);
        }
    }

    public void setGameView(boolean isGame) {
        if(mMediaEncoder != null)
            mMediaEncoder.setGameView(isGame);
    }

    public void setLocalIndex (int index) {
        if (mMediaEncoder != null) {
            mMediaEncoder.setLocalIndex(index);
        }
    }

    /**
     * Only buffered here; startBeam hands the list to the live session.
     */
    public void addQosListener(int type, Processor.QosManager.StatsInfoListener listener) {
        mQosListenerList.add(new Pair<>(type, listener));
    }

    public void removeAllQosListeners() {
        mQosListenerList.clear();
    }

    /**
     * The live session is asked for microphone volume only while a volume rect is given.
     */
    public void setVolumeBmp(Bitmap bmp, Rect rect) {
        if(mMediaEncoder != null)
            mMediaEncoder.setVolumeImg(bmp, rect);
        if (mLiveSolution != null) {
            mLiveSolution.needMicVolume(rect != null);
        }
    }

    public void setHeadImg(Bitmap bmp) {
        if (mMediaEncoder != null) {
            // 640 * 0.125 = 80 and 640 * 0.875 = 560, so the rect is (0, 80, 480, 560): a 480x480
            // square in the middle of a 480x640 frame.
            mMediaEncoder.setHeadImg(bmp, new Rect(0, (int) (640 * 0.125), 480, (int) (640 * 0.875)));
        }
    }

    public void closeVideoOutput(boolean b) {
        KewlLiveLogger.log(TAG, "closeVideoOutput close:" + b);
        if (mMediaEncoder != null) {
            mMediaEncoder.closeVideoOutput(b);
        }
    }

    public void setPreviewTexture() {
        if (mMediaEncoder != null) {
            mMediaEncoder.setPreviewTexture();
        }
    }

    public void setIsViewer(boolean isViewer) {
        mIsViewer = isViewer;
    }

    @Override
    public int getNewtWorkStatusType() {
        return 0;
    }

    @Override
    public SenderStatData getSenderStatData() {
        return null;
    }

    /**
     * Hands buffered QoS listeners to the live session and reopens video output for room types 0,
     * 11 and 3. For a viewer it starts the beam, becomes a broadcaster, opens the camera unless
     * paused, and posts onHostVideoReady and then onReady 50 ms later.
     */
    public void startBeam(boolean isZegoBeam) {
        if (mLiveSolution != null) {
            for (Pair<Integer, Processor.QosManager.StatsInfoListener> listener : mQosListenerList) {
                mLiveSolution.addQosListener(listener.first, listener.second);
            }
        }
        if (mLiveSolution != null) {
            int type = mLiveSolution.getRoomType();
            if (type == 0 || type == 11 || type == 3) {
                closeVideoOutput(false);
            }
        }
        if (mIsViewer) {
            if (mLiveSolution != null) {
                mLiveSolution.startBeam(isZegoBeam);
            }
            mIsViewer = false;
            if(!isPaused()) {
                setUpCamera(false);
                mMediaEncoder.setCameraOn(mCamera != null);
                // A null surface with the cached size replaces the encoder's previous camera with
                // the newly opened one.
                mMediaEncoder.didCameraSurfaceChanged(mCamera, null, mSurfaceWidth, mSurfaceHeight); // to override the old camera
                mMediaEncoder.setPreviewTexture();
            }
            // Both callbacks go through the same handler, so onHostVideoReady always runs before
            // onReady.
            mBaseHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.onHostVideoReady();
                    }
                }
            });
            mBaseHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null){
                        mCallback.onReady();
                    }
                }
            }, 50);
        }
    }

    /**
     * Always clears the QoS listeners. A broadcaster stops the beam, returns to viewer, closes
     * video output, releases the camera (waiting up to 1500 ms), and tells the encoder the camera
     * is off.
     */
    public void stopBeam() {
        removeAllQosListeners();
        if (!mIsViewer) {
            if (mLiveSolution != null) {
                mLiveSolution.stopBeam();
            }
            mIsViewer = true;
            closeVideoOutput(true);
            releaseCameraAsync(mCamera, 1500);
            mCamera = null;
            mMediaEncoder.setCameraOn(false);
            mMediaEncoder.didCameraSurfaceChanged(mCamera, null, mSurfaceWidth, mSurfaceHeight);
        }
    }

    public AudioPCMFrame getAudioPCMFrame() {
        return mAudioPCMFrame;
    }

    /**
     * A non-null listener turns the live session's audio callback on and null turns it off;
     * without a live session the listener is only stored. It holds the same lock as delivery, so
     * the swap never interleaves with a frame being copied.
     */
    public void setAudioPCMDataListener(KsyRecordClient.OnAudioPCMDataOutputListener listener) {
        synchronized (mAudioFrameBufferLock) {
            if (mLiveSolution != null && null != listener) {
                mLiveSolution.startAudioCallback();
            } else if (mLiveSolution != null && null == listener){
                mLiveSolution.stopAudioCallback();
            }
            mPCMAudioDataListener = listener;
        }
    }

    public void startAudioCallback() {}

    public void stopAudioCallback() {}

    /**
     * Output frame rate is at least 15: fps 10 becomes 15 and fps 24 stays 24. The config's size
     * is passed as the input size and x, y as the output size.
     */
    public void setEncodeParams (int x, int y, int bitrate, int fps, int mode) {
        int outputFps = 15;
        if (fps > 15) {
            outputFps = fps;
        }
        if (mLiveSolution != null && null != mConfig) {
            KewlLiveLogger.log(TAG, "setEncodeParams  :" +
                    "       dataWidth:   "+mConfig.getVideoWidth()+"   dataHeight:  "+mConfig.getVideoHeight() +
                    "  outputWidth:  "+x+"   outputHeight:  "+y +"  bitrate:  "+bitrate + " fps: "+fps);
            mLiveSolution.setEncodeParams(mConfig.getVideoWidth(), mConfig.getVideoHeight(), x, y, bitrate, outputFps, mode);
        }
        if (mMediaEncoder != null) {
            mMediaEncoder.setOutputFps(outputFps);
        }
    }

    @Override
    public void setDisplayPreview(final SurfaceView view) {}

    @Override
    public void setDisplayPreview(final TextureView view) {}

    /**
     * Gives the encoder the view's current surface at once and keeps it updated. surfaceCreated is
     * ignored and the surface is handed over on surfaceChanged, and surfaceDestroyed clears it.
     */
    public void setPreviewView(final SurfaceView view) {
        if (view == null) return;
        view.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                if (mMediaEncoder != null)
                    mMediaEncoder.setPreviewSurface(holder.getSurface());
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (mMediaEncoder != null) {
                    mMediaEncoder.setPreviewSurface(null);
                }
            }
        });
        if (mMediaEncoder != null) {
            Surface surface = view.getHolder().getSurface();
            if (surface != null) {
                mMediaEncoder.setPreviewSurface(surface);
            } else {
                mMediaEncoder.setPreviewSurface(null);
            }
        }
    }

    public void setSoundAnimation(Bitmap[] img, Long interval) {
        if (mMediaEncoder != null) {
            mMediaEncoder.setSoundAnimation(img, interval);
        }
    }

    public void setPullStreamFramServer(boolean fromServer) {
        if (mLiveSolution != null) {
            mLiveSolution.setPullStreamFromServer(fromServer);
        }
    }

    /**
     * Forces viewer mode, then starts playback with role as the first argument and url as the
     * second.
     */
    public void startLiveSolution(String url, String role) {
        if (mLiveSolution != null) {
            mLiveSolution.setViewerMode(true);
            mLiveSolution.startPlayOneStream(role, url);
        }
    }

    public void setEncodeRole(String role) {
        if (mLiveSolution != null) {
            mLiveSolution.setEncodeRole(role);
        }
    }

    /**
     * Returns 0 when no live session is set.
     */
    public int getRoomType() {
        if (mLiveSolution != null) {
            return mLiveSolution.getRoomType();
        }
        return 0;
    }

    public void setMuteOutput(boolean m, boolean u) {
        if (mLiveSolution != null) {
            mLiveSolution.setMuteOutput(m, u);
        }
    }

    public void shutdownRemoteVideo(String streamId) {
        if (mLiveSolution != null) {
            mLiveSolution.shutdownRemoteVideo(streamId);
        }
    }

    public VcallReportPullData getVcallReportPullData() {
        if (mLiveSolution != null ) {
            return mLiveSolution.getVcallReportPullData();
        }

        return null;
    }

    public void startPlayOneStream(String userId, String streamId) {
        if (mLiveSolution != null ) {
            mLiveSolution.startPlayOneStream(userId, streamId);
        }
    }

    public void setCanSpeake(boolean canSpeake) {
        if (mLiveSolution != null ) {
            mLiveSolution.setCanSpeake(canSpeake);
        }
    }

    public void closeVideo() {
        if (mLiveSolution != null ) {
            mLiveSolution.closeVideo();
        }
    }

    public void openVideo() {
        if (mLiveSolution != null ) {
            mLiveSolution.openVideo();
        }
    }

    public void setRemoteIndex(String streamId, int index) {
        if (mLiveSolution != null ) {
            mLiveSolution.setRemoteIndex(streamId, index);
        }
    }

    public void startSoundMonitor(int interval) {
        if (mLiveSolution != null ) {
            mLiveSolution.startSoundMonitor(interval);
        }
    }

    public void stopSoundMonitor() {
        if (mLiveSolution != null ) {
            mLiveSolution.stopSoundMonitor();
        }
    }

    public void playOnStreamId(String muid, String streamId) {
        if (mLiveSolution != null ) {
            mLiveSolution.playOnStreamId(muid, streamId);
        }
    }

    public void stopOnStreamId(String muid, String streamId) {
        if (mLiveSolution != null ) {
            mLiveSolution.stopOnStreamId(muid, streamId);
        }
    }

    public void switchNineBeamMode(Beam9DimensUtils.NineBeamMode mode) {
        if (null != mMediaEncoder) {
            mMediaEncoder.setNineBeamMode(mode);
        }
    }

    /**
     * The opened camera is left in the public field for openCamera to read after the latch. A
     * negative id opens the default camera, and the latch is counted down even when opening fails,
     * so the caller is not held for the full 5 s.
     */
    static final class CameraOpenTask implements Runnable {
        private int cameraId = -1;
        public Camera camera = null;
        private CountDownLatch latch;
        public CameraOpenTask(int cameraId, CountDownLatch latch) {
            this.cameraId = cameraId;
            this.latch = latch;
        }

        @Override
        public void run() {
            try {
                if (cameraId < 0) {
                    camera = Camera.open();
                } else {
                    camera = Camera.open(cameraId);
                }
            } catch (Exception ex) {
                KewlLiveLogger.log(TAG, "Camera open error:" + ex.toString());
            }
            latch.countDown();
        }
    }

    /**
     * The delegate callbacks from here to the end are accepted and ignored.
     */
    @Override
    public void onAudioVolume(int audioVolume) {

    }

    @Override
    public void onContextReady() {}

    @Override
    public void onLinkRoomSuccess() {}

    @Override
    public void onMixStreamSuccess() {}

    @Override
    public void onForWardqCloudUrl (String liveUrl, String webUrl, String httpUrl, CommonIMLive.ReSendNetCallBack callBack) {}

    @Override
    public void onLefAllRoom() {}

    @Override
    public void onRemoteStreamRecvd(String streamId, boolean exists) {}

    @Override
    public void onRemoteStreamUrl(String id, String url) {}
}
