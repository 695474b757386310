/*
 * Lets the user pick a cover frame for a generated short video while a looping preview plays
 * behind it. Once the video file exists, either at creation or when genFileListener reports
 * success, it refills the helper's sound screenshot list with thumbnails. It then renders a short
 * run of cover frames and loops them as an AnimationDrawable over a player that draws into the
 * SurfaceView through a GLRenderer. Dragging the seek bar seeks the preview, and releasing it
 * regenerates the cover frames at that point. Original and background volumes are zeroed while the
 * screen is open; confirming or backing out restores the values saved in onCreate and tells the
 * host VideoEditActivity whether a cover was chosen.
 */
package com.cmcm.cmlive.activity.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cmcm.BloodEyeApplication;
import com.cmcm.cmlive.activity.VideoEditActivity;
import com.cmcm.live.R;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.shortvideo.ShortVideoGenerateManager;
import com.cmcm.shortvideo.view.ui.SoundEffectBar;
import com.ralviria.recordlib.service.model.processor.EventHandler;
import com.ralviria.recordlib.service.model.processor.GLRenderer;
import com.ralviria.recordlib.service.model.processor.GenerateScreenShots;
import com.ralviria.recordlib.service.model.processor.MediaInfo;
import com.ralviria.recordlib.service.model.processor.Mp4InputProcessor;
import com.ralviria.recordlib.service.model.processor.SurfaceWrapper;
import com.ralviria.recordlib.service.util.MediaEditHelper;

import java.util.ArrayList;
import java.util.List;

public class PublishChooseVideoFragment extends EditBaseFra implements SurfaceHolder.Callback, View.OnClickListener {

    private static final String TAG = PublishChooseVideoFragment.class.getSimpleName();
    private ImageView okView;
    private View rootView;
    private TextView tipsView;
    private SoundEffectBar soundEffectBar;
    private SurfaceView surfaceView;
    private ImageView coverView;
    /**
     * Created afresh in each qualifying surfaceChanged and stopped with the renderer in
     * stopPlayers; it stays null until the surface has a nonzero width and the file exists.
     */
    Mp4InputProcessor player;
    private GLRenderer renderer;
    private MediaEditHelper editHelper;
    private String outputPath;
    private AnimationDrawable animationDrawable;
    /**
     * Decoded cover frames in arrival order; showCoverAnimation turns each one into a frame of
     * animationDrawable.
     */
    private List<Bitmap> bitmaps;
    /**
     * Seek bar progress at the last seek the preview actually performed; the seek bar listener
     * compares against it to throttle seeks.
     */
    private int lastProgress;
    /**
     * Volumes and seek time read from the helper in onCreate, before any later step sets the
     * volumes to zero; onClick and onBack write them back.
     */
    private float originalVolume;
    private float bgmVolume;
    private int seekTime;
    private GenerateScreenShots screenShots;
    /**
     * Set in onPause and cleared at the end of onResume, so onResume can tell a return from pause,
     * where it only restarts the animation, from a first showing, where it rebuilds the frames.
     */
    private boolean wasPaused;
    /**
     * Receives the SurfaceView's surface through the holder callbacks and is registered as the
     * renderer's frame listener, linking rendered frames to the view.
     */
    private SurfaceWrapper surfaceWrapper = new SurfaceWrapper();
    private boolean isFirstLaunch = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        String.format("onCreate: ");
        super.onCreate(savedInstanceState);
        isCreated = true;
        // Registered before any view exists so a file finished early is still reported; onDestroy
        // removes it.
        ShortVideoGenerateManager.getInstance().addGenFileListener(genFileListener);
        editHelper = getMediaEditHelper();
        screenShots = new GenerateScreenShots(editHelper);
        bitmaps = new ArrayList<>();
        animationDrawable = new AnimationDrawable();
        // Captured here because onCreateView, onResume and the listener set both volumes to 0 on
        // the helper.
        originalVolume = editHelper.getOriginalVolume();
        bgmVolume = editHelper.getBgmVolume();
        seekTime = editHelper.getSeekTime();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_publish_choose_cover, container, false);
        okView = rootView.findViewById(R.id.iv_ok);
        soundEffectBar = rootView.findViewById(R.id.bar_sound_effect);
        soundEffectBar.setSeekBarType(2);
        tipsView = rootView.findViewById(R.id.tv_tips);
        okView.setOnClickListener(this);
        coverView = rootView.findViewById(R.id.image_cover_view);
        coverView.setScaleType(ImageView.ScaleType.FIT_XY);
        surfaceView = rootView.findViewById(R.id.surface_cover_view);
        surfaceView.getHolder().addCallback(this);
        // Already generated: show the ok button if a cover exists, otherwise mute and start
        // thumbnail generation. Not yet generated: keep the loading state until
        // genFileListener.onSuccess starts the same work.
        if (ShortVideoGenerateManager.getInstance().isFileGenerated()) {
            String.format("register: generateScreenshot");
            // Keeps a path already delivered by genFileListener and falls back to the helper's
            // path only when none is set.
            if (outputPath == null || outputPath.isEmpty()) {
                outputPath = editHelper.getOutputPath();
            }
            String.format("isNeedCreateCover: = %b", editHelper.isNeedCreateCover());
            if (!editHelper.isNeedCreateCover()) {
                //显示ok按钮
                okView.setVisibility(View.VISIBLE);
            } else {
                editHelper.setOriginalVolume(0);
                editHelper.setBgmVolume(0);
                prepareScreenShots();
                showLoading();
                setControlsVisibility(View.INVISIBLE);
            }
        } else {
            // 文件尚未生成，等待 genFileListener 回调
            showLoading();
            setControlsVisibility(View.INVISIBLE);
        }
        return rootView;
    }

    /**
     * 清空 soundScreenShotList,重新生成短点
     */
    private void prepareScreenShots() {
        // Empties the helper's list in place, so the same list object that is later passed to the
        // generator and to soundEffectBar gets the new thumbnails.
        while (!editHelper.getSoundScreenShotList().isEmpty()) {
            editHelper.getSoundScreenShotList().remove(0);
        }
        String.format("generateScreenShot: videopath = %s", editHelper.getOutputPath());
        generateScreenShots();
    }

    /**
     * 生成 soundscreenshot
     */
    private void generateScreenShots() {
        // Thumbnails are 40 dp square and are written into the helper's sound screenshot list.
        // Completion is posted to mainHandler because it touches views. On success the default
        // cover is generated next; on failure loading ends and the controls are shown without a
        // cover.
        screenShots.generateScreenShotsPicture(getContext(), -1, 2, outputPath, DimenUtils.dpToPx(40),
                DimenUtils.dpToPx(40), editHelper.getSoundScreenShotList(),
                new GenerateScreenShots.GenerateScreenShotsProgressCallback() {
                    @Override
                    public void generateShortCutOver(final boolean success) {
                        String.format("generateShortCutOver1: success = %b", success);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (success) {
                                    generateCover(-1, false);
                                } else {
                                    hideLoading();
                                    setControlsVisibility(View.VISIBLE);
                                    String.format("generateShortCutOver1: success = false");
                                }
                            }
                        });
                    }

                    @Override
                    public void onProgress(long pos, long duration) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                    }

                    @Override
                    public void onOneShortCutGen(final String path) {
                    }
                }, 12);
    }

    /**
     * currentPost is the seek bar fraction from 0 to 1, or negative for the default. A negative
     * value sets the cut time to 0.3. Otherwise the cut time is durationMs times the fraction over
     * 1000; for example, 20000 ms at 0.5 gives 10.0. The old frames are cleared before the
     * generator refills the cover animation paths at the video's own width and height.
     */
    private void generateCover(float currentPost, final boolean showAnimation) {
        if (currentPost < 0) {
            editHelper.setCutTime(0.3f);
        } else {
            editHelper.setCutTime(editHelper.getDurationMs() * currentPost / 1000f);
        }
        clearBitmaps();
        screenShots.setCutCoverTime(currentPost);
        screenShots.generateScreenShotsPicture(getContext(), currentPost,
                3, outputPath, editHelper.getWidth(), editHelper.getHeight(),
                editHelper.getCoverAnimationPaths(),
                new GenerateScreenShots.GenerateScreenShotsProgressCallback() {
                    @Override
                    public void generateShortCutOver(final boolean success) {
                        String.format("generateShortCutOver2: success = %b", success);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Loading ends whatever the result. On success setupEffectBar
                                // starts the animation itself; showAnimation only adds an extra
                                // showCoverAnimation call before it.
                                hideLoading();
                                if (success) {
                                    if (showAnimation) {
                                        showCoverAnimation();
                                    }
                                    setupEffectBar();
                                } else {
                                    setControlsVisibility(View.VISIBLE);
                                    String.format("generateShortCutOver2: success = false");
                                }
                            }
                        });
                    }

                    @Override
                    public void onProgress(long pos, long duration) {

                    }

                    @Override
                    public void onOneShortCutGen(String path) {
                        String.format("onOneShortCutGen: path =%s", path);
                        // Each frame file is decoded as soon as it is reported and appended to
                        // bitmaps, so the frame order follows the order of the callbacks.
                        Bitmap bitmap = BitmapFactory.decodeFile(path);
                        bitmaps.add(bitmap);
                    }

                }, 132);

    }

    /**
     * Replaces the drawable with a new empty one, because AnimationDrawable frames can only be
     * added. After onDestroy has nulled it, it stays null and only the list is emptied.
     */
    private void clearBitmaps() {
        if (animationDrawable != null) {
            animationDrawable.stop();
            animationDrawable = null;
            animationDrawable = new AnimationDrawable();
        }
        while (!bitmaps.isEmpty()) {
            Bitmap bitmap = bitmaps.get(0);
            bitmaps.remove(0);
        }

    }

    /**
     * Shows the controls and sizes the views, then starts the cover animation and hands the
     * thumbnails to the bar. It restores the saved seek position and installs the seek listener.
     * Finally it marks the cover as created, so later onCreateView and onResume calls take the
     * already-made path.
     */
    private void setupEffectBar() {
        setControlsVisibility(View.VISIBLE);
        setSurfaceViewParams();
        String.format("setEffectBar: ");
        showCoverAnimation();
        soundEffectBar.setScreenShotList(editHelper.getSoundScreenShotList());
        soundEffectBar.getSeekBar().setProgress(editHelper.getSeekTime());
        soundEffectBar.getSeekBar().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, boolean fromUser) {
                // Seeks only when progress has moved more than 30 from the last seek. Starting
                // from lastProgress 0, a move to 20 does nothing, while a move to 40 seeks and
                // sets lastProgress to 40.
                if (Math.abs(lastProgress - progress) > 30) {
                    // The bar fraction is scaled by the player's duration; for example, duration
                    // 15000 at progress 50 of 100 gives a seek target of 7500.
                    float aimPost = ((float) seekBar.getProgress() / (float) seekBar.getMax());
                    int currentPlayTime = 0;
                    if (player != null) {
                        currentPlayTime = (int) (player
                                .getMediaInfoParser()
                                .getDurations() * aimPost);
                        String.format("onProgressChanged: currentPlayTime = " + String.valueOf
                                (currentPlayTime));
                        player.dragSeek(currentPlayTime, Integer.MAX_VALUE, true);
                    }
                    lastProgress = progress;
                }
                // Hides the cover while dragging so the live preview underneath is visible.
                if (coverView.getVisibility() == View.VISIBLE) {
                    coverView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                String.format("onStopTrackingTouch: ");
                // On release the cover comes back blank until the new frames arrive. The covers
                // are regenerated at the released fraction with the animation on, and the progress
                // is stored as the seek time that setupEffectBar restores.
                if (coverView.getVisibility() == View.INVISIBLE) {
                    coverView.setVisibility(View.VISIBLE);
                    coverView.setImageDrawable(null);
                }
                float currentPost = ((float) seekBar.getProgress() / (float) seekBar.getMax());
                generateCover(currentPost, true);
                showLoading();
                editHelper.setSeekTime(seekBar.getProgress());
            }
        });
        editHelper.setNeedCreateCover(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_ok) {
            // Confirming restores the volumes saved in onCreate and reports a chosen cover. Unlike
            // onBack, it keeps the seek time the bar last stored.
            screenShots.deleteStartPic(3, editHelper.getCoverAnimationPaths());
            editHelper.setOriginalVolume(originalVolume);
            editHelper.setBgmVolume(bgmVolume);
            notifyEditActivity(true);
            String.format("onClick: ");
        }

    }

    @Override
    public final void onBack() {
        super.onBack();
        screenShots.deleteLastPic(3, editHelper.getCoverAnimationPaths());
        editHelper.setOriginalVolume(originalVolume);
        editHelper.setSeekTime(seekTime);
        editHelper.setBgmVolume(bgmVolume);
        notifyEditActivity(false);
        hideLoading();
    }

    private void notifyEditActivity(boolean setCover) {
        // The host is notified only when it is a VideoEditActivity; for any other host, or null,
        // nothing happens.
        if (hostActivity != null && hostActivity instanceof VideoEditActivity) {
            VideoEditActivity activity = (VideoEditActivity) hostActivity;
            activity.onCoverChosen(setCover);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        String.format("onResume: ");
        // Acts only when the cover was already created and the file exists. On a first showing it
        // rebuilds the frames from the saved cover paths, or generates the default cover when
        // there are none. After a pause it just restarts the animation that onPause stopped.
        if (!editHelper.isNeedCreateCover()) {
            if (ShortVideoGenerateManager.getInstance().isFileGenerated()) {
                editHelper.setOriginalVolume(0);
                editHelper.setBgmVolume(0);
                if (!wasPaused) {
                    if (editHelper.getCoverAnimationPaths().size() > 0) {
                        setSurfaceViewParams();
                        for (int i = 0; i < editHelper.getCoverAnimationPaths()
                                .size(); i++) {
                            bitmaps.add(BitmapFactory
                                    .decodeFile(editHelper.getCoverAnimationPaths()
                                            .get(i)));
                        }
                        showCoverAnimation();
                        setupEffectBar();
                    } else {
                        generateCover(-1, false);
                    }
                } else {
                    if (animationDrawable != null)
                        animationDrawable.start();
                }
            }
        }
        wasPaused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        wasPaused = true;
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops playback, releases the screenshot generator and drops the animation before
        // emptying the frames, then unregisters the generation listener added in onCreate.
        stopPlayers();
        String.format("onDestroy: ");
        if (screenShots != null) {
            screenShots.release();
        }
        animationDrawable = null;
        clearBitmaps();
        ShortVideoGenerateManager.getInstance().removeGenFileListener(genFileListener);
    }

    private void stopPlayers() {
        if (player != null) {
            String.format("stopPlayer: mplayer");
            player.stop();
        }
        if (renderer != null) {
            String.format("stopPlayer: renderer");
            renderer.stop();
        }
    }

    /**
     * Picks a fixed dp box from the height-to-width ratio. Portrait (ratio above 1) gives 198x350
     * dp with a top margin of 6. Square gives 265x265 dp with a top margin of 60. Landscape gives
     * 360x202 dp with a top margin of 100. If both sizes are 0 the ratio is NaN, no branch matches
     * and everything stays 0.
     */
    private void setSurfaceViewParams() {
        String.format("setSurfaceViewPara: width = %d heigh = %d", editHelper.getWidth(),
                editHelper.getHeight());
        RelativeLayout.LayoutParams coverLayoutParams = (RelativeLayout.LayoutParams) coverView
                .getLayoutParams();
        RelativeLayout.LayoutParams surfaceParams = (RelativeLayout.LayoutParams) surfaceView
                .getLayoutParams();
        int width = 0;
        int height = 0;
        int topMargin = 0;
        if ((float) editHelper.getHeight() / (float) editHelper.getWidth() > 1) {
            String.format("surface > 1: " + editHelper.getWidth() / editHelper.getHeight());
            width = DimenUtils.dpToPx(180 + 18);
            height = DimenUtils.dpToPx(320 + 30);
            topMargin = DimenUtils.dpToPx(6);
        } else if ((float) editHelper.getHeight() / (float) editHelper.getWidth() == 1) {
            String.format("surface = 1: " + editHelper.getWidth() / editHelper.getHeight());
            width = DimenUtils.dpToPx(265);
            height = DimenUtils.dpToPx(265);
            topMargin = DimenUtils.dpToPx(60);
        } else if ((float) editHelper.getHeight() / (float) editHelper.getWidth() < 1) {
            String.format("surface < 1: " + editHelper.getWidth() / editHelper.getHeight());
            width = DimenUtils.dpToPx(320 + 40);
            height = DimenUtils.dpToPx(180 + 22);
            topMargin = DimenUtils.dpToPx(100);
        }
        // On screens shorter than 1000 the pixel sizes are scaled by 0.8 and truncated by the
        // compound assignment; for example, 500 becomes 400.
        if (BloodEyeApplication.screenHeight < 1000) {
            width *= 0.8;
            height *= 0.8;
            topMargin *= 0.8;
        }
        // The cover and the surface get identical size and margins so the cover image sits exactly
        // over the preview.
        coverLayoutParams.height = height;
        coverLayoutParams.width = width;
        coverLayoutParams.setMargins(0, topMargin, 0, 0);
        coverLayoutParams.setMarginStart(0);
        coverLayoutParams.setMarginEnd(0);
        surfaceParams.height = height;
        surfaceParams.width = width;
        surfaceParams.setMargins(0, topMargin, 0, 0);
        surfaceParams.setMarginStart(0);
        surfaceParams.setMarginEnd(0);
    }

    /**
     * Only the tips text and the effect bar are toggled; the ok button, cover and surface keep
     * their own visibility.
     */
    public final void setControlsVisibility(int visibility) {
        tipsView.setVisibility(visibility);
        soundEffectBar.setVisibility(visibility);
    }

    /**
     * Appends every bitmap as a 120 ms frame to whatever the drawable already holds and loops it;
     * clearBitmaps is what empties the drawable. It returns immediately after onDestroy has nulled
     * the drawable.
     */
    public final void showCoverAnimation() {
        if (animationDrawable == null) {
            return;
        }
        for (int i = 0; i < bitmaps.size(); i++) {
            animationDrawable
                    .addFrame(new BitmapDrawable(bitmaps.get(i)), 120);
        }
        animationDrawable.setOneShot(false);
        coverView.setImageDrawable(animationDrawable);
        animationDrawable.start();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        String.format("surfaceCreated: ");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        String.format("surfaceChanged: width = " + width + " height = " + height);
        // The wrapper gets the new surface before any renderer is created, so the renderer's frame
        // listener has a target.
        surfaceWrapper.surfaceReady(holder.getSurface(), width, height);
        // A player is built only when the video exists and the surface has a real width. Any
        // previous player and renderer are stopped first, so each surface change leaves one pair
        // running.
        if (ShortVideoGenerateManager.getInstance().isFileGenerated() && width != 0) {
            stopPlayers();
            int frameWidth = editHelper.getWidth();
            int frameHeight = editHelper.getHeight();
            editHelper.setOriginalVolume(0);
            editHelper.setBgmVolume(0);
            String.format("createPlayer: ");
            player = new Mp4InputProcessor();
            player.setMediaEditHelper(editHelper);
            player.setDataSource(outputPath, "");
            player.setPlayMode(2);
            player.setLoop(true);
            // The renderer is sized to the video's frame size rather than the view's size.
            renderer = new GLRenderer(frameWidth, frameHeight, 0);
            renderer.addFrameListener(surfaceWrapper);
            renderer.start();
            player.setSurfaceProcessor(renderer);
            player.setInfoListener(new EventHandler.OnInfoListener() {
                @Override
                public boolean onInfo(int what, long extra, String str, String log, String errorLog) {
                    switch (what) {
                        // Reaching the end restarts the player, in addition to setLoop, so the
                        // preview keeps cycling.
                        case MediaInfo.RESULT_EOF:
                            if (player != null) {
                                String.format("onReachEOF: ");
                                player.restart();
                            }
                            break;
                        case MediaInfo.RESULT_READ_DATA_SPEED:
                            break;
                        case MediaInfo.RESULT_FRAME_TIMESTAMP:

                            break;
                        default:

                            break;
                    }
                    return false;
                }
            });
            player.start();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        String.format("surfaceDestroyed: ");
        // Lets the wrapper drop the surface that the renderer's frames were being delivered to.
        surfaceWrapper.surfaceDestroyed(holder.getSurface());
    }

    /**
     * Fired by ShortVideoGenerateManager when the video file is ready or has failed to generate.
     */
    ShortVideoGenerateManager.OnGenFileListener genFileListener = new ShortVideoGenerateManager
            .OnGenFileListener() {
        @Override
        public void onSuccess(ShortVideoGenerateManager.GenerateTask task) {
            // The path is stored right away, and the view work is posted to the main thread.
            outputPath = task.recorder.getMediaRecHelper().getOutputPath();
            String.format("onGenFileListener onSuccess: ");
            String.format("taskid: %s", task.taskId);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Mutes the preview and starts thumbnail generation, which then leads on to
                    // the default cover. The surface is moved to the media overlay layer.
                    editHelper.setOriginalVolume(0);
                    editHelper.setBgmVolume(0);
                    prepareScreenShots();
                    if (surfaceView != null) {
                        surfaceView.setZOrderMediaOverlay(true);
                    }
                }
            });
        }

        @Override
        public void onFailure(ShortVideoGenerateManager.GenerateTask task, int errnum, String errMsg) {
            String.format("onGenFileListener  onFailure: ");
            // A failed generation leaves the screen just as a back press does, restoring the saved
            // settings.
            onBack();
        }

    };

}
