/*
 * Runs the session lifecycle of a live streaming processor and routes its local and remote video.
 * Start and stop are chains of asynchronous steps (login, AV context, IM room, AV room, live init)
 * whose abstract hooks a subclass implements. Each result is posted back through mHandler, so the
 * next step runs on that handler's looper, and a failure undoes the finished steps in reverse
 * order before reporting. Local I420 frames are copied under a write lock and picked up by a
 * polling feeder thread that calls processFrame, while remote frames are either drawn on a preview
 * thread or passed to frame listeners with their layout index. Per-user receive counts and
 * intervals are gathered per frame and bucketed into frame-rate gears once a second on the main
 * looper, feeding the pull and push report objects.
 */
package com.ralviria.recordlib.service.model.processor;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.ImageView;

import com.cm.common.util.CMThread;
import com.cm.common.util.StringUtil;
import com.cmcm.vcall.dimensutils.Beam9DimensUtils;
import com.ralviria.recordlib.service.glrecoder.CameraEncoder2;
import com.ralviria.recordlib.service.model.base.Frame;
import com.ralviria.recordlib.service.model.base.Processor;
import com.ralviria.recordlib.service.model.frame.I420Frame;
import com.ralviria.recordlib.service.util.KewlLiveLogger;
import com.ralviria.recordlib.service.util.NetworkMonitor;

import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantReadWriteLock;

abstract public class CommonIMLive extends BaseProcessor {
    public static final int STREAM_ENCODE_RTMP = 1;
    public static final int STREAM_ENCODE_FLV = 2;
    public static final int STREAM_ENCODE_HLS = 3;

    private static final int FRAME_INTERVAL = 1000;

    /**
     * Message codes for mHandler: MSG_COMMAND carries a nested subclass message,
     * MSG_ACTION_CALLBACK delivers a wrapped step result, and each of the rest maps to one
     * internal lifecycle method in the handler callback.
     */
    private static final int MSG_COMMAND = 0;
    private static final int MSG_ACTION_CALLBACK = 1;
    private static final int MSG_LOGIN = 2;
    private static final int MSG_LOGOUT = 3;
    private static final int MSG_CONTEXT_INIT = 4;
    private static final int MSG_CONTEXT_UNINIT = 5;
    private static final int MSG_ENTER_IMROOM = 6;
    private static final int MSG_EXIT_IMROOM = 7;
    private static final int MSG_ENTER_AVROOM = 8;
    private static final int MSG_EXIT_AVROOM = 9;
    private static final int MSG_INIT = 10;
    private static final int MSG_UNINIT = 11;

    /**
     * Minimum spacing between accepted local frames, in the nanosecond timestamps frames carry: 25
     * * 1000000 ns is 25 ms, so onNewFrame keeps at most about 40 frames per second.
     */
    private static final long MinLocalFrameInterval = 25 * 1000000L;
    /**
     * SDK and room type codes. getSDKtype() is compared with SDKROOM_TYPE_AUDIO_LVIE to skip
     * mixing and remote video, and mRoomType with SDKROOM_TYPE_PK to skip mixing on a room change
     * and to skip preview drawing.
     */
    public static final int SDKROOM_TYPE_VIEWER = -1;
    public static final int SDK_TYPE_QAV = 1;
    public static final int SDK_TYPE_CMBEAN = 3;
    public static final int SDK_TYPE_ZEGO = 4;
    public static final int SDK_TYPE_PI = 5;
    public static final int SDKROOM_TYPE_NORMAL = 0;
    public static final int SDKROOM_TYPE_PK = 6;
    public static final int SDKROOM_TYPE_AUDIO_ONLY = 7;
    public static final int SDKROOM_TYPE_AUDIO = 9;
    public static final int SDKROOM_TYPE_UNITED = 3;
    public static final int SDKROOM_TYPE_AUDIO_LVIE = 10;
    public static final int SDKROOM_TYPE_MUSIC_MATCH_LVIE = 11;
    public static final int SDKROOM_TYPE_NINE = 8;
    protected String hostID;
    protected String myUid;
    protected String pkRoomId;
    protected String pkStreamId;
    protected String pkUserId;
    public int sdk_type;
    protected String mOutputUrl;
    protected int mMixHeight = 0;
    protected int mMixWidth = 0;
    protected String mRole = null;
    /**
     * The mix bitrate defaults to 800 until setMixBitrate replaces it together with the mix width
     * and height.
     */
    protected int mMixBitRate = 800;
    public VcallReportPullData vcallReportPullData = new VcallReportPullData();
    /**
     * The count is per remote user within the current one-second window, and mRecordFrameRunnable
     * clears the map after each bucketing pass; the next map keeps each user's last receive time
     * in milliseconds for interval bucketing.
     */
    private ConcurrentHashMap<String, Integer> mUserFrameCountPerSecondMap = new ConcurrentHashMap<String, Integer>();//每秒帧数临时缓存map
    private ConcurrentHashMap<String, Long> mUserFrameReceivedTimeMap = new ConcurrentHashMap<String, Long>();//每帧帧时间临时缓存map
    public VcallReportPushData vcallReportPushData = new VcallReportPushData();
    protected boolean isIJKDecode;
    protected int mEncodeWidth;
    protected int mEncodeHeight;
    public String mRemotePreviewId;
    public int quality;

    /**
     * Per-stream pull state kept in mVcallPlayData; getPlayRealNum counts the entries whose
     * isFirstFrame is set.
     */
    public class VcallPlayData {
        public String uid;
        public String streamId;
        public boolean isFirstFrame = false;
    }

    /**
     * Wraps a caller's callback so that, whichever thread the subclass reports from, the result is
     * packed into a CallbackMessage and replayed on mHandler's looper. A null callback makes the
     * result drop silently.
     */
    private class ActionCallbackWrapper implements IMLiveActionCallback {
        private IMLiveActionCallback callback;

        public ActionCallbackWrapper(IMLiveActionCallback cb) {
            callback = cb;
        }

        @Override
        public final void onActionResult(boolean success, int errCode, Object data) {
            if (callback != null) {
                CallbackMessage cbMsg = new CallbackMessage();
                cbMsg.callback = callback;
                cbMsg.success = success;
                cbMsg.code = errCode;
                cbMsg.data = data;
                mHandler.sendMessage(mHandler.obtainMessage(MSG_ACTION_CALLBACK, cbMsg));
            }
        }
    }

    /**
     * Carries one step result from ActionCallbackWrapper to doCallback across the handler queue.
     */
    static final class CallbackMessage {
        public IMLiveActionCallback callback;
        public boolean success;
        public int code;
        public Object data;
    }

    /**
     * Dispatches everything queued on mHandler. It always returns true, so the Handler's own
     * handleMessage never runs.
     */
    private Handler.Callback mHandlerCallback = new Handler.Callback() {
        @Override
        final public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // The nested message was built by sendCommandMessageDelayed and is recycled right
                // after handleCommandMessage returns, so an override must not keep a reference to
                // it.
                case MSG_COMMAND:
                    Message m = (Message) msg.obj;
                    handleCommandMessage(m);
                    m.recycle();
                    break;
                case MSG_ACTION_CALLBACK:
                    doCallback((CallbackMessage) msg.obj);
                    break;
                case MSG_LOGIN:
                    internalLogin((IMLiveActionCallback) msg.obj);
                    break;
                case MSG_LOGOUT:
                    internalLogout((IMLiveActionCallback) msg.obj);
                    break;
                case MSG_CONTEXT_INIT:
                    internalAVContextInit((IMLiveActionCallback) msg.obj);
                    break;
                case MSG_CONTEXT_UNINIT:
                    internalAVContextUninit((IMLiveActionCallback) msg.obj);
                    break;
                case MSG_ENTER_IMROOM:
                    internalEnterIMRoom((IMLiveActionCallback) msg.obj);
                    break;
                case MSG_EXIT_IMROOM:
                    internalExitIMRoom((IMLiveActionCallback) msg.obj);
                    break;
                case MSG_ENTER_AVROOM:
                    internalEnterAVRoom((IMLiveActionCallback) msg.obj);
                    break;
                case MSG_EXIT_AVROOM:
                    internalExitAVRoom((IMLiveActionCallback) msg.obj);
                    break;
                case MSG_INIT:
                    internalInitLive((IMLiveActionCallback) msg.obj);
                    break;
                case MSG_UNINIT:
                    internalUninitLive((IMLiveActionCallback) msg.obj);
                    break;
            }
            return true;
        }
    };

    /**
     * Runs on mHandler's looper and invokes the original callback with the values the wrapper
     * captured.
     */
    private void doCallback(CallbackMessage msg) {
        if (msg.callback != null) {
            msg.callback.onActionResult(msg.success, msg.code, msg.data);
        }
    }

    /**
     * Each internal step method wraps the given callback before calling its abstract do-method, so
     * the subclass can report from any thread and the continuation still runs on mHandler's
     * looper.
     */
    private void internalLogin(IMLiveActionCallback callback) {
        doLogin(new ActionCallbackWrapper(callback));
    }

    abstract protected void doLogin(IMLiveActionCallback callback);

    private void internalLogout(IMLiveActionCallback callback) {
        doLogout(new ActionCallbackWrapper(callback));
    }

    abstract protected void doLogout(IMLiveActionCallback callback);

    private void internalAVContextInit(IMLiveActionCallback callback) {
        doAVContextInit(new ActionCallbackWrapper(callback));
    }

    abstract protected void doAVContextInit(IMLiveActionCallback callback);

    private void internalAVContextUninit(IMLiveActionCallback callback) {
        doAVContextUninit(new ActionCallbackWrapper(callback));
    }

    abstract protected void doAVContextUninit(IMLiveActionCallback callback);

    private void internalEnterIMRoom(IMLiveActionCallback callback) {
        doEnterIMRoom(new ActionCallbackWrapper(callback));
    }

    abstract protected void doEnterIMRoom(IMLiveActionCallback callback);

    private void internalExitIMRoom(IMLiveActionCallback callback) {
        doExitIMRoom(new ActionCallbackWrapper(callback));
    }

    abstract protected void doExitIMRoom(IMLiveActionCallback callback);

    private void internalEnterAVRoom(IMLiveActionCallback callback) {
        doEnterAVRoom(new ActionCallbackWrapper(callback));
    }

    abstract protected void doEnterAVRoom(IMLiveActionCallback callback);

    private void internalExitAVRoom(IMLiveActionCallback callback) {
        doExitAVRoom(new ActionCallbackWrapper(callback));
    }

    abstract protected void doExitAVRoom(IMLiveActionCallback callback);

    /**
     * The frame counters are reset after doInitLive returns, so counts from an earlier session do
     * not carry into the new one.
     */
    private void internalInitLive(IMLiveActionCallback callback) {
        doInitLive(new ActionCallbackWrapper(callback));
        newFrameCount = 0;
        newFrameProcessed = 0;
    }

    abstract protected void doInitLive(IMLiveActionCallback callback);

    private void internalUninitLive(IMLiveActionCallback callback) {
        // mStartTime is in seconds (set in onLoginSuccess), so mPublishTime is the session length
        // in seconds: a start of 1000 and a current time of 1090 give 90. It is computed before
        // doUninitLive runs.
        mPublishTime = System.currentTimeMillis() / 1000 - mStartTime;
        doUninitLive(new ActionCallbackWrapper(callback));
    }

    abstract protected void doUninitLive(IMLiveActionCallback callback);

    //start//////////////////////////////////////////////////
    @Override
    public void onStartFailed(int errCode, String msg) {

        // Called on any start failure, and also when a step succeeds after a stop was requested;
        // with the null msg from those guards, the text passed up reads "null, error = 0". It
        // tears down through onStop before telling the base class.
        liveLog("start failed. " + msg + ", err=" + errCode);
        onStop();
        super.onStartFailed(errCode, msg + ", error = " + errCode);
        mQosQueryHandler.removeCallbacks(mRecordFrameRunnable);
    }

    @Override
    protected void onStart() {
        // mStarted is set before the chain begins, because every success handler aborts while it
        // is false. The preview thread is created here, so mPreviewHandler exists once that thread
        // has begun running.
        mStarted.set(true);
        mStarting.set(false);
        mPreViewThread = new PreviewThread("CommonIMLive_PreViewThread");
        mPreViewThread.start();
        // The login is invoked directly on the calling thread; only its result comes back through
        // mHandler.
        internalLogin(new IMLiveActionCallback() {
            @Override
            public void onActionResult(boolean success, int errCode, Object data) {
                if (success) {
                    onLoginSuccess(data);

                } else {
                    onLoginFailed(errCode);
                }
            }
        });
        // Starts the one-second per-user frame bucketing on the main looper; it repeats until
        // mStarted is cleared.
        mQosQueryHandler.postDelayed(mRecordFrameRunnable, 1000);
    }

    /**
     * Each success handler first checks whether a stop has begun or the processor is no longer
     * started. If so, it reports a failure with code 0 instead of continuing, and onStartFailed
     * then runs the full teardown through onStop.
     */
    protected void onLoginSuccess(Object data) {
        liveLog("login success.");
        if (mStopping.get() || !mStarted.get()) {
            onStartFailed(0, null);
            return;
        }
        internalAVContextInit(new IMLiveActionCallback() {
            @Override
            public void onActionResult(boolean success, int errCode, Object data) {
                if (success) {
                    onAVContextSuccess(data);
                    if (mDelegate != null) {
                        mDelegate.onContextReady();
                    }
                } else {
                    onAVContextFailed(errCode);
                }
            }
        });
        // The start time in seconds is stored after the context step is posted; internalUninitLive
        // subtracts it to get the publish time.
        mStartTime = System.currentTimeMillis() / 1000;
    }

    /**
     * Login is the first step, so nothing needs undoing before reporting.
     */
    protected void onLoginFailed(int errCode) {
        liveLog("login failed.");
        onStartFailed(errCode, "Login");
        mQosQueryHandler.removeCallbacks(mRecordFrameRunnable);
    }

    protected void onAVContextSuccess(Object data) {
        liveLog("avcontext init success.");
        if (mStopping.get() || !mStarted.get()) {
            onStartFailed(0, null);
            return;
        }

        internalEnterIMRoom(new IMLiveActionCallback() {
            @Override
            public void onActionResult(boolean success, int errCode, Object data) {
                if (success) {
                    onEnterIMRoomSuccess(data);
                } else {
                    onEnterIMRoomFailed(errCode);
                }
            }
        });
    }

    /**
     * The original errCode is kept final and reported with a stage tag. The teardown step's own
     * result is ignored, so a failing logout still ends in onStartFailed.
     */
    protected void onAVContextFailed(final int errCode) {
        liveLog("avcontext init failed.");
        internalLogout(new IMLiveActionCallback() {
            @Override
            public void onActionResult(boolean success, int _errCode, Object data) {
                onStartFailed(errCode, "AVContext");
            }
        });
    }

    protected void onEnterIMRoomSuccess(Object data) {
        liveLog("enter IM room success.");
        if (mStopping.get() || !mStarted.get()) {
            onStartFailed(0, null);
            return;
        }
        internalEnterAVRoom(new IMLiveActionCallback() {
            @Override
            public void onActionResult(boolean success, int errCode, Object data) {
                if (success) {
                    onEnterAVRoomSuccess(data);
                } else {
                    onEnterAVRoomFailed(errCode);
                }
            }
        });
    }

    /**
     * Unwinds the context and then the login, in reverse of setup, each started from the previous
     * step's result.
     */
    protected void onEnterIMRoomFailed(final int errCode) {
        liveLog("enter IM room failed.");
        internalAVContextUninit(new IMLiveActionCallback() {
            @Override
            public void onActionResult(boolean success, int _errCode, Object data) {
                internalLogout(new IMLiveActionCallback() {
                    @Override
                    public void onActionResult(boolean success, int _errCode, Object data) {
                        onStartFailed(errCode, "IMRoom");
                    }
                });
            }
        });
    }

    /**
     * Counts every onNewFrame call and texture capture since the last reset in live init or
     * startBeamForReport, including null frames and frames later dropped.
     */
    public long getNewFrameTotalCount() {
        return newFrameCount;
    }

    protected void onEnterAVRoomSuccess(Object data) {
        liveLog("enter AV room success.");
        if (mStopping.get() || !mStarted.get()) {
            onStartFailed(0, null);
            return;
        }
        internalInitLive(new IMLiveActionCallback() {
            @Override
            public void onActionResult(boolean success, int errCode, Object data) {
                if (success) {
                    onInitLiveSuccess(data);
                } else {
                    onInitLiveFailed(errCode);
                }
            }
        });
    }

    /**
     * Unwinds the IM room, the context and the login in reverse order, each started from the
     * previous step's result, before reporting the AV room failure.
     */
    protected void onEnterAVRoomFailed(final int errCode) {
        liveLog("enter AV room failed.");
        internalExitIMRoom(new IMLiveActionCallback() {
            @Override
            public void onActionResult(boolean success, int _errCode, Object data) {
                internalAVContextUninit(new IMLiveActionCallback() {
                    @Override
                    public void onActionResult(boolean success, int _errCode, Object data) {
                        internalLogout(new IMLiveActionCallback() {
                            @Override
                            public void onActionResult(boolean success, int _errCode, Object data) {
                                onStartFailed(errCode, "AVRoom");
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * The base class sees the start only once the whole chain has succeeded.
     */
    protected void onInitLiveSuccess(Object data) {
        super.onStart();
        liveLog("init live success." + CpuInfo.getInstance().getInfomation());
    }

    /**
     * Full reverse unwind of the four steps completed before live init, ending with the InitLive
     * failure report.
     */
    protected void onInitLiveFailed(final int errCode) {
        liveLog("init live failed.");
        internalExitAVRoom(new IMLiveActionCallback() {
            @Override
            public void onActionResult(boolean success, int _errCode, Object data) {
                internalExitIMRoom(new IMLiveActionCallback() {
                    @Override
                    public void onActionResult(boolean success, int _errCode, Object data) {
                        internalAVContextUninit(new IMLiveActionCallback() {
                            @Override
                            public void onActionResult(boolean success, int _errCode, Object data) {
                                internalLogout(new IMLiveActionCallback() {
                                    @Override
                                    public void onActionResult(boolean success, int _errCode, Object data) {
                                        onStartFailed(errCode, "InitLive");
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }
    //stop//////////////////////////////////////////////////

    @Override
    protected void onStop() {
        // Clearing isSetCameraEncoder stops remote frames from reaching frame listeners; pending
        // mix requests and frame bucketing are cancelled so they do not fire during teardown.
        isSetCameraEncoder.set(false);
        removeCommand(mMixStreamRunnable);
        mQosQueryHandler.removeCallbacks(mRecordFrameRunnable);
        // Pending preview work is dropped before SHUTDOWN (code 4) is queued, so the preview
        // looper quits without drawing stale frames.
        if (mPreviewHandler != null) {
            mPreviewHandler.removeCallbacksAndMessages(null);
            mPreviewHandler.sendEmptyMessage(4);
        }
        // Stop is itself a reverse chain: live uninit, AV room exit, IM room exit, context uninit
        // and logout. Each step starts from the previous result whether it succeeded or not, and
        // only the last result calls the base onStop.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_UNINIT, new IMLiveActionCallback() {
            @Override
            public void onActionResult(boolean success, int errCode, Object data) {
                internalExitAVRoom(new IMLiveActionCallback() {
                    @Override
                    public void onActionResult(boolean success, int errCode, Object data) {
                        internalExitIMRoom(new IMLiveActionCallback() {
                            @Override
                            public void onActionResult(boolean success, int errCode, Object data) {
                                internalAVContextUninit(new IMLiveActionCallback() {
                                    @Override
                                    public void onActionResult(boolean success, int errCode, Object data) {
                                        internalLogout(new IMLiveActionCallback() {
                                            @Override
                                            public void onActionResult(boolean success, int errCode, Object data) {
                                                CommonIMLive.super.onStop();
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    }
                });
            }
        }));
    }

    /**
     * Result contract for every lifecycle step; data is whatever the subclass passes and is
     * forwarded untouched.
     */
    public interface IMLiveActionCallback {
        public void onActionResult(boolean success, int errCode, Object data);
    }

    /**
     * Builds the subclass message without sending it and ships it as obj of an MSG_COMMAND
     * message, so it reaches handleCommandMessage on mHandler's looper after delayTime
     * milliseconds.
     */
    protected void sendCommandMessageDelayed(int msg, int arg1, int arg2,
                                             final Object obj, long delayTime) {
        Message m = mHandler.obtainMessage(msg, arg1, arg2, obj);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_COMMAND, m),
                delayTime);
    }

    protected void sendCommandMessage(int msg, int arg1, int arg2,
                                      final Object obj) {
        sendCommandMessageDelayed(msg, arg1, arg2, obj, 0L);
    }

    /**
     * Empty by default, so command messages are ignored unless a subclass overrides this. The
     * message is recycled after this returns.
     */
    protected void handleCommandMessage(Message msg) {

    }

    /**
     * Commands run on mHandler's looper, the same thread as the lifecycle steps, so they are
     * queued in order with them.
     */
    protected void postCommandDelayed(Runnable command, long delayTime) {
        mHandler.postDelayed(command, delayTime);
    }

    public void postCommand(Runnable command) {
        postCommandDelayed(command, 0);
    }

    /**
     * Removes every pending post of this exact Runnable instance; mixStreamRequest relies on this
     * to keep at most one mix run queued.
     */
    protected void removeCommand(Runnable command) {
        mHandler.removeCallbacks(command);
    }

    private Handler mHandler;

    /**
     * The looper passed here decides which thread runs the lifecycle steps, the wrapped callbacks
     * and the posted commands.
     */
    public CommonIMLive(Looper looper, int type) {
        super(type);
        mHandler = new Handler(looper, mHandlerCallback);
    }

    /**
     * Events this processor forwards to its owner; each forwarding method skips the call when no
     * delegate is set.
     */
    public interface Delegate {
        public void onContextReady();

        public void onRoomDisconnect(int reason, String extra);

        public void onLefAllRoom();

        public void onMixStreamSuccess();

        public void onRemoteStreamRecvd(String uinId, boolean enabled);

        public void onRemoteStreamUrl(String uinId, String streamUrl);

        public boolean onRemoteVideoBegin(String uinId);

        public void onRemoteVideoEnd(String uinId);

        public void onPlayerPlayingTick(String uid, String streamId, Double time);

        public void onLinkRoomSuccess();

        public void onRemoteAudioVolume(String uId, int volume, int timeStamp);

        public void onSendPowerinfoMessage(String uid);

        public void onAudioVolume(int level2);

        public void onRemoteQualityReport(int sdkType, String token, String uid, long startTime, long endTime, long frameCount);

        public void onForWardqCloudUrl(String url, String loginName, String pwd, ReSendNetCallBack callBack);

    }

    public Delegate mDelegate = null;

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void setUpliveUrl(String mRemoteUpliveUrl) {
        mOutputUrl = mRemoteUpliveUrl;
    }

    public interface ReSendNetCallBack {
        void result(int errcode, Object data);
    }

    /**
     * Passes the arguments straight through to the delegate in the same order; without a delegate,
     * the callback is never invoked.
     */
    protected void reSendQAVNet(String msg, String url, String qua, ReSendNetCallBack back) {
        if (mDelegate != null) {
            mDelegate.onForWardqCloudUrl(msg, url, qua, back);
        }
    }

    abstract public String getStreamID();

    abstract protected String getSolutionName();

    abstract public int getAgentId();

    abstract public MixturePictureParam getMixturePictureParam();

    abstract public String getRoomId();

    abstract public int getSDKtype();

    abstract public int getSupportLine();

    /**
     * Returns null unless a subclass overrides it.
     */
    public SparseArray<String> getStreamUrls() {
        return null;
    }

    /**
     * For a non-empty uid other than our own (compared ignoring case), this creates the pull
     * report entry if needed and stamps the first-frame time in milliseconds. The return value is
     * the delegate's answer, or false when there is no delegate.
     */
    public boolean remoteVideoBegin(String uid) {

        liveLog("remoteVideoBegin uid:" + uid);
        if (!StringUtil.isEmpty(uid) && !uid.equalsIgnoreCase(myUserId())) {
            if (vcallReportPullData.getOtherInfoForKey(uid) == null) {
                vcallReportPullData.getOtherReportMap().put(uid, new VcallReportDataForOther());
            }
            vcallReportPullData.getOtherInfoForKey(uid).setFirstFreamTS(System.currentTimeMillis());
        }
        return mDelegate != null && mDelegate.onRemoteVideoBegin(uid);
    }

    public void remoteVideoEnd(String uid) {
        liveLog("remoteVideoEnd uid:" + uid);
        if (mDelegate != null) {
            mDelegate.onRemoteVideoEnd(uid);
        }
    }

    /**
     * A null uid clears both per-user caches and the whole per-user report map; otherwise only
     * that user's entries go. Nothing happens if the pull report object is null.
     */
    public void removeCacheForReport(String uid) {
        if (vcallReportPullData == null) {
            return;
        }
        if (uid == null) {
            mUserFrameCountPerSecondMap.clear();
            mUserFrameReceivedTimeMap.clear();
            vcallReportPullData.getOtherReportMap().clear();
        } else {
            vcallReportPullData.removeOtherInfoForKey(uid);
            if (mUserFrameCountPerSecondMap.containsKey(uid))
                mUserFrameCountPerSecondMap.remove(uid);
            if (mUserFrameReceivedTimeMap.containsKey(uid)) {
                mUserFrameReceivedTimeMap.remove(uid);
            }
        }
    }

    /**
     * Success resets the error count and marks mixing done, which turns later runs of
     * mMixStreamRunnable into no-ops. Each failure retries after 2000 ms until the tenth in a row:
     * failures one to nine retry, so counting the first try there are ten attempts, and then
     * onMixStreamFailed is called.
     */
    public void processMixResult(boolean success, String uin) {
        if (success) {
            liveLog("mix stream successed");
            isMixStreamSuccess.compareAndSet(false, true);
            mMixStreamErrors = 0;
            onMixStreamSuccess();
            mixStreamSuccess();
        } else {
            liveLog("mix stream failed errorCode " + uin);
            mMixStreamErrors++;
            if (mMixStreamErrors < 10) {
                mixStreamRequest(2000, false);
            } else {
                onMixStreamFailed(uin);
            }
        }
    }

    /**
     * Consecutive mix failures; reset on success, on a forced request and in stopMixStreamRequest.
     */
    private int mMixStreamErrors = 0;
    private AtomicBoolean isMixStreamSuccess = new AtomicBoolean(false);
    /**
     * Runs on mHandler's looper and does nothing once mixing has succeeded, while not working, or
     * under the audio-live SDK type. A nonzero doMixStream return counts as a failure at once and
     * may schedule the next retry; a zero return records nothing here.
     */
    private Runnable mMixStreamRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isMixStreamSuccess.get() && isWorking()  && getSDKtype() != SDKROOM_TYPE_AUDIO_LVIE) {
                int ret = doMixStream();
                if (ret != 0) {
                    processMixResult(false, String.valueOf(ret));
                }
            }
        }
    };

    abstract protected void onMixStreamFailed(String uin);

    /**
     * Resets the error count and success flag and cancels any queued run, so a later request
     * starts fresh.
     */
    protected void stopMixStreamRequest() {
        liveLog("stopMixStreamRequest");
        mMixStreamErrors = 0;
        isMixStreamSuccess.compareAndSet(true, false);
        removeCommand(mMixStreamRunnable);
    }

    /**
     * now is a delay in milliseconds. force clears the error count and success flag, so a mix
     * already done is redone. The queued run is replaced, not duplicated.
     */
    public void mixStreamRequest(long now, boolean force) {
        if (force) {
            mMixStreamErrors = 0;
            isMixStreamSuccess.compareAndSet(true, false);
        }
        liveLog("mix stream request. delay=" + now);
        removeCommand(mMixStreamRunnable);
        postCommandDelayed(mMixStreamRunnable, now);
    }

    protected void mixStreamSuccess() {
        if (mDelegate != null) {
            mDelegate.onMixStreamSuccess();
        }
    }

    protected void linkRoomSuccess() {
        if (mDelegate != null) {
            mDelegate.onLinkRoomSuccess();
        }
    }

    public void roomDisconnect(int reason, String extra) {
        if (mDelegate != null) {
            mDelegate.onRoomDisconnect(reason, extra);
        }
    }

    protected void sendPowerinfoMessage(String uid) {
        if (mDelegate != null) {
            mDelegate.onSendPowerinfoMessage(uid);
        }
    }

    public void receivePowerinfoMessage(String sender) {
    }

    public void sendRemoteAudioVolume(String uId, int volume, int totalVolume) {
        if (mDelegate != null) {
            mDelegate.onRemoteAudioVolume(uId, volume, totalVolume);
        }
    }

    abstract public int getSolutionId();

    abstract public int getRoomType();

    public void liveLog(String content) {
        KewlLiveLogger.log(getSolutionName(), content);
    }

    protected void liveLog(String content, Throwable th) {
        KewlLiveLogger.log(getSolutionName(), content, th);
    }

    public void callActionCallback(IMLiveActionCallback callback, boolean success, int errCode, Object data) {
        if (callback != null) {
            callback.onActionResult(success, errCode, data);
        }
    }

    public interface outputResolutionChangeListener {
        public void OnOutputResolutionChange(int w, int h);
    }

    /**
     * Snapshot of one quality sample that QosAddRun copies into mQosMgr.
     */
    public static class QAVQualityParam {

        public long tick_begin;
        public long tick_end;
        public long audio_bitrate;
        public long video_bitrate;
        public long video_width;
        public long video_height;
        public long video_fps;
        public String server_ip;

        public int zego_net_qul;

        public long vap;
        public long vas;
        public long vsp;
        public long vss;
        public long vdp;
        public long vds;

        public long aap;
        public long aas;
        public long asp;
        public long ass;
        public long adp;
        public long ads;

        public long loss_rate;
    }

    /**
     * Copies one QAVQualityParam into mQosMgr when run; setData lets the same runnable be reused
     * with a new sample. Nothing is written when the sample or mQosMgr is null.
     */
    public class QosAddRun implements Runnable {
        private QAVQualityParam data;

        public QosAddRun(QAVQualityParam data) {
            this.data = data;
        }


        public void setData(QAVQualityParam data) {
            this.data = data;
        }


        @Override
        public void run() {
            if (data == null || mQosMgr == null)
                return;

            // The video and audio counters below are each recorded by the stream type, endpoint,
            // action and unit named in the call. loss_rate and the zego quality go through max,
            // while the bitrates, size and fps go through setLong.
            mQosMgr.setCommonString(Processor.QosData.defineStringProp("serverip"), data.server_ip);
            mQosMgr.max(Processor.QosData.defineStringProp("loss_rate"), data.loss_rate);
            mQosMgr.add(Frame.StreamType.VIDEO, Processor.QosStats.Endpoint.INPUT, Processor.QosStats.Action.KEEP, Processor.QosStats.Unit.FRAME, data.vap);
            mQosMgr.add(Frame.StreamType.VIDEO, Processor.QosStats.Endpoint.INPUT, Processor.QosStats.Action.KEEP, Processor.QosStats.Unit.BYTE, data.vas);
            mQosMgr.add(Frame.StreamType.VIDEO, Processor.QosStats.Endpoint.OUTPUT, Processor.QosStats.Action.KEEP, Processor.QosStats.Unit.FRAME, data.vsp);
            mQosMgr.add(Frame.StreamType.VIDEO, Processor.QosStats.Endpoint.OUTPUT, Processor.QosStats.Action.KEEP, Processor.QosStats.Unit.BYTE, data.vss);
            mQosMgr.add(Frame.StreamType.VIDEO, Processor.QosStats.Endpoint.OUTPUT, Processor.QosStats.Action.DROP, Processor.QosStats.Unit.FRAME, data.vdp);
            mQosMgr.add(Frame.StreamType.VIDEO, Processor.QosStats.Endpoint.OUTPUT, Processor.QosStats.Action.DROP, Processor.QosStats.Unit.BYTE, data.vds);
            mQosMgr.add(Frame.StreamType.AUDIO, Processor.QosStats.Endpoint.INPUT, Processor.QosStats.Action.KEEP, Processor.QosStats.Unit.FRAME, data.aap);
            mQosMgr.add(Frame.StreamType.AUDIO, Processor.QosStats.Endpoint.INPUT, Processor.QosStats.Action.KEEP, Processor.QosStats.Unit.BYTE, data.aas);
            mQosMgr.add(Frame.StreamType.AUDIO, Processor.QosStats.Endpoint.OUTPUT, Processor.QosStats.Action.KEEP, Processor.QosStats.Unit.FRAME, data.asp);
            mQosMgr.add(Frame.StreamType.AUDIO, Processor.QosStats.Endpoint.OUTPUT, Processor.QosStats.Action.KEEP, Processor.QosStats.Unit.BYTE, data.ass);
            mQosMgr.add(Frame.StreamType.AUDIO, Processor.QosStats.Endpoint.OUTPUT, Processor.QosStats.Action.DROP, Processor.QosStats.Unit.FRAME, data.adp);
            mQosMgr.add(Frame.StreamType.AUDIO, Processor.QosStats.Endpoint.OUTPUT, Processor.QosStats.Action.DROP, Processor.QosStats.Unit.BYTE, data.ads);

            mQosMgr.max(Processor.QosData.defineStringProp("zego_net_qu"), data.zego_net_qul);
            mQosMgr.setLong(Processor.QosData.defineStringProp("audio_bitrate"), data.audio_bitrate);
            mQosMgr.setLong(Processor.QosData.defineStringProp("video_bitrate"), data.video_bitrate);
            mQosMgr.setLong(Processor.QosData.defineStringProp("video_width"), data.video_width);
            mQosMgr.setLong(Processor.QosData.defineStringProp("video_height"), data.video_height);
            mQosMgr.setLong(Processor.QosData.defineStringProp("video_fps"), data.video_fps);
        }
    }

    abstract protected void parseQosAndReport();

    /**
     * Layout of a two-picture mix: the size of the large picture, and the position and size of the
     * small one inside it.
     */
    public static class MixturePictureParam {
        public int bigPictureWidth;
        public int bigPictureHeight;
        public int smallPictureLeft;
        public int smallPictureTop;
        public int smallPictureWidth;
        public int smallPictureHeight;

        public MixturePictureParam(int bigPictureWidth,
                                   int bigPictureHeight,
                                   int smallPictureLeft,
                                   int smallPictureTop,
                                   int smallPictureWidth,
                                   int smallPictureHeight) {
            this.bigPictureWidth = bigPictureWidth;
            this.bigPictureHeight = bigPictureHeight;
            this.smallPictureLeft = smallPictureLeft;
            this.smallPictureTop = smallPictureTop;
            this.smallPictureWidth = smallPictureWidth;
            this.smallPictureHeight = smallPictureHeight;
        }
    }

    /**
     * Sound animation state: I420 frames sent in place of camera video while video is closed, the
     * current frame index, how long in milliseconds each frame shows, and when the index last
     * moved.
     */
    protected ByteBuffer[] mSoundAnimation = null;
    protected int mAnimationIndex = 0;
    protected long mAnimationDuration = 0;
    protected long mAnimationLastTime = 0;
    protected boolean mIsVideoClosed = false;

    protected long mCurrentQosTickBegin = 0;
    protected long mCurrentQosTickEnd = 0;
    protected long lastVsp = 0;

    abstract protected int doMixStream();


    /**
     * Rotates by angle degrees and scales by ratio in one matrix, producing a new bitmap without
     * filtering; a null origin gives null.
     */
    private Bitmap scaleBitmap(Bitmap origin, float ratio, int angle) {
        if (origin == null) {
            return null;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRotate(angle);
        matrix.preScale(ratio, ratio);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
        if (newBM.equals(origin)) {
            return newBM;
        }
        return newBM;
    }

    /**
     * Only the first call has an effect. Each bitmap is doubled and rotated 270 degrees, then
     * copied as RGBA into one direct buffer sized by the first bitmap, so none may be larger than
     * the first. It is then converted to I420 in its own array, at 3/8 of the RGBA size (4 bytes
     * per pixel versus 1.5): a 100x50 scaled bitmap has 20000 RGBA bytes and 7500 I420 bytes.
     */
    public void setSoundAnimation(Bitmap[] b, Long duration) {
        if (mSoundAnimation == null) {
            mAnimationDuration = duration;
            mSoundAnimation = new ByteBuffer[b.length];
            ByteBuffer rgba = null;
            for (int i = 0; i < b.length; i++) {
                StringBuilder sb = new StringBuilder();
                sb.append("w:  ").append(b[i].getWidth()).append("  h:   ").append(b[i].getHeight());
                Bitmap bb = scaleBitmap(b[i], 2.0f, 270);
                int size = bb.getByteCount();
                if (rgba == null) {
                    rgba = ByteBuffer.allocateDirect(size);
                }
                rgba.clear();
                rgba.rewind();
                bb.copyPixelsToBuffer(rgba);
                // A heap buffer is used because its backing array() is handed to the converter as
                // the destination.
                if (mSoundAnimation[i] == null) {
                    mSoundAnimation[i] = ByteBuffer.allocate(size * 3 / 8);
                }
                mSoundAnimation[i].clear();
                mSoundAnimation[i].rewind();
                CameraEncoder2.rgba2I420(rgba,
                        bb.getWidth() * 4, bb.getWidth(), bb.getHeight(),
                        mSoundAnimation[i].array(), false);
            }
        }
    }

    /**
     * closeVideo and openVideo only flip the flag; processFrame and onTextureFrameCaptured read it
     * to switch to the animation.
     */
    public void closeVideo() {
        mIsVideoClosed = true;
    }

    public void openVideo() {
        mIsVideoClosed = false;
    }

    protected void remoteAVCount(String uin, boolean isaudio) {
        if (mDelegate != null) mDelegate.onRemoteStreamRecvd(uin, isaudio);
    }

    public void remoteStreamUrl(String uin, String url) {
        if (mDelegate != null) mDelegate.onRemoteStreamUrl(uin, url);
    }

    abstract public void linkRoom(String roomID, String uid, String recvStreamUrls, String sendStreamUrl);

    abstract public void unlinkRoom();

    abstract public void switchRole(boolean isHost);

    public void changeRole(String role) {
    }

    public void setEncodeRole(String type) {
        liveLog("setEncodeRole:" + type);
        mRole = type;
    }

    public void setMixBitrate(int bitRate, int width, int height) {
        liveLog("lxzlxz setEncodeBitrate:" + bitRate + " width:" + width + " height:" + height);
        mMixBitRate = bitRate;
        mMixWidth = width;
        mMixHeight = height;

    }

    public int getMixBitRate() {
        return mMixBitRate;
    }

    public void setEncodeResolution(int width, int height) {
        liveLog("setEncodeResolution  w:" + width + " h:" + height);
        mEncodeWidth = width;
        mEncodeHeight = height;
    }

    public void removeAllListener() {
        if (mQosMgr != null) {
            mQosMgr.removeAllListeners();
        }
    }

    public int getQuality() {
        return quality;
    }

    /**
     * Handler on the main looper, used for the QoS query and the per-second frame bucketing, so
     * both run on the main thread rather than on mHandler's looper.
     */
    private Handler mQosQueryHandler = new Handler(Looper.getMainLooper());

    protected long mQosQueryCount = 0;

    private long lastNum = 0;
    /**
     * Reposts itself every two seconds while started. For non-viewers it logs the capture rate as
     * the frame delta over two seconds, rounded: a delta of 29 gives (29 + 1) / 2 = 15.
     * removeCallbacks first keeps only one copy queued.
     */
    protected Runnable mQosQueryRunnable = new Runnable() {
        @Override
        public void run() {
            if (mQosQueryHandler == null) {
                return;
            }
            mQosQueryHandler.removeCallbacks(mQosQueryRunnable);
            if (!mStarted.get()) {
                return;
            }

            mQosQueryHandler.postDelayed(mQosQueryRunnable, 1000 * 2);
            if (!mIsViewer) {
                long now = (mCaptureFrameNum - lastNum + 1) / 2;
                liveLog("CaptureFrame " + now);
            }
            lastNum = mCaptureFrameNum;
            parseQosAndReport();
        }
    };

    /**
     * Every second, this buckets each user's frame count from the window just ended and clears the
     * map to start the next window. It stops rescheduling once mStarted is false.
     */
    private Runnable mRecordFrameRunnable = new Runnable() {
        public void run() {
            if (!mStarted.get()) return;
            if (mQosQueryHandler == null) return;
            mQosQueryHandler.removeCallbacks(mRecordFrameRunnable);
            mQosQueryHandler.postDelayed(mRecordFrameRunnable, 1000 * 1);
            recordFramePerSecond();
            mUserFrameCountPerSecondMap.clear();
        }
    };

    private long mFeedFrameLiveLogTimestamp = 0;

    /**
     * Local frame handoff: onNewFrame creates the feeder thread lazily and writes mLocalFrame
     * under the write lock. The feeder reads it under the read lock into mLocalFrameCopy, which
     * only the feeder uses, so processing happens outside the lock.
     */
    protected Thread mFeedingThread = null;
    protected ReentrantReadWriteLock mLocalFrameLock = new ReentrantReadWriteLock();
    protected long mLastLocalFrameTimeStamp = 0;
    protected I420Frame mLocalFrame = new I420Frame();
    private I420Frame mLocalFrameCopy = new I420Frame();

    private long mLastFeededLocalFrameTimeStamp = 0;
    protected long mLocalFrameLiveLogTimestamp = 0;

    /**
     * Polls every 5 ms while started. A new frame is detected by its timestamp differing from the
     * last one fed; it is copied under the read lock and processed after unlocking, so onNewFrame
     * is never blocked by encoding. On exit, the loop clears mFeedingThread so the next working
     * frame starts a new thread.
     */
    protected Runnable mLocalFrameFeeder = new Runnable() {
        public void run() {
            liveLog("LocalFrameFeeding thread started.");
            long totalFeeds = 0;
            while (mStarted.get()) {
                boolean feed = false;
                mLocalFrameLock.readLock().lock();
                if (mLocalFrame.timeStamp() != mLastFeededLocalFrameTimeStamp) {
                    feed = true;
                }
                if (feed && mLocalFrame.dataSize() > 0) {
                    mLocalFrameCopy.copy(mLocalFrame);
                }
                mLocalFrameLock.readLock().unlock();
                if (feed) {
                    processFrame(mLocalFrameCopy);
                    ++totalFeeds;
                    mLastFeededLocalFrameTimeStamp = mLocalFrameCopy.timeStamp();
                    // Logs at most once per 5 seconds of frame time, the timestamps being in
                    // nanoseconds.
                    if (mLastFeededLocalFrameTimeStamp > mFeedFrameLiveLogTimestamp + 5000000000L) {
                        mFeedFrameLiveLogTimestamp = mLastFeededLocalFrameTimeStamp;
                        liveLog("localVideo feeded. total feeds = " + totalFeeds);
                    }
                }

                // An interrupt is only logged; the loop ends only when mStarted becomes false.
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    liveLog("mLocalFrameFeeder error:" + e.toString());
                }
            }
            mFeedingThread = null;
            liveLog("LocalFrameFeeding thread exit. total feeds = " + totalFeeds);
        }
    };

    /**
     * Reset by live init and startBeamForReport; stopBeamForReport divides newFrameProcessed by
     * the session length in seconds.
     */
    private long newFrameCount = 0L;
    private long newFrameProcessed = 0L;

    /**
     * Guards structural changes to mRemoteDataList and the lookup on the remote frame path.
     */
    private Object mRemoteLock = new Object();
    protected boolean isHwCode = true;
    protected boolean isTexture = false;

    public boolean isHwCode() {
        return isHwCode;
    }

    public boolean isTexture() {
        return isTexture;
    }

    /**
     * Counts every call, even null or non-I420 frames, and logs once per 100 calls. Frames
     * arriving less than 25 ms after the last accepted one are dropped: with the last accepted at
     * 1,000,000,000 ns, a frame at 1,020,000,000 is dropped and one at 1,030,000,000 is kept.
     */
    @Override
    public void onNewFrame(Frame frame) {
        if (newFrameCount % 100 == 0) {
            liveLog("local frame arrived. count=" + newFrameCount + ", working=" + isWorking() + ", processed=" + newFrameProcessed);
        }
        ++newFrameCount;
        if (frame == null || !(frame instanceof I420Frame)) return;
        if (!isWorking()) return;
        // The feeder thread is started by the first I420 frame that arrives while working, and is
        // started again if it has exited.
        if (mFeedingThread == null) {
            mFeedingThread = new CMThread(mLocalFrameFeeder, "CommonIMLive_FeedingThread");
            ((CMThread) mFeedingThread).setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
            mFeedingThread.start();
        }
        long ts = frame.timeStamp();
        if (ts - mLastLocalFrameTimeStamp < MinLocalFrameInterval) {
            return;
        }
        mLocalFrameLock.writeLock().lock();
        mLocalFrame.copy((I420Frame) frame);
        mLastLocalFrameTimeStamp = ts;
        mLocalFrameLock.writeLock().unlock();
        ++newFrameProcessed;
        if (ts > mLocalFrameLiveLogTimestamp + 5000000000L) {
            mLocalFrameLiveLogTimestamp = ts;
            liveLog("localVideo.");
        }
    }

    /**
     * Called by the feeder thread. It counts captured frames, reports mic volume (or zero while
     * output is muted) when volume was requested, and sends the frame to the SDK. With video
     * closed and an animation set, it sends the current animation frame's bytes instead, while the
     * size, width and height still come from the camera frame.
     */
    @Override
    protected void processFrame(Frame frame) {
        if (!(frame instanceof I420Frame)) return;
        ++mCaptureFrameNum;
        if (mNeedGetVol.get()) {
            if (!mMuteOutput.get()) {
                if (mInfoListener != null) {
                    mInfoListener.onProgress(getMicVolume(), getVolumeBaseLine());
                }
                if (mDelegate != null) {
                    mDelegate.onAudioVolume(getMicVolume());
                }
            } else {
                if (mInfoListener != null) {
                    mInfoListener.onProgress(0, 0);
                }
                if (mDelegate != null) {
                    mDelegate.onAudioVolume(0);
                }
            }
        }

        I420Frame i = (I420Frame) frame;
        byte[] data;
        if (mIsVideoClosed && mSoundAnimation != null) {
            Long now = SystemClock.elapsedRealtime();
            // The animation advances once more than mAnimationDuration ms have passed: with 200
            // ms, a last change at 1000 and now 1250, the index moves on, and with 3 frames index
            // 2 wraps to 0. A missing animation frame skips sending.
            if (now - mAnimationLastTime > mAnimationDuration) {
                mAnimationIndex++;
                if (mAnimationIndex == mSoundAnimation.length) {
                    mAnimationIndex = 0;
                }
                mAnimationLastTime = now;
            }
            if (mSoundAnimation[mAnimationIndex] == null) return;
            data = mSoundAnimation[mAnimationIndex].array();
        } else {
            data = i.data();
        }
        // The width is passed as the stride, so the frame data is treated as tightly packed rows.
        sendVideoFrameToSDK(data, i.dataSize(), i.width(), i.width(), i.height(),
                i.rotationDegrees(), i.format(),
                i.timeStamp());
    }

    abstract public void sendVideoFrameToSDK(byte[] data, int size, int width, int stride, int height, int rotation, int format, long timeStamp);

    public void setDrawGameStart(boolean drawGameStart) {
        if (vcallReportPullData != null) {
            vcallReportPullData.setDrawStart(drawGameStart);
        }
    }

    /**
     * Later checks override earlier ones, so a network matching several gets the last code: wifi
     * 1, mobile 3, the fast data check 4, and 0 when none match.
     */
    public void setVcallReportDataBaseInfo() {
        int netType = 0;
        if (NetworkMonitor.wifiNetwork()) {
            netType = 1;
        }
        if (NetworkMonitor.mobileNetwork()) {
            netType = 3;
        }
        if (NetworkMonitor.isFastNetDataNetWork()) {
            netType = 4;
        }
        if (vcallReportPullData != null) {
            vcallReportPullData.setNetType(netType);
            vcallReportPullData.setRoomID(getRoomId());
            vcallReportPullData.setRoomType(getRoomType());
            vcallReportPullData.setVideoID(mVid);
        }
    }

    /**
     * 自增每秒帧对应段位
     */
    private void recordFramePerSecond() {
        // Users that sent no frames in the window are absent from the map and get no gear for that
        // second. For example, 8 frames falls into the third gear, 7 to 9.
        for (Map.Entry entry : mUserFrameCountPerSecondMap.entrySet()) {//遍历mUserFrameCountPerSecondMap
            String userId = (String) entry.getKey();
            if (userId != null) {
                Integer frameCount = (Integer) entry.getValue();
                if (frameCount == null) {
                    frameCount = 0;
                }
                if (vcallReportPullData.getOtherInfoForKey(userId) == null) {
                    vcallReportPullData.getOtherReportMap().put(userId, new VcallReportDataForOther());
                }
                VcallReportDataForOther reportData = vcallReportPullData.getOtherInfoForKey(userId);
                //自增段位计数
                if (frameCount <= 3) {//0-3帧
                    reportData.setGear1FpsCount(reportData.getGear1FpsCount() + 1);
                } else if (frameCount <= 6) {//4-6帧
                    reportData.setGear2FpsCount(reportData.getGear2FpsCount() + 1);
                } else if (frameCount <= 9) {//7-9帧
                    reportData.setGear3FpsCount(reportData.getGear3FpsCount() + 1);
                } else if (frameCount <= 12) {//10-12帧
                    reportData.setGear4FpsCount(reportData.getGear4FpsCount() + 1);
                } else {//13帧及以上
                    reportData.setGear5FpsCount(reportData.getGear5FpsCount() + 1);
                }
            }
        }
    }

    /**
     * 统计已收到首帧的拉流数
     */
    public int getPlayRealNum() {
        Collection<VcallPlayData> values = mVcallPlayData.values();
        int i = 0;
        if (values != null) {
            Iterator<VcallPlayData> iterator = values.iterator();
            while (iterator.hasNext()) {
                VcallPlayData playData = iterator.next();
                if (playData != null && playData.isFirstFrame) {
                    i++;
                }

            }
        }
        return i;
    }


    /**
     * 处理每帧接受帧数和帧时间间隔
     */
    private void handleReceivedFrameForReport(String userId) {
        // Runs for every remote frame; empty ids are ignored.
        if (TextUtils.isEmpty(userId)) return;
        if (vcallReportPullData.getOtherInfoForKey(userId) == null) {
            vcallReportPullData.getOtherReportMap().put(userId, new VcallReportDataForOther());
        }
        Integer userFrameCount = mUserFrameCountPerSecondMap.get(userId);
        long total = vcallReportPullData.getOtherInfoForKey(userId).getGetFreamTotalNum();
        if (userFrameCount == null) {
            userFrameCount = 0;
        }
        vcallReportPullData.getOtherInfoForKey(userId).setGetFreamTotalNum(total + 1);
        mUserFrameCountPerSecondMap.put(userId, ++userFrameCount);//自增接受帧数


        VcallReportDataForOther reportData = vcallReportPullData.getOtherInfoForKey(userId);
        Long userFrameLastTime = mUserFrameReceivedTimeMap.get(userId);
        // A user's first frame only records its time; from the second frame on, the gap to the
        // previous frame is bucketed. For example, a 100 ms gap falls into the fourth gear, 83 to
        // 110 ms.
        if (userFrameLastTime != null) {
            long currentFrameTime = System.currentTimeMillis();

            long interval = currentFrameTime - userFrameLastTime;
            if (interval < 83) {//约12帧以上
                reportData.setGear5IntervalCount(reportData.getGear5IntervalCount() + 1);
            } else if (interval < 111) {//83-110ms
                reportData.setGear4IntervalCount(reportData.getGear4IntervalCount() + 1);
            } else if (interval < 166) {//111-165ms
                reportData.setGear3IntervalCount(reportData.getGear3IntervalCount() + 1);
            } else if (interval < 333) {//166-332ms
                reportData.setGear2IntervalCount(reportData.getGear2IntervalCount() + 1);
            } else {//3帧以下
                reportData.setGear1IntervalCount(reportData.getGear1IntervalCount() + 1);
            }
        }
        mUserFrameReceivedTimeMap.put(userId, System.currentTimeMillis());
    }


    /**
     * Frames from ids not registered by setRemoteIndex are ignored, as are all frames under the
     * audio-live SDK type. Each accepted frame bumps the user's frame count and receive stats. The
     * first frame a non-host sees completes and clears mInitLiveCallback, so that callback fires
     * once.
     */
    public void sendToCameraEncoder2RemoteVideo(I420Frame frame) {
        if (!mRemoteDataList.containsKey(frame.id())) return;
        if (getSDKtype() == CommonIMLive.SDKROOM_TYPE_AUDIO_LVIE) {
            return;
        }
        if (mRemoteDataList != null && frame.id() != null) {
            RemoteInfoData data = mRemoteDataList.get(frame.id());
            if (data != null) {
                data.setFrameNum(data.getFrameNum() + 1);
            }
        }
        long pts = Frame.currentTimeStampNanos();
        handleReceivedFrameForReport(frame.id());
        if (!mIsHost && mInitLiveCallback != null) {
            callActionCallback(mInitLiveCallback, true, 0, null);
            mInitLiveCallback = null;
        }
        remoteAVCount(frame.id(), false);
        // A frame whose id is the chosen preview id, while a preview view is set, goes to the
        // preview thread (code 3 is SET_ADD_PREVIEW) instead of to the frame listeners.
        if (mRemotePreview != null && mRemotePreviewId != null && mRemotePreviewId.equals(frame.id())) {
            Message msg = mPreviewHandler.obtainMessage();
            msg.what = 3;
            msg.obj = frame;
            mPreviewHandler.sendMessage(msg);
        } else {
            RemoteInfoData remoteData;
            synchronized (mRemoteLock) {
                remoteData = mRemoteDataList.get(frame.id());
            }
            // Index -1 means the user has no layout slot yet, and such frames are dropped.
            // Listeners get the frame only while working and after isSetCameraEncoder was set.
            if (remoteData == null || remoteData.index == -1) {
                return;
            }
            frame.index(remoteData.index);
            if (frame != null && isWorking() && isSetCameraEncoder.get()) {
                mFrameListenerMgr.notifyListeners(frame);
            }
        }
        // pts is in nanoseconds, so this logs at most once every 5 seconds.
        if (pts > mRemoteVideoLiveLogTimestamp + 5000000000L) {
            mRemoteVideoLiveLogTimestamp = pts;
            liveLog("remoteVideo uid=" + frame.id() + " w:" + frame.width() + " h:" + frame.height());
        }
    }

    /**
     * Only updates users already registered; the start time is in seconds, matching the end time
     * that remoteLeave later reports.
     */
    public void remoteAdd(String uid, int width, int height) {
        if (mRemoteDataList.containsKey(uid)) {
            mRemoteDataList.get(uid).setStartTime(System.currentTimeMillis() / 1000);
            mRemoteDataList.get(uid).setWidth(width);
            mRemoteDataList.get(uid).setHeight(height);
        }
    }

    /**
     * With a null uid, every registered user gets a quality report from its start time to now, in
     * seconds, and then the list is cleared; otherwise only that user is reported and removed.
     */
    public void remoteLeave(String uid) {
        liveLog("remoteLeave uid:" + uid);
        if (uid == null) {
            for (Map.Entry<String, RemoteInfoData> entry : mRemoteDataList.entrySet()) {
                if (entry.getValue() != null) {
                    liveLog("onRemoteQualityReport " + entry.getKey() + " " + entry.getValue().getStartTime() + " "
                            + System.currentTimeMillis() / 1000 + " " + entry.getValue().getFrameNum());
                    if (mDelegate != null) {
                        mDelegate.onRemoteQualityReport(sdk_type, mVid, entry.getKey(), entry.getValue().getStartTime(),
                                System.currentTimeMillis() / 1000, entry.getValue().getFrameNum());
                    }
                }
            }
            synchronized (mRemoteLock) {
                mRemoteDataList.clear();
            }
            return;
        }
        RemoteInfoData data = mRemoteDataList.get(uid);
        if (data != null) {
            if (mDelegate != null) {
                mDelegate.onRemoteQualityReport(sdk_type, mVid, uid, data.getStartTime(),
                        System.currentTimeMillis() / 1000, data.getFrameNum());
            }
            liveLog("onRemoteQualityReport " + uid + " " + data.getStartTime() + " " + System.currentTimeMillis() / 1000
                    + " " + data.getFrameNum());
        }
        if (mRemoteDataList.containsKey(uid)) {
            synchronized (mRemoteLock) {
                mRemoteDataList.remove(uid);
            }
        }
    }

    /**
     * Per remote user state, keyed by uid in mRemoteDataList: layout index (-1 until assigned),
     * start time in seconds, frame count and size.
     */
    public class RemoteInfoData {
        private boolean isGetVideoData;

        public boolean isGetVideoData() {
            return isGetVideoData;
        }

        public void setGetVideoData(boolean getVideoData) {
            isGetVideoData = getVideoData;
        }

        private String uid;
        private String streamId;
        private int index = -1;
        private boolean isCallBack = false;
        private long startTime = 0;
        private long frameNum = 0;
        private int width;
        private int height;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getStreamId() {
            return streamId;
        }

        public void setStreamId(String streamId) {
            this.streamId = streamId;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public boolean isCallBack() {
            return isCallBack;
        }

        public void setCallBack(boolean callBack) {
            isCallBack = callBack;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getFrameNum() {
            return frameNum;
        }

        public void setFrameNum(long frameNum) {
            this.frameNum = frameNum;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
        /**
         * Usable only when video data has arrived and a layout index is set.
         */
        public Boolean isCanUse(){
            return isGetVideoData()&&getIndex()!=-1;
        }
    }

    public IMLiveActionCallback mInitLiveCallback;
    public boolean mIsHost;
    /**
     * Preview thread message codes; sendToCameraEncoder2RemoteVideo and onStop use the literals 3
     * and 4 for SET_ADD_PREVIEW and SHUTDOWN.
     */
    private final int SET_PREVIEW_ID = 1;
    private final int SET_PREVIEW_VIEW = 2;
    private final int SET_ADD_PREVIEW = 3;
    private final int SHUTDOWN = 4;
    protected boolean mIsNeedReCon;
    protected int mRoomId;
    protected int mSupportLine;
    public int mRoomType = 0;
    public String mLastRemoteId = null;

    /**
     * A host in any room type other than PK triggers an immediate forced mix request.
     */
    public void setRoomType(int roomType) {
        liveLog("setRoomType type:" + roomType);
        mRoomType = roomType;
        if (mIsHost) {
            if (mRoomType != SDKROOM_TYPE_PK) mixStreamRequest(0, true);
        }
    }

    /**
     * Runs its own looper. mPreviewHandler is assigned only once run starts, so preview messages
     * sent before then are dropped by the null checks in the senders. The bitmap and RGBA buffer
     * are used only on this thread.
     */
    private final class PreviewThread extends Thread {
        private Bitmap previewBitmap = null;
        private ByteBuffer rgbaBuffer;

        public PreviewThread(String threadName) {
            setName(threadName);
        }

        @Override
        public final void run() {
            super.run();
            Looper.prepare();
            mPreviewHandler = new Handler(Looper.myLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    switch (msg.what) {
                        // Changing the preview id or view drops the bitmap, so the next frame
                        // sizes a fresh one; a null id or view also frees the RGBA buffer.
                        case SET_PREVIEW_ID:
                            if (msg.obj == null) {
                                mRemotePreviewId = null;
                                if (rgbaBuffer != null) {
                                    rgbaBuffer = null;
                                }
                            } else {
                                mRemotePreviewId = (String) msg.obj;
                            }
                            previewBitmap = null;
                            break;
                        case SET_PREVIEW_VIEW:
                            if (msg.obj == null) {
                                mRemotePreview = null;
                                if (rgbaBuffer != null) {
                                    rgbaBuffer = null;
                                }
                            } else {
                                mRemotePreview = (ImageView) msg.obj;
                            }
                            previewBitmap = null;
                            break;
                        case SET_ADD_PREVIEW:
                            final I420Frame frame = (I420Frame) msg.obj;
                            // PK rooms and null frames are not drawn, and they release the
                            // buffers.
                            if (mRoomType == SDKROOM_TYPE_PK || frame == null) {
                                if (rgbaBuffer != null) {
                                    rgbaBuffer = null;
                                }
                                previewBitmap = null;
                                return true;
                            }
                            // The bitmap is sized from the first frame after a reset. Changing the
                            // id or the view resets it, and so does a size change within the same
                            // stream.
                            if (previewBitmap == null || previewBitmap.getWidth() != frame.width()
                                    || previewBitmap.getHeight() != frame.height()) {
                                previewBitmap = Bitmap.createBitmap(frame.width(), frame.height(), Bitmap.Config.ARGB_8888);
                                rgbaBuffer = null;
                            }
                            // 1: I420 数据，4: RGBA 数据
                            if (frame.format() == 1) {
                                // For I420, the RGBA buffer is allocated once per bitmap size:
                                // 640x360 needs 640 * 360 * 4 = 921600 bytes. The chroma strides
                                // are taken as half the luma stride.
                                if (rgbaBuffer == null) {
                                    rgbaBuffer = ByteBuffer.allocateDirect(frame.width() * frame.height() * 4);
                                }
                                rgbaBuffer.clear();
                                CameraEncoder2.I4202rgba(rgbaBuffer, frame.width(), frame.height(),
                                        frame.data(),
                                        false,
                                        frame.yStride(),
                                        frame.yStride() / 2,
                                        frame.yStride() / 2,
                                        frame.width());
                                previewBitmap.copyPixelsFromBuffer(rgbaBuffer);
                            } else if (frame.format() == 4) {
                                // Format 4 data is already RGBA and is copied as it is.
                                previewBitmap.copyPixelsFromBuffer(ByteBuffer.wrap(frame.data()));
                            }
                            if (mRemotePreview != null) {
                                // The image view is updated through mHandler's looper rather than
                                // from this thread.
                                postCommand(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mRemotePreview != null) {
                                            mRemotePreview.setImageBitmap(previewBitmap);
                                        }
                                    }
                                });
                            }
                            break;
                        // Quits this thread's looper and so ends run; the handler runs on this
                        // thread, so myLooper is the preview looper.
                        case SHUTDOWN:
                            quitLooper();
                            break;
                        default:
                            break;
                    }
                    return true;
                }
            });
            Looper.loop();
        }

        public void quitLooper() {
            try {
                Looper myLooper = Looper.myLooper();
                myLooper.quit();
            } catch (Exception localException) {
            }
        }
    }

    private PreviewThread mPreViewThread;
    private Handler mPreviewHandler;

    /**
     * Queued to the preview thread; ignored if the preview handler does not exist yet.
     */
    public void setRemotePreviewId(String id) {
        liveLog("setRemotePreviewId " + id);
        if (mPreviewHandler != null) {
            Message msg = mPreviewHandler.obtainMessage();
            msg.what = SET_PREVIEW_ID;
            msg.obj = id;

            mPreviewHandler.sendMessage(msg);
        }
    }

    private ImageView mRemotePreview;

    public void setRemoteView(ImageView imageView) {
        liveLog("setRemoteView " + imageView);
        if (mPreviewHandler != null) {
            Message msg = mPreviewHandler.obtainMessage();
            msg.what = SET_PREVIEW_VIEW;
            msg.obj = imageView;

            mPreviewHandler.sendMessage(msg);
        }
    }

    /**
     * Only a host asks for a mix, forced and delayed by 1000 ms.
     */
    public void sendMixStreamMessage() {
        liveLog("sendMixStreamMessage");
        if (mIsHost)
            mixStreamRequest(1000, true);
    }

    /**
     * Holds the remote view write lock across both the removal of the user and the posting of its
     * EOS, which is queued with no delay.
     */
    public void shutdownRemoteVideo(String id) {
        liveLog("shutdownRemoteVideo uid:" + id);
        mRemoteViewEnabledLock.writeLock().lock();
        if (mRemoteDataList.containsKey(id)){
            synchronized (mRemoteLock) {
                mRemoteDataList.remove(id);
            }
        }
        sendRemoteVideoEOS(id, 0);
        mRemoteViewEnabledLock.writeLock().unlock();
    }

    protected ReentrantReadWriteLock mRemoteViewEnabledLock = new ReentrantReadWriteLock();

    abstract public void setMuteOutput(boolean mute, boolean isMixStream);

    public AtomicBoolean mMuteOutput = new AtomicBoolean(false);
    protected AtomicBoolean mIsPaused = new AtomicBoolean(false);
    public HashMap<String, RemoteInfoData> mRemoteDataList = new HashMap<>();
    /**
     * Counts processed and texture frames; mQosQueryRunnable takes its difference every two
     * seconds.
     */
    protected long mCaptureFrameNum = 0;
    public long mStartTime;
    protected long mPublishTime;
    public String hostStreamID;
    public String mVid;
    public boolean mIsHostCallMode = true;
    public boolean mIsThird = false;
    protected AtomicBoolean mNeedGetVol = new AtomicBoolean(false);
    protected int mOutputFps = 15;
    /**
     * Cleared by onStop; remote frames reach the listeners only while it is true.
     */
    protected AtomicBoolean isSetCameraEncoder = new AtomicBoolean(false);
    private long mRemoteVideoLiveLogTimestamp = 0;

    abstract protected String myUserId();

    public int getMicVolume() {
        return 0;
    }

    public int getVolumeBaseLine() {
        return 0;
    }

    public void needMicVolume(boolean need) {
        mNeedGetVol.set(need);
    }

    protected outputResolutionChangeListener mOutputResolutionChangeListener = null;

    public void setOutputResolutionChangeListener(outputResolutionChangeListener listener) {
        mOutputResolutionChangeListener = listener;
    }

    protected abstract void onMixStreamSuccess();

    abstract public void startSoundMonitor(int interval);

    abstract public void stopSoundMonitor();

    public boolean mIsViewer = false;
    public ConcurrentHashMap<String, VcallPlayData> mVcallPlayData = new ConcurrentHashMap<>();

    abstract public void startPlayOneStream(String uid, String streamID);

    public void stopOnStreamId(String uid, String streamID) {
    }

    public void playOnStreamId(String uid, String streamID) {
    }


    public void setViewerMode(boolean viewer) {
        mIsViewer = viewer;
    }

    /**
     * Pausing sets mIsPaused before muting, and mutes only when output is not already marked
     * muted; resuming unmutes under the same condition before clearing the flag.
     */
    public void parseRecord() {
        liveLog("parseRecord");
        mIsPaused.set(true);
        if (!mMuteOutput.get()) setMuteOutput(true, false);
    }

    public void resumeRecord() {
        liveLog("resumeRecord");
        if (!mMuteOutput.get()) setMuteOutput(false, false);
        mIsPaused.set(false);
    }

    public void setPullStreamFromServer(boolean pull) {
    }

    public AtomicBoolean isReport = new AtomicBoolean(true);

    public VcallReportPullData getVcallReportPullData() {
        return vcallReportPullData;
    }

    /**
     * Starts a fresh push report and resets the frame counters, so the average in
     * stopBeamForReport covers only this beam.
     */
    public void startBeamForReport(String streamId, String roomId) {
        vcallReportPushData = new VcallReportPushData();
        newFrameCount = 0L;
        newFrameProcessed = 0L;
        if (vcallReportPushData != null) {
            vcallReportPushData.setStreamID(streamId);
            vcallReportPushData.setRoomID(roomId);
            vcallReportPushData.setStartTime(System.currentTimeMillis());
            vcallReportPushData.setRole(mIsHost ? 1 : 0);
            vcallReportPushData.setSdkType(sdk_type);
            vcallReportPushData.setVideoID(mVid);
            vcallReportPushData.setRoomType(getRoomType());

        }
    }
    /**
     * Texture counterpart of processFrame: it counts the frame, reports volume the same way and
     * advances the animation. It returns false only when video is closed and the current animation
     * slot is empty, and true otherwise.
     */
    public boolean onTextureFrameCaptured(int textureId, final int width, final int height,
                                          float[] transformMatrix, final long timeStamp) {
        ++mCaptureFrameNum;
        if (mNeedGetVol.get()) {
            if (!mMuteOutput.get()) {
                if (mInfoListener != null) {
                    mInfoListener.onProgress(getMicVolume(), getVolumeBaseLine());
                }
                if (mDelegate != null) {
                    mDelegate.onAudioVolume(getMicVolume());
                }
            } else {
                if (mInfoListener != null) {
                    mInfoListener.onProgress(0, 0);
                }
                if (mDelegate != null) {
                    mDelegate.onAudioVolume(0);
                }
            }
        }
        if (mIsVideoClosed && mSoundAnimation != null) {
            Long now = SystemClock.elapsedRealtime();
            if (now - mAnimationLastTime > mAnimationDuration) {
                mAnimationIndex++;
                if (mAnimationIndex == mSoundAnimation.length) {
                    mAnimationIndex = 0;
                }
                mAnimationLastTime = now;
            }
            if (mSoundAnimation[mAnimationIndex] == null) {
                return false;
            }
        }
        ++newFrameProcessed;
        ++newFrameCount;
        return true;
    }

    /**
     * The average output fps is frames processed over whole seconds elapsed: 600 frames over 40 s
     * gives 15. Under one second, the rate is set to 0 so no division by zero happens.
     */
    protected void stopBeamForReport() {
        if (vcallReportPushData != null) {
            vcallReportPushData.setEndTime(System.currentTimeMillis());
            int avglength = (int) ((vcallReportPushData.getEndTime() - vcallReportPushData.getStartTime()) / 1000);
            if (avglength == 0) {
                vcallReportPushData.setSysOutputFrameRate(0);
            } else {
                vcallReportPushData.setSysOutputFrameRate((int) newFrameProcessed / avglength);
            }
        }
    }

    public abstract Processor asAudioSampler();

    public double getCurPushBit() {
        return curPushBit;
    }

    /**
     * 九宫格布局模式
     */
    protected Beam9DimensUtils.NineBeamMode nineBeammode = Beam9DimensUtils.NineBeamMode.NINE_MODE;

    /**
     * Changing the nine-picture layout asks for a new mix, which only a host sends.
     */
    public void setNineBeamMode(Beam9DimensUtils.NineBeamMode mode) {
        nineBeammode = mode;
        sendMixStreamMessage();
    }

    /**
     * Creates the entry for a new remote user or updates its index; our own id (compared
     * case-sensitively) and empty ids are skipped. Only the insertion is done under mRemoteLock.
     */
    public void setRemoteIndex(String uid, int index) {
        if (!StringUtil.isEmpty(uid) && !uid.equals(myUserId())) {
            liveLog("setRemoteIndex uid:" + uid + "   ---- index: " + index + " RemoteIndexList :" + mRemoteDataList.size());
            if (mRemoteDataList.isEmpty() || !mRemoteDataList.containsKey(uid)) {
                RemoteInfoData data = new RemoteInfoData();
                data.setIndex(index);
                data.setUid(uid);
                synchronized (mRemoteLock) {
                    mRemoteDataList.put(uid, data);
                }
            } else {
                if (mRemoteDataList.containsKey(uid)) {
                    if (mRemoteDataList.get(uid).getIndex() != index) {
                        mRemoteDataList.get(uid).setIndex(index);
                    }
                }
            }
            StringBuilder sb = new StringBuilder();
            sb.append("  uid:").append(uid).append("   ---- index: ").append(index);
            sb.append("  mRemoteDataList :").append(mRemoteDataList.size());
        }
    }

    /**
     * Posts after time milliseconds on mHandler's looper; the shared EOS frame is tagged with the
     * uid and passed to listeners only if the processor is still working.
     */
    public void sendRemoteVideoEOS(final String uid, long time) {
        liveLog("sendRemoteVideoEOS sendRemoteVideoEOS:" + uid);
        postCommandDelayed(new Runnable() {
            @Override
            public void run() {
                if (isWorking()) {
                    I420Frame frame = I420Frame.EOS;
                    frame.id(uid);
                    mFrameListenerMgr.notifyListeners(frame);
                }
            }
        }, time);
    }

    abstract public void setCanSpeake(boolean speake);

    public double curPushBit;

    public void startBeam(boolean frontShow) {
    }

    public void stopBeam() {
    }

    public void setEncodeParams(int width, int height, int bitrate, int fps, int maxBitRate, int audioBitrate, int videoAudioSoure) {
    }

    public void startAudioCallback() {
    }

    public void stopAudioCallback() {
    }

    public void setMinVideoBitrate(int minBitrate) {
    }

}
