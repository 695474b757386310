/*
 * Lets the user choose a playback effect (normal, reverse, slow motion or repeat) for the video
 * being edited and drives the shared Mp4InputProcessor to preview it. onCreateView reads the
 * processor's current mode and effect window, builds the views, and wires two bars: effectSeekBar
 * positions the slow-motion or repeat window, and soundEffectBar scrubs the timeline and shows
 * progress fed by onProgress. Button taps go through setEffectModeIfChanged, start the matching
 * playback and refresh the views through showEffectMode. hasChanges decides whether goBack asks
 * for confirmation, restorePlayState replays the mode captured at creation, and closeSelf passes
 * the player controller back to MediaEditHelper.
 */
package com.cmcm.cmlive.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cmcm.live.R;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.shortvideo.view.MoreThumbSeekBar;
import com.cmcm.shortvideo.view.ui.SoundEffectBar;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.view.LowMemImageView;
import com.ralviria.recordlib.service.model.processor.MediaPlayerController;
import com.ralviria.recordlib.service.model.processor.Mp4InputProcessor;
import com.ralviria.recordlib.service.util.MediaEditHelper;
import com.ralviria.recordlib.service.util.MediaInfoParser;

/**
 * Keeps two mode values: effectMode follows the user's current choice, while processorMode and the
 * play start and end times keep what the player was doing when the view was built, so
 * restorePlayState can return to it.
 */
public class SpecialEffectsFra extends EditBaseFra implements View.OnClickListener {
    static final String className = SpecialEffectsFra.class.getCanonicalName();
    private View rootView;
    private ImageView backButton, finishButton, playButton;
    private RoundImageView reverseButton, normalButton, motionButton, repeatButton;
    private LowMemImageView reverseCheck, normalCheck, motionCheck, repeatCheck;
    private TextView hintText;
    private Animation hintAnimation;
    private View repeatBg, thumbView;
    private ViewGroup boardLayout;
    private MediaEditHelper mediaEditHelper;
    // play modes: 1 normal, 2 reverse, 8 slow motion, 16 repeat
    int effectMode;
    private int processorMode = 0;
    /**
     * Both Longs end up 0: the initializer of playEndTime first assigns 0 to playStartTime and
     * then uses that result.
     */
    private Long playStartTime, playEndTime = playStartTime = 0l;
    /**
     * Default slow-motion and repeat windows, filled in from the video duration in onCreateView;
     * they stay 0 when no processor or parser is available.
     */
    private long motionStartTime = 0, motionEndTime = 0, repeatEndTime = 0, repeatStartTime = 0;
    long motionDurationMs = 1000, repeatDurationMs = 500, videoDuration;
    /**
     * Fraction in 0..1 reported by effectSeekBar while dragging, and read in onUp to place the
     * effect window.
     */
    float seekRatio;
    /**
     * Soundbar progress at the last position that was acted on; it moves only when progress jumps
     * by more than 30 units.
     */
    int lastProgress;
    MoreThumbSeekBar effectSeekBar;
    SoundEffectBar soundEffectBar;
    /**
     * True between touch start and touch stop on the soundbar; it allows dragSeek and stops
     * onProgress from overwriting the user's thumb.
     */
    boolean isDragging;
    /**
     * Set by any effect change or window drag; goBack uses it to choose between a confirm dialog
     * and closing at once.
     */
    boolean hasChanges;

    /**
     * Uses an empty argument Bundle; all state comes from the processor and MediaEditHelper
     * supplied by the base class.
     */
    public static SpecialEffectsFra newInstance() {
        Bundle args = new Bundle();
        SpecialEffectsFra fragment = new SpecialEffectsFra();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        editFlag = true;
        // Cached here because onCreateView and closeSelf both need it; onCreateView reads the
        // sound-effect seconds from it right away.
        mediaEditHelper = getMediaEditHelper();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fra_effects_edit, null);
        rootView.setOnClickListener(this);
        boardLayout = (ViewGroup) rootView.findViewById(R.id.layout_board);
        boardLayout.setOnClickListener(this);
        backButton = (ImageView) rootView.findViewById(R.id.img_back);
        backButton.setOnClickListener(this);
        finishButton = (ImageView) rootView.findViewById(R.id.img_finish);
        finishButton.setOnClickListener(this);
        reverseButton = (RoundImageView) rootView.findViewById(R.id.bt_reverse);
        normalButton = (RoundImageView) rootView.findViewById(R.id.bt_normal);
        motionButton = (RoundImageView) rootView.findViewById(R.id.bt_motion);
        repeatButton = (RoundImageView) rootView.findViewById(R.id.bt_repeat);
        reverseButton.setOnClickListener(this);
        normalButton.setOnClickListener(this);
        motionButton.setOnClickListener(this);
        repeatButton.setOnClickListener(this);
        hintText = (TextView) rootView.findViewById(R.id.effect_hint);
        reverseCheck = (LowMemImageView) rootView.findViewById(R.id.check_reverse);
        normalCheck = (LowMemImageView) rootView.findViewById(R.id.check_normal);
        motionCheck = (LowMemImageView) rootView.findViewById(R.id.check_motion);
        repeatCheck = (LowMemImageView) rootView.findViewById(R.id.check_repeat);
        effectSeekBar = (MoreThumbSeekBar) rootView.findViewById(R.id.bar_button_effect);
        effectSeekBar.addThumb(R.drawable.live_specialeffects_repeat_img);
        playButton = (ImageView) rootView.findViewById(R.id.img_play);
        repeatBg = rootView.findViewById(R.id.effect_re_bg);
        soundEffectBar = (SoundEffectBar) rootView.findViewById(R.id.bar_sound_effect);
        soundEffectBar.setSoundEffectSecs(mediaEditHelper.getSoundEffectSecs());
        soundEffectBar.setSeekBarType(1);
        // repeatBg takes a copy of the soundbar's layout params with 13dp inset on both sides, in
        // both absolute and start/end forms, so it lines up with the soundbar track.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(soundEffectBar.getLayoutParams());
        layoutParams.setMargins(DimenUtils.dpToPx(13), 0, DimenUtils.dpToPx(13), 0);
        layoutParams.setMarginStart(DimenUtils.dpToPx(13));
        layoutParams.setMarginEnd(DimenUtils.dpToPx(13));
        repeatBg.setLayoutParams(layoutParams);
        Mp4InputProcessor processor = getProcessor();
        if (processor != null) {
            MediaInfoParser parser = processor.getMediaInfoParser();
            // The two mode fields begin equal; only effectMode changes after this.
            effectMode = processor.mPlayerController.mVideoPlayMode;
            processorMode = processor.mPlayerController.mVideoPlayMode;
            // Reverse mode keeps its window in separate controller getters, so the saved range
            // depends on whether the starting mode is 2.
            playStartTime = processorMode == 2 ? processor.mPlayerController.getReversePlayStartTime() : processor.mPlayerController.getEffectPlayStartTime();
            playEndTime = processorMode == 2 ? processor.mPlayerController.getReversePlayEndTime() : processor.mPlayerController.getEffectPlayEndTime();
            updateEffectViews(effectMode);
            if (parser != null) {
                videoDuration = parser.getDurations();
                soundEffectBar.setDurationMs(videoDuration);
                // Both effect windows start at the middle of the clip, for example 10000 ms gives
                // motion 5000..6000 and repeat 5000..5500.
                motionStartTime = repeatStartTime = videoDuration / 2;
                motionEndTime = motionStartTime + motionDurationMs;
                repeatEndTime = repeatStartTime + repeatDurationMs;
            }
        }
        effectSeekBar.setOnSeekBarChangeListener(new MoreThumbSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onDown() {
                // Pressing the window thumb pauses playback and locks the soundbar, so the two
                // bars never seek the player at the same time.
                final Mp4InputProcessor processor = getProcessor();
                if (null != processor) {
                    processor.pause();
                    showPlayIcon(true);
                    soundEffectBar.getSeekBar().setEnabled(false);
                }
            }

            @Override
            public void onMoving(float ratio) {
                seekRatio = ratio;
                hasChanges = true;
                soundEffectBar.getSeekBar().setEnabled(false);
            }

            @Override
            public void onUp() {
                final Mp4InputProcessor processor = getProcessor();
                if (null != processor && null != processor.getMediaInfoParser()) {
                    // Converts the drop ratio to a start time and clamps it so the whole window
                    // fits. For example, with duration 10000 and ratio 0.95 the start is 9500;
                    // slow motion needs 1000 ms, so it moves to 9000..10000, while repeat needs
                    // 500 and stays at 9500..10000.
                    long startTime = (long) (videoDuration * seekRatio);
                    if (effectMode == 8) {
                        if(videoDuration - startTime < motionDurationMs){
                            startTime = videoDuration - motionDurationMs;
                        }
                        StringBuilder sb = new StringBuilder();
                        sb.append("start----::").append(startTime).append("----video_duration::").append(videoDuration)
                        .append("------processnum::").append(seekRatio);
                        processor.effectsPlay(startTime, startTime + motionDurationMs, effectMode, 2);
                    } else if (effectMode == 16) {
                        if(videoDuration - startTime <repeatDurationMs){
                            startTime = videoDuration -repeatDurationMs;
                        }
                        processor.effectsPlay(startTime, startTime + repeatDurationMs, effectMode, 2);
                    }
                    // The soundbar is unlocked and the play icon hidden only when a processor and
                    // parser exist; otherwise the soundbar stays disabled from onDown and
                    // onMoving.
                    soundEffectBar.getSeekBar().setEnabled(true);
                    showPlayIcon(false);
                }
            }
        });
        soundEffectBar.getSeekBar().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Scrubbing is ignored in reverse mode, where updateEffectViews also disables this
                // seek bar.
                if (2 == effectMode) {
                    return;
                }
                // Changes of 30 units or less are dropped to limit seeks. For example, from
                // lastProgress 100 a move to 125 does nothing, and a move to 131 seeks and sets
                // lastProgress to 131.
                if (Math.abs(lastProgress - progress) > 30) {
                    SeekBar soundSeekBar = soundEffectBar.getSeekBar();
                    float ratio = (float) soundSeekBar.getProgress() / soundSeekBar.getMax();// 计算进度百分比
                    long startTimMs = 0;
                    Mp4InputProcessor processor = getProcessor();
                    if (null != processor) {
                        MediaInfoParser mediaInfoParser = processor.getMediaInfoParser();
                        if (null != mediaInfoParser) {
                            // The seek time is taken from the parser's duration at this moment
                            // rather than the cached videoDuration; it stays 0 when no parser is
                            // available.
                            final long duration = mediaInfoParser.getDurations();
                            startTimMs = (long) (duration * ratio);// 计算seek时间戳
                        }
                    }
                    // Progress set by code from onProgress also arrives here, but it only updates
                    // lastProgress, because isDragging is false then.
                    if (isDragging && getProcessor() != null) {
                        getProcessor().dragSeek(startTimMs, Integer.MAX_VALUE, true);
                    }
                    lastProgress = progress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (2 == effectMode) {
                    return;
                }
                // Locks the effect-window bar while the timeline is being dragged, mirroring how
                // onDown locks the soundbar.
                effectSeekBar.setAble(false);
                isDragging = true;
                Mp4InputProcessor processor = getProcessor();
                if (processor != null && processor.isPlaying()) {
                    processor.pause();
                    showPlayIcon(true);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (2 == effectMode) {
                    return;
                }
                effectSeekBar.setAble(true);
                isDragging = false;
                Mp4InputProcessor processor = getProcessor();
                if (processor != null) {
                    // After the drag, the current effect mode is written back to the controller
                    // and playback stays paused until the user resumes.
                    MediaPlayerController controller = processor.mPlayerController;
                    if (controller != null) {
                        controller.setVideoPlaMode(effectMode);
                    }
                    processor.pause();
                }
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Screenshots are set here rather than in onCreateView, after the base class has done its
        // view setup; the player then starts from the beginning with the bar at 0.
        soundEffectBar.setScreenShotList(mediaEditHelper.getSoundScreenShotList());
        onViewsReady();
        final Mp4InputProcessor processor = getProcessor();
        if (null != processor) {
            processor.seek(0, Integer.MAX_VALUE, true);
            soundEffectBar.getSeekBar().setProgress(0);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Mp4InputProcessor processor = getProcessor();
        // Entering the screen never leaves the video playing; it pauses and shows the play icon.
        if (null != processor && processor.isPlaying()) {
            processor.pause();
            showPlayIcon(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getProcessor() != null) {
            getProcessor().pause();
        }
        showPlayIcon(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // On leaving, playback resumes with the argument true and the play icon is hidden, undoing
        // the pause from onStart and onStop.
        if (getProcessor() != null) {
            getProcessor().goOnPlay(true);
        }
        showPlayIcon(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Each effect case runs only when the tapped mode differs from the current one, so tapping
        // the active effect again neither restarts playback nor marks a change.
        switch (view.getId()) {
            case R.id.img_back:
                goBack();
                break;
            case R.id.img_finish:
                closeSelf();
                break;
            case R.id.layout_container:
                onContainerClicked();
                break;
            case R.id.bt_reverse:
                if (setEffectModeIfChanged(2)) {
                    hasChanges = true;
                    if (getProcessor() != null) {
                        // Reverse plays over the range 0..Integer.MAX_VALUE, which the processor
                        // receives as the whole clip.
                        getProcessor().reversePlay(0, Integer.MAX_VALUE);
                        showPlayIcon(false);
                    }
                    showEffectMode(effectMode);
                }
                break;
            case R.id.bt_normal:
                if (setEffectModeIfChanged(1)) {
                    hasChanges = true;
                    if (getProcessor() != null) {
                        getProcessor().goOnPlay(false);
                        getProcessor().seek(0, 2147483L, false);
                        showPlayIcon(false);
                    }
                    showEffectMode(effectMode);
                }
                break;
            case R.id.bt_motion:
                if (setEffectModeIfChanged(8)) {
                    hasChanges = true;
                    if (getProcessor() != null) {
                        // Slow motion starts with the default middle window, not a window chosen
                        // earlier with the thumb.
                        getProcessor().effectsPlay(motionStartTime, motionEndTime, effectMode, 2);
                        showPlayIcon(false);
                    }
                    showEffectMode(effectMode);
                }
                break;
            case R.id.bt_repeat:
                if (setEffectModeIfChanged(16)) {
                    hasChanges = true;
                    effectMode = 16;
                    if (getProcessor() != null) {
                        getProcessor().effectsPlay(repeatStartTime, repeatEndTime, effectMode, 2);
                        showPlayIcon(false);
                    }
                    showEffectMode(effectMode);
                }
                break;
        }
    }

    /**
     * Returns whether effectMode was updated; callers use false to skip all side effects.
     */
    private boolean setEffectModeIfChanged(int mode) {
        if (mode == effectMode) {
            return false;
        }
        effectMode = mode;
        return true;
    }

    /**
     * Briefly dims the hint text and then switches the check marks, bars and hint string to the
     * new mode.
     */
    private void showEffectMode(int mode) {
        animateHint(true, 1f, 0.1f);
        updateEffectViews(mode);
    }

    /**
     * A fade with show true goes from 1 to 0.1 in 200 ms and, when it ends, starts a fade back
     * from 0.1 to 1 with show false, which ends the chain. Any earlier animation is cancelled and
     * cleared first, so fast taps do not stack fades.
     */
    private void animateHint(final boolean show, float fromAlpha, float toAlpha) {
        if (hintAnimation != null) {
            hintAnimation.cancel();
        }
        hintText.clearAnimation();
        hintAnimation = new AlphaAnimation(fromAlpha, toAlpha);
        hintAnimation.setDuration(200);
        hintAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (show) {
                    animateHint(false, 0.1f, 1.0f);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        hintText.startAnimation(hintAnimation);
    }

    /**
     * Exactly one check mark is visible for each handled mode; other mode values change nothing.
     * The window bar appears only for slow motion and repeat, and the repeat background only for
     * reverse.
     */
    private void updateEffectViews(int mode) {
        switch (mode) {
            case 1:
                hintText.setText(R.string.short_video_effects_normal_toast);
                soundEffectBar.getSeekBar().setEnabled(true);
                repeatBg.setVisibility(View.GONE);
                effectSeekBar.setVisibility(View.GONE);
                motionCheck.setVisibility(View.GONE);
                normalCheck.setVisibility(View.VISIBLE);
                repeatCheck.setVisibility(View.GONE);
                reverseCheck.setVisibility(View.GONE);
                break;
            case 2:
                hintText.setText(R.string.short_video_effects_normal_toast);
                soundEffectBar.getSeekBar().setEnabled(false);
                repeatBg.setVisibility(View.VISIBLE);
                effectSeekBar.setVisibility(View.GONE);
                motionCheck.setVisibility(View.GONE);
                normalCheck.setVisibility(View.GONE);
                repeatCheck.setVisibility(View.GONE);
                reverseCheck.setVisibility(View.VISIBLE);
                break;
            case 8:
                hintText.setText(R.string.short_video_effects_motion_toast);
                soundEffectBar.getSeekBar().setEnabled(true);
                repeatBg.setVisibility(View.GONE);
                effectSeekBar.setThumbBackground(R.drawable.live_specialeffects_slowmotion_img);
                effectSeekBar.setVisibility(View.VISIBLE);
                motionCheck.setVisibility(View.VISIBLE);
                normalCheck.setVisibility(View.GONE);
                repeatCheck.setVisibility(View.GONE);
                reverseCheck.setVisibility(View.GONE);
                if (null != getProcessor() && null != getProcessor().mPlayerController) {
                    // Places the thumb in pixels from the controller's effect start time, using
                    // the screen width minus 20dp as the track length. For example, a 1020px track
                    // and 10000 ms give 0.102 px per ms, so a start of 5000 ms puts the thumb at x
                    // 510.
                    thumbView = effectSeekBar.getThumb();
                    final long start = getProcessor().mPlayerController.getEffectPlayStartTime();
                    final float thumbViewSeekBarRatio = (float) (DimenUtils.getScreenWidth() - DimenUtils.dpToPx(20)) / videoDuration;
                    thumbView.setX(thumbViewSeekBarRatio * start);
                }
                break;
            case 16:
                hintText.setText(R.string.short_video_effects_repeat_toast);
                soundEffectBar.getSeekBar().setEnabled(true);
                effectSeekBar.setThumbBackground(R.drawable.live_specialeffects_repeat_img);
                repeatBg.setVisibility(View.GONE);
                effectSeekBar.setVisibility(View.VISIBLE);
                motionCheck.setVisibility(View.GONE);
                normalCheck.setVisibility(View.GONE);
                repeatCheck.setVisibility(View.VISIBLE);
                reverseCheck.setVisibility(View.GONE);
                if (null != getProcessor() && null != getProcessor().mPlayerController) {
                    thumbView = effectSeekBar.getThumb();
                    final long start = getProcessor().mPlayerController.getEffectPlayStartTime();
                    final float thumbViewSeekBarRatio = (float) (DimenUtils.getScreenWidth() - DimenUtils.dpToPx(20)) / videoDuration;
                    thumbView.setX(thumbViewSeekBarRatio * start);
                }
                break;
        }
    }

    @Override
    protected final void restorePlayState() {
        if (getProcessor() == null) {
            return;
        }
        // Uses the mode saved at creation, not effectMode, so the user's unsaved selection is
        // dropped. Any mode other than 2, 8 or 16 restarts normal playback from 0.
        switch (processorMode) {
            case 2: {
                getProcessor().reversePlay(playStartTime, playEndTime);
            }
            break;
            case 16:
            case 8:
                getProcessor().effectsPlay(playStartTime, playEndTime, processorMode, 2);
                break;
            default: {
                getProcessor().seek(0, Integer.MAX_VALUE, false);
                getProcessor().goOnPlay(false);
            }
            break;
        }
    }

    @Override
    public final void goBack() {
        super.goBack();
        // Closing without a prompt happens only when nothing was changed; otherwise the base
        // dialog asks whether to give up the effect.
        if (hasChanges) {
            showConfirmDialog(R.string.give_up_video_effect, R.string.yes, R.string.no);
        } else {
            closeSelf();
        }
    }

    @Override
    protected final boolean onContainerClicked() {
        // The play icon follows the value returned by the base class: it is shown while that value
        // is true and hidden otherwise.
        final boolean isSharePanelShown = super.onContainerClicked();
        showPlayIcon(isSharePanelShown);
        return isSharePanelShown;
    }

    @Override
    protected final void showPlayIcon(boolean show) {
        super.showPlayIcon(show);
        if (show) {
            playButton.setVisibility(View.VISIBLE);
        } else {
            playButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onProgress(long currentPosMillisSec, long durationMillisSec) {
        super.onProgress(currentPosMillisSec, durationMillisSec);
        Mp4InputProcessor processor = getProcessor();
        if (processor != null && soundEffectBar != null) {
            // Skipped while paused or dragging, so the bar does not fight the user's thumb or
            // drift while stopped.
            if (isDragging || !processor.isPlaying()) {
                return;
            }
            SeekBar seekBar = soundEffectBar.getSeekBar();
            // The max is widened to long before multiplying, so large positions cannot overflow
            // int. For example, max 1000, position 2500 and duration 10000 give 250; in reverse
            // the bar shows 1000 - 250 = 750.
            int newProgress = (int) (((long) seekBar.getMax()) * currentPosMillisSec / durationMillisSec);
            if (processor.mPlayerController.isReverse()) {
                seekBar.setProgress(soundEffectBar.getSeekBar().getMax() - newProgress);
            } else {
                seekBar.setProgress(newProgress);
            }
        }
    }

    @Override
    public final void closeSelf() {
        super.closeSelf();
        // After the base close, the processor's player controller is handed to MediaEditHelper;
        // nothing is passed when the helper, processor or controller is null.
        if (mediaEditHelper == null || getProcessor() == null || getProcessor().mPlayerController == null) {
            return;
        }
        mediaEditHelper.setMediaPlayerController(getProcessor().mPlayerController);
    }
}
