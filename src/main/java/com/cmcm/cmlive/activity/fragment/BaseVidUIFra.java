package com.cmcm.cmlive.activity.fragment;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cm.common.util.CMHandlerThread;
import com.cm.util.PostALGDataUtil;
import com.cmcm.live.R;
import com.cmcm.shortvideo.view.ui.RecButton;
import com.cmcm.user.fra.BaseFra;
import com.cmcm.view.LowMemImageView;
import com.keniu.security.util.MyAlertDialog;
import com.ralviria.recordlib.service.core.KsyRecordClient;
import com.ralviria.recordlib.service.core.KsyRecordClientConfig;
import com.ralviria.recordlib.service.util.MediaRecHelper;

import java.util.ArrayList;

/**
 * The short video record page without its recording logic: the views of fra_short_vid, the
 * recorder state ShortVidFra drives, the take progress (0..1000 over maxDuration) and the visibility
 * rules of the controls while recording.
 */
public class BaseVidUIFra extends BaseFra {
    /** Minimum length of a video, in seconds; the toast on too short videos names it. */
    public static final int MIN_SECONDS = 7;
    /** Maximum length of a video in ms; the progress bar's full width. */
    public static final long MAX_DURATION_MS = 15000L;

    public View rootView;
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The host activity's callback handler (2: too short, 3: close), taken when first needed. */
    public Handler callbackHandler;
    /** Recorder work runs on this thread through recorderHandler. */
    public CMHandlerThread recorderThread;
    public Handler recorderHandler;

    // ---- views ----
    public SurfaceView surfaceView;
    /** Told the camera preview size when the surface changes; set by the sticker preview. */
    public CameraSizeListener previewOverlay;
    public SectionProgressBar progressBar;
    public RecButton recButton;
    public View closeView;
    public View switchCameraView;
    public View countDownView;
    public TextView countDownText;
    public View stickerLayout;
    public View stickerView;
    public BgmCoverView bgmView;
    public View musicMarkView;
    public View revokeView;
    public View generateView;
    public ImageView chooseFromFsView;
    public View chooseFromFsLayout;
    public View restartView;
    public RadioGroup speedGroup;
    public TextView hintText;
    private View loadingView;
    private View optionsLayout;
    private View controlsLayout;
    private View stickerPanel;

    // ---- recorder state ----
    public KsyRecordClient recordClient;
    public KsyRecordClientConfig clientConfig;
    public MediaRecHelper mediaRecHelper;
    public KsyRecordClient.StartListener startListener;
    public MyAlertDialog cameraDialog;
    /** 1: the front camera. */
    public int cameraId = 1;
    public boolean isBackCamera;
    public boolean isFrontCamera = true;
    public boolean mirror = true;
    /** Filter ids for the recorder; the first is applied when the recorder is created (0: none). */
    public int[] filters = {0};
    public int videoType;
    /** 1 (slowest) to 5 (fastest); 3 is normal speed. */
    public int speedIndex = 3;
    public long maxDuration = MAX_DURATION_MS;
    public boolean recordStarted;
    public boolean recordPaused;
    public boolean countDownStarted;
    public boolean countingDown;
    public boolean longPressed;
    public long touchDownTime;
    public boolean switchingCamera;
    public long switchCameraCount;
    public boolean surfaceCallbackAdded;
    /** Progress (0..1000) when the take was paused; the next take animates on from it. */
    public int pausedProgress;
    public ValueAnimator progressAnimator;
    public ValueAnimator countDownAnimator;

    /** Binds the views of fra_short_vid; rootView must be inflated. */
    public void initViews() {
        surfaceView = (SurfaceView) rootView.findViewById(R.id.surface_short_vid);
        progressBar = (SectionProgressBar) rootView.findViewById(R.id.progress_short_vid);
        recButton = (RecButton) rootView.findViewById(R.id.img_record);
        closeView = rootView.findViewById(R.id.view_close);
        switchCameraView = rootView.findViewById(R.id.view_switch_camera);
        countDownView = rootView.findViewById(R.id.view_count_down);
        countDownText = (TextView) rootView.findViewById(R.id.txt_count_down);
        stickerLayout = rootView.findViewById(R.id.layout_sticker);
        stickerView = rootView.findViewById(R.id.view_sticker);
        bgmView = (BgmCoverView) rootView.findViewById(R.id.view_bgm);
        musicMarkView = rootView.findViewById(R.id.img_music_mark);
        revokeView = rootView.findViewById(R.id.view_revoke);
        generateView = rootView.findViewById(R.id.view_generate);
        chooseFromFsView = (ImageView) rootView.findViewById(R.id.view_choose_from_fs);
        chooseFromFsLayout = rootView.findViewById(R.id.layout_choose_from_fs);
        restartView = rootView.findViewById(R.id.view_restart);
        speedGroup = (RadioGroup) rootView.findViewById(R.id.rg_speed);
        hintText = (TextView) rootView.findViewById(R.id.txt_record_hint);
        loadingView = rootView.findViewById(R.id.layout_loading);
        optionsLayout = rootView.findViewById(R.id.layout_options);
        controlsLayout = rootView.findViewById(R.id.layout_controls);
        stickerPanel = rootView.findViewById(R.id.layout_sticker_panel);
        progressBar.setMaxProgress(1000);
        updateProgressViews();
    }

    /** Progress (of 1000) a video needs: MIN_SECONDS of maxDuration. */
    public final int getMinProgress() {
        if (maxDuration <= 0L) {
            return 0;
        }
        return (int) Math.min(1000L, MIN_SECONDS * 1000L * 1000L / maxDuration);
    }

    /** The right-hand options (camera, speed, count down, stickers, music); hidden while recording. */
    public final void setOptionsVisible(boolean visible) {
        int v = visible ? View.VISIBLE : View.GONE;
        if (optionsLayout != null) {
            optionsLayout.setVisibility(v);
        }
        if (speedGroup != null) {
            speedGroup.setVisibility(v);
        }
    }

    /**
     * The page controls around the record button (close, stickers, import); hidden while
     * recording. Revoke and generate follow the recorded takes; shown again, generate takes taps
     * again (a count down makes it untappable).
     */
    public final void setControlsVisible(boolean visible) {
        int v = visible ? View.VISIBLE : View.INVISIBLE;
        if (controlsLayout != null) {
            controlsLayout.setVisibility(v);
        }
        if (closeView != null) {
            closeView.setVisibility(v);
        }
        if (visible) {
            if (generateView != null) {
                generateView.setClickable(true);
            }
            updateProgressViews();
        } else {
            if (revokeView != null) {
                revokeView.setVisibility(View.INVISIBLE);
            }
            if (generateView != null) {
                generateView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Revoke shows once a take is recorded, generate once the takes reach the minimum length, and
     * importing a video only before the first take.
     */
    public final void updateProgressViews() {
        if (progressBar == null) {
            return;
        }
        boolean hasTake = progressBar.getProgress() > 0;
        boolean recording = recordStarted && !recordPaused;
        if (revokeView != null) {
            revokeView.setVisibility(hasTake && !recording ? View.VISIBLE : View.INVISIBLE);
        }
        if (generateView != null) {
            generateView.setVisibility(progressBar.getProgress() >= getMinProgress() ? View.VISIBLE : View.INVISIBLE);
        }
        if (chooseFromFsLayout != null) {
            chooseFromFsLayout.setVisibility(hasTake ? View.GONE : View.VISIBLE);
        }
        if (hintText != null && hasTake) {
            hintText.setVisibility(View.GONE);
        }
    }

    /**
     * Drops the last take: its section leaves the progress bar, the recorder deletes its file and
     * the next take continues from the section before. Nothing happens while recording.
     */
    public void revoke() {
        if (progressBar == null || (recordStarted && !recordPaused) || countingDown) {
            return;
        }
        int progress = progressBar.revoke();
        pausedProgress = progress;
        if (recordClient != null && recordClient.isWorking()) {
            recordClient.deleteLastSection();
        }
        if (progress <= 0) {
            // all takes gone: the next press starts a new recording
            recordStarted = false;
            recordPaused = false;
            pausedProgress = 0;
        }
        updateProgressViews();
    }

    public final void showStickerPanel(boolean show) {
        if (stickerPanel != null) {
            stickerPanel.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        setOptionsVisible(!show);
        if (controlsLayout != null) {
            controlsLayout.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        }
    }

    public final void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    public final void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /** A click on the record page. */
    public final void reportClick(int action) {
        PostALGDataUtil.reportClick(action);
    }

    /** An event of the record page (301..312). */
    public static void reportEvent(int action) {
        PostALGDataUtil.reportEvent(action);
    }

    /** Receives the camera preview size when the record surface changes. */
    public interface CameraSizeListener {
        void setCameraSize(int width, int height);
    }

    /**
     * The take progress of the record page: 0..max, drawn as one bar with a mark at the end of each
     * recorded take. pause() closes the current take at the current progress; revoke() drops the
     * last one.
     */
    public static class SectionProgressBar extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final ArrayList<Integer> sections = new ArrayList<Integer>();
        private int progress;
        private int maxProgress = 1000;
        private boolean paused = true;

        public SectionProgressBar(Context context) {
            super(context);
        }

        public SectionProgressBar(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public SectionProgressBar(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        public int getProgress() {
            return progress;
        }

        public int getMaxProgress() {
            return maxProgress;
        }

        public void setMaxProgress(int max) {
            this.maxProgress = max <= 0 ? 1 : max;
            invalidate();
        }

        public void setProgress(int value) {
            this.progress = Math.max(0, Math.min(maxProgress, value));
            invalidate();
        }

        /** Ends the running take at the current progress. */
        public void pause() {
            if (!paused) {
                paused = true;
                if (progress > 0 && (sections.isEmpty() || sections.get(sections.size() - 1) != progress)) {
                    sections.add(progress);
                }
                invalidate();
            }
        }

        /** A new take starts from the current progress. */
        public void resume() {
            paused = false;
        }

        /** Drops the last take and returns the progress it started from. */
        public int revoke() {
            if (!sections.isEmpty()) {
                sections.remove(sections.size() - 1);
            }
            progress = sections.isEmpty() ? 0 : sections.get(sections.size() - 1);
            invalidate();
            return progress;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int w = getWidth();
            int h = getHeight();
            paint.setColor(0x33FFFFFF);
            canvas.drawRect(0, 0, w, h, paint);
            paint.setColor(0xFFFFD200);
            canvas.drawRect(0, 0, w * (float) progress / maxProgress, h, paint);
            paint.setColor(Color.WHITE);
            for (Integer end : sections) {
                float x = w * (float) end / maxProgress;
                canvas.drawRect(x - 2, 0, x, h, paint);
            }
            // the minimum length mark
            float min = w * (MIN_SECONDS * 1000f / MAX_DURATION_MS);
            canvas.drawRect(min - 1, 0, min + 1, h, paint);
        }
    }

    /** The music button of the record page: the song's cover over a default icon. */
    public static class BgmCoverView extends FrameLayout {
        private final LowMemImageView coverImage;

        public BgmCoverView(Context context) {
            this(context, null);
        }

        public BgmCoverView(Context context, AttributeSet attrs) {
            super(context, attrs);
            coverImage = new LowMemImageView(context);
            coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(coverImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        /** Shows the cover at url, or defaultRes when there is none. */
        public void setCover(String url, int defaultRes) {
            if (url == null || url.isEmpty()) {
                coverImage.setImageResource(defaultRes);
            } else {
                coverImage.displayImage(url, defaultRes);
            }
        }
    }
}
