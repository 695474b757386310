/*
 * Runs the short-video camera screen: it builds a recorder client on the first preview surface,
 * turns press-and-hold on the record button into start, resume and pause calls, and at the end
 * generates the file and opens the editor. Recorder work such as surface events, start and release
 * is posted to a private recorder thread, while UI changes run on mainHandler after an isActive
 * check. The flags recordStarted and recordPaused, together with the 0–1000 progress bar and
 * progressAnimator, gate which calls take effect. Background music, countdown, speed, debounced
 * camera switching and a camera error dialog hang off the same state. Exit and status go to the
 * host activity as empty messages on its callbackHandler.
 */
package com.cmcm.cmlive.activity.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.cm.common.run.BackgroundThreadPool;
import com.cm.common.util.CMHandlerThread;
import com.cm.common.util.NetworkUtil;
import com.cm.common.util.StringUtil;
import com.cm.common.util.ToastUtils;
import com.cm.crash.ServiceConfigManager;
import com.cm.show.pages.photo.camera.face.IFaceDetect;
import com.cm.util.PostALGDataUtil;
import com.cmcm.BloodEyeApplication;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.cmlive.activity.ShortVideoCutActivity;
import com.cmcm.cmlive.activity.ShortVideoRecorderActivity;
import com.cmcm.cmlive.activity.VideoEditActivity;
import com.cmcm.live.R;
import com.cmcm.live.utils.CommonConflict;
import com.cmcm.live.utils.cloudconfig.RemoteConfig;
import com.cmcm.shortvideo.ShortCutVideoManager;
import com.cmcm.shortvideo.presenter.BgmPresenter;
import com.cmcm.shortvideo.presenter.bo.BgmBO;
import com.cmcm.shortvideo.view.ui.RecButton;
import com.cmcm.util.CloudConfigDefine;
import com.cmcm.util.FlavorUtils;
import com.cmcm.util.PermissionUtil;
import com.keniu.security.util.MyAlertDialog;
import com.ralviria.recordlib.service.core.CameraHelper;
import com.ralviria.recordlib.service.core.KsyRecordClient;
import com.ralviria.recordlib.service.core.KsyRecordClientConfig;
import com.ralviria.recordlib.service.core.ShortVideoRecorder;
import com.ralviria.recordlib.service.exception.KsyRecordException;
import com.ralviria.recordlib.service.model.base.SectionConfig;
import com.ralviria.recordlib.service.model.wav.WavFileReader;
import com.ralviria.recordlib.service.util.KewlLiveLogger;
import com.ralviria.recordlib.service.util.MediaEditHelper;
import com.ralviria.recordlib.service.util.MediaRecHelper;
import com.ralviria.recordlib.service.util.OnClientErrorListener;
import com.ralviria.recordlib.service.util.OrientationActivity;
import com.sensorsdata.analytics.android.runtime.DialogOnClickAspectj;
import com.sensorsdata.analytics.android.runtime.RadioGroupOnCheckedChangeAspectj;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class ShortVidFra extends BaseVidUIFra implements View.OnClickListener, BgmPresenter.OnSelectBgmListener, KsyRecordClient.SwitchCameraStateListener, OnClientErrorListener, OrientationActivity {

    public static class FinishSelfEvent {}

    static final String TAG;

    static {
        // Computed once when the class loads; used only as a tag value.
        TAG = ShortVidFra.class.getCanonicalName();
    }

    /**
     * The song last chosen in the music picker; startBgmPlayback and stopBgmPlayback act only
     * while it is set and the helper's BGM path is non-empty.
     */
    BgmBO selectedBgm;
    /**
     * 拍摄入口
     */
    private int entryFrom;
    /**
     * Both tags come from the fragment arguments and are passed on unchanged to the cut screen and
     * the editor.
     */
    private String shortVideoTag;
    private String shortListTag;
    private ShortCutVideoManager shortCutVideoManager;
    BgmPresenter bgmPresenter;

    /**
     * Set to 2 when a song is selected and back to 1 when it is cleared in onSelectBgm.
     */
    private int bgmMode = 1;

    /**
     * Describes the music shown on the music button; it is handed to VideoEditActivity once the
     * file has been generated.
     */
    private SongSelectFra.MusicInfo currentMusic = new SongSelectFra.MusicInfo();
    /**
     * Posted 75 ms after the record button goes down and removed on release, so only a hold longer
     * than that starts or resumes recording.
     */
    Runnable longPressRunnable = new Runnable() {
        @Override
        public final void run() {
            longPressed = true;

            PostALGDataUtil.report(1331);
            // Before the first start it begins a new recording. While paused it resumes until the
            // bar is full; while already recording it does nothing.
            if (recordStarted) {//has start rec
                if (recordPaused) {//paused, resume unless the maximum length is reached
                    if (progressBar.getProgress() < progressBar.getMaxProgress()) {
                        resumeRecording();
                    } else {
                        // Posted to the main thread so the toast is shown only while the fragment
                        // is still active.
                        mainHandler.post(new Runnable() {

                            @Override
                            public final void run() {
                                if (isActive()) {
                                    ToastUtils.showResource(hostActivity, R.string.time_is_up, 0);
                                }
                            }
                        });
                    }
                }
            } else {
                startRecording();
                reportEvent(313);
            }
        }
    };
    /**
     * The code shown here does not read this flag.
     */
    boolean flagged = false;

    /**
     * Taps on the switch button are counted and this runnable runs 200 ms after the last one. For
     * example, three quick taps leave a count of 3, which is odd, so the camera switches once; two
     * taps leave 2 and no switch.
     */
    private Runnable switchCameraRunnable = new Runnable() {
        @Override
        public final void run() {
            // an even number of taps ends on the current camera
            if (switchCameraCount != 0L) {
                if (switchCameraCount % 2L != 0L) {
                    recordClient.switchCamera();
                    // Camera type 0 means back, the same mapping prepareRecorder uses for
                    // setCameraType. The saved value becomes the starting camera the next time
                    // prepareRecorder runs.
                    isBackCamera = clientConfig.getCameraType() == 0;
                    ServiceConfigManager.getInstance(BloodEyeApplication.getAppContext()).putBoolean("is_back_camera", isBackCamera);
                }
            }
            // Reset on every run, so the next burst of taps is counted from zero.
            switchCameraCount = 0L;
        }
    };

    /**
     * Registered by prepareRecorder. Each event is forwarded on the recorder thread so it stays in
     * order with startRecord, pause and release calls posted there, and a null check guards every
     * use because onDestroy nulls recordClient on that same thread.
     */
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public final void surfaceCreated(final SurfaceHolder holder) {
            recorderHandler.post(new Runnable() {

                @Override
                public final void run() {
                    if (recordClient != null) {
                        recordClient.surfaceCreated(holder.getSurface());
                    }
                }
            });
        }

        @Override
        public final void surfaceChanged(final SurfaceHolder holder, int format, final int width, final int height) {
            recorderHandler.post(new Runnable() {
                @Override
                public final void run() {
                    if (recordClient != null) {
                        // A working client that was paused, for example by surfaceDestroyed, is
                        // resumed before it receives the new surface.
                        if (recordClient.isWorking() && recordClient.isPaused()) {
                            recordClient.resumeRecord(false);
                        }
                    }
                    if (recordClient != null) {
                        recordClient.surfaceChanged(holder.getSurface(), width, height);
                    }
                }
            });
            // The overlay is resized right away on the calling thread, not on the recorder thread.
            if (previewOverlay != null) {
                previewOverlay.setCameraSize(width, height);
            }
        }

        @Override
        public final void surfaceDestroyed(final SurfaceHolder holder) {
            recorderHandler.post(new Runnable() {

                @Override
                public final void run() {
                    if (recordClient != null) {
                        // A running recording is paused before the surface goes away, and
                        // surfaceChanged resumes it later.
                        if (recordClient.isWorking() && !recordClient.isPaused()) {
                            recordClient.pauseRecord();
                        }
                    }
                    if (recordClient != null) {
                        recordClient.surfaceDestroyed(holder.getSurface());
                    }
                }
            });
        }
    };

    /**
     * The callbacks can come from the encoder's threads, so every UI change is posted to
     * mainHandler and checked with isActive. Debug builds add toasts for each stage.
     */
    private ShortVideoRecorder.OnVideoListener videoListener = new ShortVideoRecorder.OnVideoListener() {

        @Override
        public final void onEncoderError(ShortVideoRecorder.RecorderError error, final String msg) {
            mainHandler.post(new Runnable() {

                @Override
                public final void run() {
                    if (isActive()) {
                        if (CommonConflict.DEBUG) {
                            ToastUtils.show(hostActivity, "Encoder Error : " + msg, 0);
                        }
                        // Any encoder failure shows a general failure toast and hides the loading
                        // view that view_generate turned on.
                        ToastUtils.show(hostActivity, "Failed", 0);
                        hideLoading();
                    }
                }
            });
        }

        @Override
        public final void onEncoderSuspended(int cnt) {
        }

        @Override
        public final void onEncoderStarted(int cnt) {
        }

        @Override
        public final void onEncoderFinished() {
            if (CommonConflict.DEBUG) {
                mainHandler.post(new Runnable() {

                    @Override
                    public final void run() {
                        if (isActive()) {
                            ToastUtils.show(hostActivity, "Encoder Finished", 0);
                        }
                    }
                });
            }
        }

        @Override
        public final void onFileGenStarted() {
            if (CommonConflict.DEBUG) {
                mainHandler.post(new Runnable() {

                    @Override
                    public final void run() {
                        if (isActive()) {
                            ToastUtils.show(hostActivity, "File Gen Started ", 0);
                        }
                    }
                });
            }
        }

        @Override
        public final void onFileGenFinished() {
            mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    if (isActive()) {
                        if (CommonConflict.DEBUG) {
                            ToastUtils.show(hostActivity, "File Gen Finished ", 0);
                        }
                        if (hostActivity instanceof BaseActivity) {
                            // Opens the editor only when the host is a BaseActivity, passing the
                            // helper's edit info together with the current music and tags.
                            VideoEditActivity.start((BaseActivity) hostActivity, entryFrom, videoType, mediaRecHelper.getEditVideoInfo(), shortVideoTag, currentMusic, shortListTag);
                        }
                        // The restart view is shown while the editor is on top; onResume hides it
                        // again when the user comes back.
                        restartView.setVisibility(View.VISIBLE);
                        hideLoading();
                    }
                }
            });
        }

        @Override
        public final void onFileGenError(ShortVideoRecorder.RecorderError error, final String msg) {
            mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    if (isActive()) {
                        if (CommonConflict.DEBUG) {
                            ToastUtils.show(hostActivity, "File Gen Error : " + msg, 0);
                        }
                        ToastUtils.show(hostActivity, "Failed", 0);
                        hideLoading();
                    }
                }
            });
        }
    };
    /**
     * Stops the music thread by flipping its running flag from true to false. compareAndSet leaves
     * a thread that has already stopped unchanged. mediaRecHelper must have been set by
     * prepareRecorder first.
     */
    private void stopBgmPlayback() {
        if (selectedBgm != null && bgmPresenter != null && !StringUtil.isEmpty(mediaRecHelper.getBgmLocalPath())) {
            BgmPresenter presenter = bgmPresenter;
            if (presenter.recordPlayThread != null) {
                presenter.recordPlayThread.running.compareAndSet(true, false);
            }
        }
    }

    /**
     * new instance
     *
     * @param type Video reso given from video type
     * @param from intent from Video record entrance
     * @return ShortVideoFragment
     */
    public static ShortVidFra newInstance(int type, int from, String shortVideoTag, String shortListTag) {
        // The argument keys here must match the ones onCreate reads back.
        ShortVidFra shortVideoFragment = new ShortVidFra();
        Bundle bundle = new Bundle();
        bundle.putInt("param_type", type);
        bundle.putInt("from", from);
        bundle.putString("shortVideoTag", shortVideoTag);
        bundle.putString("shortListTag", shortListTag);
        shortVideoFragment.setArguments(bundle);
        return shortVideoFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, entryFrom stays 0 and the other fields keep their defaults.
        Bundle bundle = getArguments();
        if (bundle != null) {
            videoType = bundle.getInt("param_type");
            entryFrom = bundle.getInt("from", 0);
            shortVideoTag = bundle.getString("shortVideoTag");
            shortListTag = bundle.getString("shortListTag");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fra_short_vid, null);
        initViews();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The recorder thread lives from here until onDestroy and serializes all recorder calls
        // posted through recorderHandler.
        recorderThread = new CMHandlerThread("ShortVidFra.Recorder");
        recorderThread.start();
        recorderHandler = new Handler(recorderThread.getLooper());
        //restart
        restartView.setOnClickListener(new RestartClickListener(this));

        //Click Listener
        closeView.setOnClickListener(this);
        // Every control below goes to onClick, which dispatches on the view id.
        switchCameraView.setOnClickListener(this);
        countDownView.setOnClickListener(this);
        stickerLayout.setOnClickListener(this);
        bgmView.setOnClickListener(this);
        revokeView.setOnClickListener(this);
        generateView.setOnClickListener(this);
        //Choose from fs
        chooseFromFsView.setOnClickListener(this);
        stickerView.setOnClickListener(this);

        // Loads a thumbnail of the first video on storage for the choose-from-files button. The
        // task runs on the background pool and sets the manager's cancelled flag in onDestroy.
        shortCutVideoManager = new ShortCutVideoManager(mainHandler);
        ShortCutVideoManager videoManager = shortCutVideoManager;
        FragmentActivity activity = getActivity();
        ShortCutVideoManager.ShortCutactionCall call = new ShortCutVideoManager.ShortCutactionCall() {
            @Override
            public final void onVideosLoaded(Object result) {
                ViewNewSelectBean bean = (ViewNewSelectBean) result;

                // A thumbnail path is tried first, then a decoded frame, and otherwise the default
                // upload icon with no background.
                if (bean != null && !StringUtil.isEmpty(bean.thumbPath)) {
                    chooseFromFsView.setImageURI(Uri.parse(bean.thumbPath));
                    chooseFromFsLayout.setBackgroundResource(R.drawable.bg_short_video_cutvideo);
                } else {
                    if (bean != null && bean.frame != null) {
                        chooseFromFsView.setImageBitmap(bean.frame);
                        chooseFromFsLayout.setBackgroundResource(R.drawable.bg_short_video_cutvideo);
                    } else {
                        chooseFromFsView.setImageResource(R.drawable.live_shootvideo_recording_upload);
                        chooseFromFsLayout.setBackgroundResource(0);
                    }
                    return;
                }
            }

            @Override
            public final void onResult(boolean result) {
                // Posted to the main thread, and always resets the button to the default upload
                // icon, whatever the result value.
                mainHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        chooseFromFsView.setImageResource(R.drawable.live_shootvideo_recording_upload);
                        chooseFromFsLayout.setBackgroundResource(0);
                    }
                });
            }
        };
        ViewNewSelectBean bean = new ViewNewSelectBean();
        BackgroundThreadPool.execute(new ShortCutVideoManager.ShortCutVideoTask(videoManager, activity, call, bean), "ShortCutVideoManager_getSDCardFirstVideoHum", 0);

        // Each speed choice changes the rate on both the media helper and the recorder client, so
        // it needs prepareRecorder to have run.
        speedGroup.setOnCheckedChangeListener(new SpeedChangeListener(this));

        //Record button touch listener
        recButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                // With the camera or microphone permission denied, the event is consumed and only
                // a toast is shown, so no recording can start.
                if (PermissionUtil.hasDeniedPermission(PermissionUtil.cameraMicrophonePermissions)) {
                    ToastUtils.show(getActivity(), getResources().getString(R.string.permission_denied_desc, PermissionUtil.getPermissionLabels(PermissionUtil.cameraMicrophonePermissions)), 0);
                    return true;
                } else {
                    switch (event.getAction()) {

                        case MotionEvent.ACTION_DOWN:
                            // The down time is recorded, and the long-press runnable decides
                            // whether recording actually starts.
                            mainHandler.postDelayed(longPressRunnable, 75L);
                            touchDownTime = System.currentTimeMillis();
                            reportClick(9);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            // Removing the pending runnable turns a short tap into a hint instead
                            // of a recording.
                            mainHandler.removeCallbacks(longPressRunnable);
                            if (recordStarted) {
                                if (!recordPaused) {
                                    // Releasing the button while recording pauses, so
                                    // press-and-hold records one section.
                                    pauseRecording();
                                } else if (progressBar.getProgress() != 1000) {
                                    if (hintText.getVisibility() == View.GONE) {
                                        hintText.setText(R.string.long_press_shoot);
                                        // TimerTask runs on the timer's own thread, so hiding the
                                        // hint after 1 s is posted back to the main thread.
                                        Timer timer = new Timer();
                                        timer.schedule(new TimerTask() {
                                            @Override
                                            public void run() {
                                                mainHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (hintText.getVisibility() == View.VISIBLE)
                                                            hintText.setVisibility(View.GONE);
                                                    }
                                                });
                                            }
                                        }, 1000L);
                                        hintText.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                // With nothing recorded yet, a short tap only shows the same
                                // one-second hint.
                                if (progressBar.getProgress() != 1000) {
                                    if (hintText.getVisibility() == View.GONE) {
                                        hintText.setText(R.string.long_press_shoot);
                                        Timer timer2 = new Timer();
                                        timer2.schedule(new TimerTask() {
                                            @Override
                                            public void run() {
                                                mainHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (hintText.getVisibility() == View.VISIBLE)
                                                            hintText.setVisibility(View.GONE);
                                                    }
                                                });
                                            }
                                        }, 1000L);
                                        hintText.setVisibility(View.VISIBLE);
                                    }
                                }
                            }

                            break;
                    }
                    // Every touch is consumed once the permission check passes.
                    return true;
                }
            }
        });
        // The presenter owns the music playback thread that startBgmPlayback creates and
        // stopBgmPlayback stops.
        bgmPresenter = new BgmPresenter(hostActivity, new MediaEditHelper(BloodEyeApplication.getAppContext()));

        // cameraId is 1 for the front camera here. prepareRecorder chooses its own camera from the
        // saved preference.
        isFrontCamera = cameraId == 1;

        final SurfaceHolder holder = surfaceView.getHolder();
        // Before API 14 a camera preview surface must be a push-buffer type.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        holder.addCallback(new SurfaceHolder.Callback() {

            @Override
            public final void surfaceCreated(SurfaceHolder createdHolder) {
                // The callback removes itself at once, so the recorder is prepared only for the
                // first surface. Later surface events go to surfaceCallback, which prepareRecorder
                // registers.
                holder.removeCallback(this);
                KewlLiveLogger.log("short video ------------ switchToPrepareMode");
                if (prepareRecorder()) {
                    // startRecord(false) runs on the recorder thread; startRecording later calls
                    // it with true when the user actually records.
                    recorderHandler.post(new Runnable() {

                        @Override
                        public final void run() {
                            if (recordClient != null) {
                                try {
                                    recordClient.startRecord(false);
                                } catch (KsyRecordException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    Handler handler = getCallbackHandler();
                    if (handler != null) {
                        // Message 5 goes to the host after a 200 ms delay, and only when the host
                        // supplies a handler.
                        handler.sendEmptyMessageDelayed(5, 200L);
                    }
                } else {
                    // Preparation fails when the config cannot be built or the camera encoder
                    // cannot be created; the user then sees the camera permission dialog.
                    showCameraErrorDialog();
                }
                if (recordClient != null) {
                    // Runs whenever a client exists, including when prepareRecorder created the
                    // client and then failed at createCamearEncoder.
                    recordClient.initAudioRecordPCMEncoder();
                }
            }

            @Override
            public final void surfaceChanged(SurfaceHolder changedHolder, int format, int width, int height) {
                if (previewOverlay != null) {
                    previewOverlay.setCameraSize(width, height);
                }
            }

            @Override
            public final void surfaceDestroyed(SurfaceHolder destroyedHolder) {
                String tag = ShortVidFra.TAG;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the restart view that onFileGenFinished showed before the editor opened.
        if (restartView.getVisibility() == View.VISIBLE) {
            restartView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen stops an active section, along with its music, countdown and progress
        // animation.
        pauseRecording();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissed here so the dialog does not outlive the fragment's views.
        if (cameraDialog != null) {
            cameraDialog.dismiss();
            cameraDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the button's press and release animators stops them from running on a view
        // that is being destroyed.
        if (recButton != null) {
            RecButton button = recButton;
            if (button.pressAnimator != null) {
                button.pressAnimator.cancel();
                button.pressAnimator = null;
            }
            if (button.releaseAnimator != null) {
                button.releaseAnimator.cancel();
                button.releaseAnimator = null;
            }
        }
        // Cleanup is posted to the recorder thread so it runs after any surface or start work
        // already queued there. quitSafely, called next, still lets this already-posted runnable
        // run before the looper ends.
        recorderHandler.post(new Runnable() {
            @Override
            public final void run() {
                // The flag ensures surfaceCallback is removed only once and only if
                // prepareRecorder added it.
                if (surfaceView != null && surfaceCallbackAdded) {
                    surfaceCallbackAdded = false;
                    surfaceView.getHolder().removeCallback(surfaceCallback);
                }
                BgmPresenter presenter = bgmPresenter;
                if (presenter != null) {
                    presenter.release();
                }
                if (recordClient != null) {
                    // The client is stopped, released and nulled, so later surface callbacks on
                    // this thread find null and do nothing.
                    recordClient.stopRecord();
                    recordClient.release();
                    recordClient = null;
                }
                ShortCutVideoManager videoManager = shortCutVideoManager;
                if (videoManager != null) {
                    // Flags the thumbnail task, which may still be running on the background pool,
                    // as cancelled.
                    videoManager.cancelled = true;
                    shortCutVideoManager = null;
                }
            }
        });
        // recorderHandler still refers to the old looper after this; posts made after quitSafely
        // are not run.
        recorderThread.quitSafely();
        recorderThread = null;
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * AspectJ join point for click tracking
     */
    private static final JoinPoint.StaticPart CLICK_JOIN_POINT;

    static {
        // Built once when the class loads; it describes onClick(View) to the click-tracking
        // aspect, and every click reuses it.
        Factory factory = new Factory("ShortVidFra.java", ShortVidFra.class);
        CLICK_JOIN_POINT = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.cmlive.activity.fragment.ShortVidFra", "android.view.View", "view", "", "void"), 248);
    }

    @Override
    public void onClick(View view) {
        try {
            // The join point is built before the switch, and the finally block hands it to the
            // aspect even when a branch throws.
            JoinPoint joinPoint = Factory.makeJP(CLICK_JOIN_POINT, this, this, view);
            try {
                switch (view.getId()) {
                    case R.id.layout_sticker:
                    case R.id.view_sticker:
                        showStickerPanel(true);
                        reportEvent(304);
                        break;
                    case R.id.view_bgm: {
                        // The network check alone decides this branch: offline shows a toast and
                        // leaves the picker closed.
                        getContext();
                        if (!NetworkUtil.isConnected()) {
                            ToastUtils.show(getContext(), getString(R.string.no_net_error), 0);
                            break;
                        }
                        if (hostActivity instanceof ShortVideoRecorderActivity) {
                            reportClick(5);
                            reportEvent(303);
                            ShortVideoRecorderActivity recorderActivity = (ShortVideoRecorderActivity) hostActivity;
                            // The song picker is added over layout_root with an animation, then
                            // the recorder fragment is hidden. commitAllowingStateLoss lets both
                            // commit even after the activity has saved its state.
                            recorderActivity.musicInfo.selectType = 1;
                            recorderActivity.songSelectFra = SongSelectFra.newInstance(recorderActivity.musicInfo);
                            recorderActivity.songSelectFra.setMusicInfo(recorderActivity.musicInfo);
                            FragmentManager fragmentManager = recorderActivity.getSupportFragmentManager();
                            fragmentManager.beginTransaction()
                                    .setCustomAnimations(R.anim.chat_giftbar_show, 0)
                                    .add(R.id.layout_root, recorderActivity.songSelectFra).commitAllowingStateLoss();
                            fragmentManager.beginTransaction().hide(recorderActivity.recordFragment).commitAllowingStateLoss();
                        }
                        break;
                    }
                    case R.id.view_choose_from_fs:
                        reportClick(4);
                        // Opens the file-cut screen with the same video type, tags and entry point
                        // this fragment received.
                        ShortVideoCutActivity.start(getContext(), videoType, shortVideoTag, shortListTag, entryFrom);
                        break;
                    case R.id.view_close: {
                        // Message 3 is sent to the host's handler; the dialog's back key and OK
                        // button send the same message.
                        Handler handler = getCallbackHandler();
                        if (handler != null) {
                            handler.sendEmptyMessage(3);
                        }
                        reportEvent(301);
                        break;
                    }
                    case R.id.view_count_down:
                        reportClick(7);
                        // Tapping again restarts any running countdown from 3.
                        if (countDownAnimator != null) {
                            countDownAnimator.cancel();
                            countDownAnimator = null;
                        }
                        if (progressBar.getProgress() < progressBar.getMaxProgress()) {
                            // Counts 3, 2, 1, 0 linearly over 3000 ms, each update showing the
                            // current value. It runs only while the bar still has room.
                            countDownAnimator = ValueAnimator.ofInt(3, 0);
                            countDownAnimator.setDuration(3000L);
                            countDownAnimator.setInterpolator(new LinearInterpolator());
                            countDownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public final void onAnimationUpdate(ValueAnimator animator) {
                                    countDownText.setVisibility(View.VISIBLE);
                                    countDownText.setText(String.valueOf(animator.getAnimatedValue()));
                                }
                            });
                            countDownAnimator.addListener(new Animator.AnimatorListener() {
                                @Override
                                public final void onAnimationStart(Animator animator) {
                                    // Controls, the generate button and the record button are
                                    // locked for the whole countdown.
                                    setControlsVisible(false);
                                    generateView.setClickable(false);
                                    recButton.setEnabled(false);
                                    countingDown = true;
                                }

                                @Override
                                public final void onAnimationCancel(Animator animator) {
                                    updateProgressViews();
                                    setControlsVisible(true);
                                    // Marks the countdown as cancelled. ValueAnimator calls
                                    // onAnimationEnd after onAnimationCancel, and this tag is what
                                    // tells onAnimationEnd to skip recording.
                                    recButton.setTag(R.id.img_record, Boolean.TRUE);
                                }

                                @Override
                                public final void onAnimationEnd(Animator animator) {
                                    // Runs both on a normal finish and after a cancel, so the
                                    // record button is always re-enabled and the digits always
                                    // cleared.
                                    recButton.setEnabled(true);
                                    countDownText.setText("");
                                    countDownText.setVisibility(View.GONE);
                                    countDownAnimator = null;
                                    countingDown = false;
                                    Object tag = recButton.getTag(R.id.img_record);
                                    // a cancelled countdown must not start recording
                                    if (tag != null && tag instanceof Boolean && tag == Boolean.TRUE) {
                                        // The tag is reset to FALSE so the next countdown is not
                                        // treated as cancelled. Otherwise countDownStarted is set
                                        // before recording begins, so the button takes status 2
                                        // rather than 1.
                                        recButton.setTag(R.id.img_record, Boolean.FALSE);
                                    } else if (recordStarted) {
                                        countDownStarted = true;
                                        resumeRecording();
                                    } else {
                                        countDownStarted = true;
                                        startRecording();
                                    }
                                }

                                @Override
                                public final void onAnimationRepeat(Animator animator) {
                                }
                            });
                            countDownAnimator.start();
                        } else {
                            // When the bar is already full, only the time-is-up toast is shown.
                            mainHandler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    if (isActive()) {
                                        ToastUtils.showResource(hostActivity, R.string.time_is_up, 0);
                                    }
                                }
                            });
                        }
                        reportEvent(305);
                        break;
                    case R.id.view_generate:
                        // Any running section is paused and its progress animation dropped before
                        // the length check.
                        showLoading();
                        pauseRecording();
                        if (progressAnimator != null) {
                            progressAnimator.cancel();
                            progressAnimator = null;
                        }
                        if (recordStarted) {
                            stopBgmPlayback();
                            // A bar below getMinProgress on the 0–1000 scale counts as too short:
                            // loading is hidden, a toast naming 7 is shown, and message 2 goes to
                            // the host.
                            int minProgress = getMinProgress();
                            if (progressBar.getProgress() < minProgress) {
                                hideLoading();
                                setControlsVisible(true);
                                if (isActive() && hostActivity instanceof BaseActivity) {
                                    BaseActivity.showToast(getString(R.string.rec_too_short, Integer.valueOf(7)));
                                }
                                Handler handler = getCallbackHandler();
                                if (handler != null) {
                                    handler.sendEmptyMessage(2);
                                }
                            } else {
                                reportClick(1);
                                // File generation finishes through videoListener, whose
                                // onFileGenFinished or onFileGen/EncoderError hides the loading
                                // view.
                                recordClient.genVidFile();//Gen File
                            }
                        }
                        reportEvent(302);
                        break;
                    case R.id.view_revoke:
                        revoke();
                        reportEvent(312);
                        break;
                    case R.id.view_switch_camera:
                        // A tap is counted only after the client exists. The runnable is re-posted
                        // on every tap, so it fires 200 ms after the last tap.
                        if (recordClient != null) {
                            switchCameraCount += 1L;
                            mainHandler.removeCallbacks(switchCameraRunnable);
                            mainHandler.postDelayed(switchCameraRunnable, 200L);
                        }
                        reportEvent(306);
                        break;
                    default:
                        break;
                }
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
            }
        } catch (Throwable th) {
            // Rethrows the Throwable unchanged, checked or not, without wrapping it.
            throw rethrowUnchecked(th);
        }
    }

    /**
     * Type erasure turns the cast to T into a no-op, so any Throwable is thrown without a throws
     * clause. The RuntimeException return type lets callers write "throw rethrowUnchecked(th)" so
     * the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
        throw (T) th;
    }

    @Override
    public void onClientError(int errorCategory, int errorCode) {
        // Only code 12 opens the camera dialog; all other codes are ignored here.
        if (errorCode == 12) {
            showCameraErrorDialog();
        }
    }

    public final Handler getCallbackHandler() {
        // Looked up lazily and cached. It stays null when the host is not a
        // ShortVideoRecorderActivity, so every caller checks for null.
        if (callbackHandler == null && hostActivity != null) {
            if (hostActivity instanceof ShortVideoRecorderActivity) {
                callbackHandler = ((ShortVideoRecorderActivity) hostActivity).callbackHandler;
            }
        }
        return callbackHandler;
    }

    /**
     * Called when a background music is selected or cleared
     *
     * @param selectFlag Should be selected?
     * @param bo the selected background music
     */
    public final void onSelectBgm(boolean selectFlag, BgmBO bo) {
        // Selecting a song stores it, switches bgmMode to 2, points the helper at its local file
        // and updates the music button.
        if (selectFlag && bo != null) {// load BgmLocalBGM
            selectedBgm = bo;
            bgmMode = 2;
            mediaRecHelper.setBgmLocalPath(selectedBgm.localPath);
            updateBgm(bo);
            return;
        }

        // Clearing leaves selectedBgm as it is, but the empty path makes both BGM playback methods
        // skip their work.
        bgmMode = 1;
        mediaRecHelper.setBgmLocalPath("");
    }
    private void animateProgress(float from) {
        // Builds an animator only when none exists; the caller must start it. pauseRecording and
        // view_generate null it, so each resume builds a fresh one.
        if (progressAnimator == null) {
            float scale;
            try {
                // The system animator duration scale stretches every ValueAnimator. Dividing by it
                // keeps the real length at the computed duration, and a scale of 0 is treated as 1
                // to avoid dividing by zero.
                scale = Settings.Global.getFloat(BloodEyeApplication.getAppContext().getContentResolver(), "animator_duration_scale", 1.0f);
            } catch (Exception ex) {
                ex.printStackTrace();
                scale = 1.0f;
            }
            if (scale == 0.0f) {
                scale = 1.0f;
            }

            // The duration is the unfilled share of the bar times maxDuration times the speed
            // factor, divided by the scale. For example, from 400, maxDuration 15000, speed 1 and
            // scale 1 give 600/1000 × 15000 = 9000 ms.
            long duration = (long) ((1000.0f - from) / 1000.0f * maxDuration * mediaRecHelper.getVideoSpeed().speed / scale);

            progressAnimator = new ValueAnimator();
            progressAnimator.setDuration(duration);
            progressAnimator.setFloatValues(from, 1000.0f);
            progressAnimator.setInterpolator(new LinearInterpolator());
            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public final void onAnimationUpdate(ValueAnimator animator) {
                    // Updates stop once the fragment is no longer added. Reaching exactly 1000
                    // shows the time-is-up toast and pauses, which ends the section automatically.
                    if (isAdded()) {
                        float animatedValue = (Float) animator.getAnimatedValue();
                        progressBar.setProgress((int) animatedValue);
                        updateProgressViews();
                        //animatedValue = 1000, it's stop automatically
                        if (animatedValue == 1000.0f) {
                            if (isActive()) {
                                ToastUtils.showResource(hostActivity, R.string.time_is_up, 0);
                            }
                            pauseRecording();
                        }
                    }
                }
            });
        }
    }
    @Override
    public final void onBgmPrepared() {

    }

    @Override
    public final void onBgmError() {

    }

    @Override
    public int getOrientation() {
        return 0;
    }

    /**
     * Picks a camera, builds the recorder client, attaches the listeners and preview, and
     * registers surfaceCallback. It returns false if the config cannot be built or the camera
     * encoder cannot be created.
     */
    final boolean prepareRecorder() {
        boolean hasFrontCamera = false;
        boolean hasBackCamera = false;

        int numberOfCameras = CameraHelper.getNumberOfCameras();
        // Each camera's facing is read, so a device lacking one side can be detected.
        if (numberOfCameras > 0) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            for (int i = 0; i < numberOfCameras; i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    hasFrontCamera = true;
                }
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    hasBackCamera = true;
                }
            }
        }
        // The saved choice defaults to the front camera. For example, a saved back choice on a
        // device with only a front camera becomes front, and a device with no front camera is
        // switched to back.
        isBackCamera = ServiceConfigManager.getInstance(BloodEyeApplication.getAppContext()).getBoolean("is_back_camera", false);
        // fall back to a camera that exists
        if (isBackCamera && !hasBackCamera) {
            isBackCamera = false;
        } else if (!isBackCamera && !hasFrontCamera) {
            isBackCamera = true;
        }
        KsyRecordClientConfig.Builder builder = new KsyRecordClientConfig.Builder();
        // Resolution, profile, bitrates, frame rate and keyframe interval all come from remote
        // config at the short-recording level.
        builder.setMode(2);
        builder.setVideoProfile(MediaRecHelper.getQuality(RemoteConfig.getShortRecLevel()));
        builder.setVideoWidth(MediaRecHelper.getVidWidthConfig(RemoteConfig.getShortRecLevel()));
        builder.setVideoHeigh(MediaRecHelper.getVidHeightConfig(RemoteConfig.getShortRecLevel()));
        builder.setVideoBitRate(RemoteConfig.getShortRecVbr());
        builder.setVideoFrameRate(RemoteConfig.getShortRecVfr());
        builder.setVideoKeyframeInterval(RemoteConfig.getShortRecVki());
        builder.setAudioBitRate(RemoteConfig.getShortRecAbr());
        builder.setCameraType(isBackCamera ? 0 : 1);
        builder.setMediaCodecEnabled(true);
        builder.setRotateByCodec(false);
        try {
            clientConfig = builder.build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed build leaves clientConfig null and the caller shows the camera dialog.
        if (clientConfig == null) {
            return false;
        }
        boolean beautyEnabled = CloudConfigDefine.isStBeautyEnabled();
        // A face detector is created only when beauty is enabled in cloud config; otherwise null
        // is passed.
        IFaceDetect faceDetect = beautyEnabled ? FlavorUtils.createFaceDetect(hostActivity) : null;
        recordClient = new KsyRecordClient(hostActivity, 2, mainHandler, beautyEnabled, faceDetect);
        recordClient.setConfig(clientConfig);
        // Every later speed, BGM path and edit-info access goes through this helper. Its speed is
        // reset to normal here, and a song chosen before preparation is applied again.
        mediaRecHelper = recordClient.getVideoRecorder().getMediaRecHelper();
        mediaRecHelper.setVideoSpeed(SectionConfig.RecRate.NORMAL_SPEED); //DEFAULT
        if (selectedBgm != null) {
            mediaRecHelper.setBgmLocalPath(selectedBgm.localPath);
        }
        if (!recordClient.createCamearEncoder(cameraId, mirror)) {
            return false;
        }
        recordClient.setCameraEncoderIsFront(!isBackCamera);
        recordClient.setDisplayPreview(surfaceView);
        recordClient.setOrientationActivity(this);
        recordClient.setOnClientErrorListener(this);
        recordClient.setSwitchCameraStateListener(this);
        recordClient.setOnVideoListener(videoListener);
        // The mirror flag is passed as 1 or 0 together with the first filter.
        int shortVideoFilterMirror = mirror ? 1 : 0;
        recordClient.switchFilter(filters[0], shortVideoFilterMirror);


        if (surfaceView != null) {
            // The flag tells onDestroy that surfaceCallback needs removing.
            surfaceCallbackAdded = true;
            surfaceView.getHolder().addCallback(surfaceCallback);
        }
        return true;
    }
    public final void startRecording() {
        // Does nothing once a recording exists or while the camera is switching. The flags are set
        // before the post, so a second call cannot start twice.
        if (!recordStarted && !switchingCamera) {
            recordClient.setStartListener(startListener);
            recordStarted = true;
            recordPaused = false;
            recorderHandler.post(new Runnable() {
                @Override
                public final void run() {
                    // The music thread starts first, and if startRecord(true) throws, the music is
                    // stopped again.
                    startBgmPlayback();
                    try {
                        recordClient.startRecord(true);
                    } catch (KsyRecordException e2) {
                        e2.printStackTrace();
                        new StringBuilder("Client Error, reason = ").append(e2.getMessage());
                        stopBgmPlayback();
                    }
                }
            });
            // Called on the calling thread, and may run before the recorder-thread start has
            // happened.
            recordClient.resumeRecordVid();
            // Status 2 marks a start that came from the countdown, 1 a manual press, and
            // pauseRecording sets 0.
            recButton.setStatus(countDownStarted ? 2 : 1);
            // The progress starts from 0 on the 0–1000 scale.
            animateProgress(0.0f);
            progressAnimator.start();
            setOptionsVisible(false);
            setControlsVisible(false);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Plays the selected background music along with the recording.
     */
    private void startBgmPlayback() {
        // Plays only with a selected song, a presenter and a non-empty helper path; the
        // presenter's previous thread reference is replaced.
        if (selectedBgm != null && bgmPresenter != null && !StringUtil.isEmpty(mediaRecHelper.getBgmLocalPath())) {
            BgmPresenter presenter = bgmPresenter;
            long videoDurationNanoSec = mediaRecHelper.getVideoDurationNanoSec();
            String bgmPath = selectedBgm.localPath;
            float shortSpeed = recordClient.getShortSpeed();
            if (bgmPath != null) {
                WavFileReader wavFileReader = new WavFileReader();
                try {
                    // An unreadable file calls onBgmError and returns, so recording continues
                    // without music.
                    wavFileReader.openFile(bgmPath);
                } catch (IOException e) {
                    new StringBuilder("error processAudio ").append(e.getMessage());
                    onBgmError();
                    return;
                }
                // The WAV header's bits per sample are turned into bytes, for example 16 bits
                // gives 2 bytes per sample.
                int bytesPerSample = wavFileReader.getWavFileHeader().mBitsPerSample / 8;
                // The thread gets the recorded duration in nanoseconds, the sample size, the
                // current speed and the open reader, and runs on the background pool.
                presenter.recordPlayThread = presenter.new RecordPlayThread(videoDurationNanoSec, bytesPerSample, shortSpeed, wavFileReader);
                BackgroundThreadPool.execute(presenter.recordPlayThread, "recordPlay", 0);
            }
        }
    }

    public final void pauseRecording() {
        // Both animators are cancelled on every call, even when no section is running.
        if (countDownAnimator != null) {
            countDownAnimator.cancel();
            countDownAnimator = null;
        }
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
        // A pause takes effect only for a working client with an active, unpaused recording.
        if (recordClient != null && recordClient.isWorking() && !recordPaused && recordStarted) {
            stopBgmPlayback();
            recordClient.pauseRecordVid();
            recordPaused = true;
            countDownStarted = false;
            recButton.setStatus(0);
            // The progress reached is saved so resumeRecording can continue the animation from the
            // same point.
            pausedProgress = progressBar.getProgress();
            progressBar.pause();
            setOptionsVisible(true);
            setControlsVisible(true);
            updateProgressViews();
        }
    }
    public final void resumeRecording() {
        // Does nothing while the generate button is pressed, so a resume cannot race file
        // generation.
        if (!generateView.isPressed() && recordClient != null && recordClient.isWorking() && recordPaused && recordStarted) {
            recorderHandler.post(new Runnable() {
                @Override
                public final void run() {
                    startBgmPlayback();
                }
            });
            recordClient.resumeRecordVid();
            recordPaused = false;
            progressBar.resume();
            recButton.setStatus(countDownStarted ? 2 : 1);
            // Continues from the saved progress. For example, a pause at 600 leaves 400/1000 of
            // maxDuration, scaled by speed, to run.
            animateProgress((float) pausedProgress);
            progressAnimator.start();
            setOptionsVisible(false);
            setControlsVisible(false);
            progressBar.setVisibility(View.VISIBLE);
        }
    }
    final void showCameraErrorDialog() {
        // Posted to the main thread and skipped when the host is gone or finishing. The dialog
        // cannot be cancelled, so the user must press OK or Back.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!(hostActivity == null || hostActivity.isFinishing())) {
                    MyAlertDialog.Builder builder = new MyAlertDialog.Builder(hostActivity);
                    builder.setMessage(R.string.camera_permission);
                    builder.setPositiveButton(R.string.ok, new CameraDialogClickListener(ShortVidFra.this));
                    builder.setCancelable(false);
                    cameraDialog = builder.create();
                    cameraDialog.show();
                    // Cleared on dismiss so later checks and onDestroyView see no dialog.
                    cameraDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            cameraDialog = null;
                        }
                    });
                    cameraDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // Only the first press of Back, not auto-repeat, closes both
                            // the dialog and the recorder. Returning false leaves the event for
                            // default handling.
                            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                                cameraDialog.dismiss();
                                cameraDialog = null;
                                Handler handler = getCallbackHandler();
                                if (handler != null) {
                                    handler.sendEmptyMessage(3);
                                }
                            }
                            return false;
                        }
                    });
                }
            }
        });
    }

    /**
     * The chosen song becomes the recording's music: its cover on the music button, its name, file
     * and song kept as the current music.
     */
    private void updateBgm(BgmBO bo) {
        // The song becomes non-magic and replaces the cover, name and path; the magic-music mark
        // is hidden.
        currentMusic.name = bo.title;
        currentMusic.path = bo.localPath;
        currentMusic.coverUrl = bo.cover;
        currentMusic.isMagic = false;
        currentMusic.selectedBgm = bo;
        bgmView.setCover(bo.cover, R.drawable.live_shootvideo_recording_music_ico);
        musicMarkView.setVisibility(View.GONE);
    }

    /**
     * The path is kept from before when the new info has none, and selectedBgm is left unchanged.
     * The mark view shows that magic music is in use.
     */
    public final void setMagicMusic(SongSelectFra.MusicInfo musicInfo) {
        bgmView.setCover(musicInfo.coverUrl, R.drawable.live_shootvideo_recording_music_cover_default);
        currentMusic.coverUrl = musicInfo.coverUrl;
        if(musicInfo.path != null) {
            currentMusic.path = musicInfo.path;
        }
        currentMusic.name = musicInfo.name;
        currentMusic.isMagic = true;

        musicMarkView.setVisibility(View.VISIBLE);
    }


    public final void setMusicInfo(SongSelectFra.MusicInfo musicInfo) {

        // Copies all the given fields, including a null path and the extra field, and hides the
        // magic mark.
        currentMusic.coverUrl = musicInfo.coverUrl;
        currentMusic.path = musicInfo.path;
        currentMusic.name = musicInfo.name;
        currentMusic.isMagic = musicInfo.isMagic;
        currentMusic.extra = musicInfo.extra;
        bgmView.setCover(musicInfo.coverUrl, R.drawable.live_shootvideo_recording_music_ico);
        musicMarkView.setVisibility(View.GONE);
    }

    @Override
    public void onSwitchCameraEnd(int i) {

    }

    @Override
    public void onSwitchCameraDisable() {

    }

    @Override
    public void onSwitchCameraEnable() {

    }

    /**
     * Click listener of the restart view, traced through AspectJ.
     */
    static class RestartClickListener implements View.OnClickListener {
        /**
         * Built once per class; it describes the restart click for the tracking aspect.
         */
        private static final JoinPoint.StaticPart JOIN_POINT;
        final ShortVidFra fragment;

        static {
            Factory factory = new Factory("ShortVidFra.java", RestartClickListener.class);
            JOIN_POINT = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.cmlive.activity.fragment.ShortVidFra$3", "android.view.View", "v", "", "void"), 368);
        }

        RestartClickListener(ShortVidFra fragment) {
            this.fragment = fragment;
        }

        /**
         * The click only builds the join point and hands it to the click aspect; it changes no
         * recording state.
         */
        @Override
        public void onClick(View view) {
            try {
                JoinPoint joinPoint = Factory.makeJP(JOIN_POINT, this, this, view);
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
            } catch (Throwable th) {
                throw rethrowUnchecked(th);
            }
        }
    }

    /**
     * Applies the recording speed chosen in the speed group.
     */
    static class SpeedChangeListener implements RadioGroup.OnCheckedChangeListener {
        /**
         * Built once per class; it describes onCheckedChanged for the tracking aspect.
         */
        private static final JoinPoint.StaticPart JOIN_POINT;
        final ShortVidFra fragment;

        static {
            Factory factory = new Factory("ShortVidFra.java", SpeedChangeListener.class);
            JOIN_POINT = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCheckedChanged", "com.cmcm.cmlive.activity.fragment.ShortVidFra$5", "android.widget.RadioGroup:int", "group:checkedId", "", "void"), 413);
        }

        SpeedChangeListener(ShortVidFra fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            try {
                JoinPoint joinPoint = Factory.makeJP(JOIN_POINT, this, this, group, Conversions.intObject(checkedId));
                try {
                    // Each button sets the same speed on the helper and on the client, plus a
                    // speedIndex from 1 (slowest) to 5 (fastest). An unknown id changes nothing
                    // but is still tracked.
                    switch (checkedId) {
                        case R.id.rb_slower:
                            fragment.mediaRecHelper.setVideoSpeed(SectionConfig.RecRate.LOW_SPEED);// slower
                            fragment.recordClient.setShortSpeed(SectionConfig.RecRate.LOW_SPEED.speed);
                            fragment.speedIndex = 1;
                            ShortVidFra.reportEvent(307);
                            break;
                        case R.id.rb_slow:
                            fragment.mediaRecHelper.setVideoSpeed(SectionConfig.RecRate.HALF_SPEED);// slow
                            fragment.recordClient.setShortSpeed(SectionConfig.RecRate.HALF_SPEED.speed);
                            fragment.speedIndex = 2;
                            ShortVidFra.reportEvent(308);
                            break;
                        case R.id.rb_standard:
                            fragment.mediaRecHelper.setVideoSpeed(SectionConfig.RecRate.NORMAL_SPEED);// normal
                            fragment.recordClient.setShortSpeed(SectionConfig.RecRate.NORMAL_SPEED.speed);
                            fragment.speedIndex = 3;
                            ShortVidFra.reportEvent(309);
                            break;
                        case R.id.rb_fast:
                            fragment.mediaRecHelper.setVideoSpeed(SectionConfig.RecRate.DOUBLE_SPEED);// fast
                            fragment.recordClient.setShortSpeed(SectionConfig.RecRate.DOUBLE_SPEED.speed);
                            fragment.speedIndex = 4;
                            ShortVidFra.reportEvent(310);
                            break;
                        case R.id.rb_faster:
                            fragment.mediaRecHelper.setVideoSpeed(SectionConfig.RecRate.THREE_SPEED);// faster
                            fragment.recordClient.setShortSpeed(SectionConfig.RecRate.THREE_SPEED.speed);
                            fragment.speedIndex = 5;
                            ShortVidFra.reportEvent(311);
                            break;
                        default:
                            break;
                    }
                } finally {
                    // Runs in finally, so the selection is tracked even if setting the speed
                    // throws.
                    RadioGroupOnCheckedChangeAspectj.aspectOf().onCheckedChangedAOP(joinPoint);
                }
            } catch (Throwable th) {
                throw rethrowUnchecked(th);
            }
        }
    }

    /**
     * Positive button of the camera error dialog: closes the dialog and the recorder.
     */
    static class CameraDialogClickListener implements DialogInterface.OnClickListener {
        /**
         * Built once per class; it describes the dialog click for the tracking aspect.
         */
        private static final JoinPoint.StaticPart JOIN_POINT;
        final ShortVidFra fragment;

        static {
            Factory factory = new Factory("ShortVidFra.java", CameraDialogClickListener.class);
            JOIN_POINT = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.cmlive.activity.fragment.ShortVidFra$18$1", "android.content.DialogInterface:int", "dialog:which", "", "void"), 1044);
        }

        CameraDialogClickListener(ShortVidFra fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                JoinPoint joinPoint = Factory.makeJP(JOIN_POINT, this, this, dialog, Conversions.intObject(which));
                try {
                    // Dismisses the dialog if it is still shown, then sends message 3 to the host,
                    // as the dialog's Back key does.
                    if (fragment.cameraDialog != null) {
                        fragment.cameraDialog.dismiss();
                        fragment.cameraDialog = null;
                    }
                    Handler handler = fragment.getCallbackHandler();
                    if (handler != null) {
                        handler.sendEmptyMessage(3);
                    }
                } finally {
                    // Runs in finally, so the click is tracked even if the dismiss or the send
                    // throws.
                    DialogOnClickAspectj.aspectOf().onClickAOP(joinPoint);
                }
            } catch (Throwable throwable) {
                throw rethrowUnchecked(throwable);
            }
        }
    }

}
