/*
 * Hosts the short-video editor. It plays the recorded clip on a SurfaceView through an
 * Mp4InputProcessor that feeds a GLRenderer, and it swaps panels (voice change, effects, text,
 * stickers, music, publish) into one container over the preview. A single MediaEditHelper holds
 * the edit state shared by the presenters, the player, the sticker handler and the generate task,
 * and it carries the player controller across surface recreation. Playback follows playerPaused
 * and playerState through surface changes, start/stop and panel changes: closing a panel resumes
 * play, while publishing pauses it. Publishing bakes sticker rotations into the bitmaps, queues a
 * generate task, and then either waits for the file and finishes or shows the publish page.
 */
package com.cmcm.cmlive.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.cm.common.util.NetworkUtil;
import com.cm.common.util.StringUtil;
import com.cm.common.util.ToastUtils;
import com.cm.imageloader.AsyncCircleImageView;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cm.kinfoc.base.SensorsTracerUtils;
import com.cmcm.BloodEyeApplication;
import com.cmcm.cmlive.activity.fragment.ChartletFragment;
import com.cmcm.cmlive.activity.fragment.EditBaseFra;
import com.cmcm.cmlive.activity.fragment.PublishShortVideoFragment;
import com.cmcm.cmlive.activity.fragment.ShortVidFra;
import com.cmcm.cmlive.activity.fragment.SongLocalMusicFra;
import com.cmcm.cmlive.activity.fragment.SongSearchFra;
import com.cmcm.cmlive.activity.fragment.SongSelectFra;
import com.cmcm.cmlive.activity.fragment.SoundEditFra;
import com.cmcm.cmlive.activity.fragment.SoundEditFraRefreshTask;
import com.cmcm.cmlive.activity.fragment.SpecialEffectsFra;
import com.cmcm.cmlive.activity.fragment.TextCharletFragment;
import com.cmcm.cmlive.activity.fragment.VoiceChangeFra;
import com.cmcm.live.R;
import com.cmcm.live.utils.Commons;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.live.utils.ImageUtils;
import com.cmcm.live.utils.cloudconfig.RemoteConfig;
import com.cmcm.shortvideo.ShortVideoGenerateManager;
import com.cmcm.shortvideo.presenter.BgmPresenter;
import com.cmcm.shortvideo.presenter.ChartletPresenter;
import com.cmcm.shortvideo.presenter.VidInfo;
import com.cmcm.shortvideo.presenter.VoicePresenter;
import com.cmcm.shortvideo.presenter.bo.BgmBO;
import com.cmcm.shortvideo.view.FullScreenLayout;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.view.PressAlphaImageView;
import com.cmcm.view.VideoEditHandler;
import com.ralviria.recordlib.service.core.KsyRecordClientConfig;
import com.ralviria.recordlib.service.model.base.Processor;
import com.ralviria.recordlib.service.model.base.WrapBitmap;
import com.ralviria.recordlib.service.model.base.WrapText;
import com.ralviria.recordlib.service.model.processor.AVSplicer;
import com.ralviria.recordlib.service.model.processor.GLRenderer;
import com.ralviria.recordlib.service.model.processor.GenerateScreenShots;
import com.ralviria.recordlib.service.model.processor.Mp4InputProcessor;
import com.ralviria.recordlib.service.model.processor.SurfaceWrapper;
import com.ralviria.recordlib.service.model.wav.WavFileHeader;
import com.ralviria.recordlib.service.model.wav.WavFileReader;
import com.ralviria.recordlib.service.util.BaseMediaHelper;
import com.ralviria.recordlib.service.util.MediaEditHelper;
import com.ralviria.recordlib.service.util.MediaInfoParser;
import com.ralviria.recordlib.service.util.MediaRecHelper;
import com.torrovex.tasksystem.TaskBaseActivity;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Serves as the surface callback that rebuilds the player, the click listener for every edit
 * button, the listener for the text editor and the host callback for the sticker presenter.
 */
public class VideoEditActivity extends TaskBaseActivity
        implements SurfaceHolder.Callback,
        View.OnClickListener,
        TextCharletFragment.OnTextUpdateListener,
        ChartletPresenter.ChartletActivityCallback {

    /**
     * Preview video size and rotation. onCreate replaces these defaults with the intent's edit
     * info, and then with the file's own video track when it can be parsed.
     */
    int videoWidth = 360;
    int videoHeight = 640;
    int videoRotation = 0;
    /**
     * Receives the renderer's frames and draws them on the preview surface once surfaceReady has
     * given it one.
     */
    private SurfaceWrapper surfaceWrapper = new SurfaceWrapper();
    private SurfaceView surfacePreview;
    private FullScreenLayout fullScreenLayout;
    private GLRenderer glRenderer;
    /**
     * Bounds of the landscape preview. onCreate computes them and onWindowFocusChanged hands them
     * to mediaEditHelper.
     */
    private int layoutBottom, layoutTop, layoutLeft, layoutRight;
    BaseMediaHelper.EditVideoInfo editVideoInfo;
    public VideoEditHandler videoEditHandler;
    public MediaEditHelper mediaEditHelper;
    public BgmPresenter bgmPresenter;
    public VoicePresenter voicePresenter;
    public ChartletPresenter chartletPresenter;
    /**
     * Sticker snapshot taken in onStop or read from the saved bundle. The next surfaceChanged puts
     * it back on the overlay handler.
     */
    private ArrayList<WrapBitmap> charletBitmaps;
    private ImageView playButton;
    public View previewView;
    private View backgroundView;
    private PressAlphaImageView effectButton;
    /**
     * 0 while playing, 1 after the pause for publishing, 2 after a user pause. surfaceChanged
     * reads it to repeat the pause on a rebuilt player.
     */
    public int playerState;

    /**
     * Describes the onClick join point that is handed to the click-tracking aspect after each
     * click.
     */
    private static final JoinPoint.StaticPart clickStaticPart;
    private GenerateScreenShots screenShotGenerator;
    /**
     * True while playback is stopped on purpose. onStart and onStop only resume or pause the
     * player when it is false.
     */
    public boolean playerPaused;
    /**
     * Created on the first publish and then kept registered with the generate manager until
     * onDestroy removes it.
     */
    private ShortVideoGenerateManager.OnGenFileListener genFileListener;
    /**
     * Rebuilt in each surfaceChanged, so it stays null until the first surface exists.
     */
    public Mp4InputProcessor mp4Processor;
    public String extraTag;
    private String shortVideoTag;
    private String shortListTag;

    static {
        // Built once for the class, so every click reuses the same static part.
        Factory factory = new Factory("VideoEditActivity.java", VideoEditActivity.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.cmlive.activity.VideoEditActivity", "android.view.View", "view", "", "void"), 467);
    }

    /**
     * Lets a caller set animations on the panel transaction before showFragment replaces the
     * container's content.
     */
    public interface CallBack {
        void configureTransaction(FragmentTransaction fragmentTransaction);
    }

    /**
     * Forwards all arguments unchanged to startEditActivity.
     */
    public static void start(BaseActivity context, int from, int type, BaseMediaHelper.EditVideoInfo info, String tag, SongSelectFra.MusicInfo musicInfo, String listTag) {
        startEditActivity(context, from, type, info, tag, musicInfo, listTag);
    }

    public static void startEditActivity(BaseActivity context, int from, int type, BaseMediaHelper.EditVideoInfo info, String tag, SongSelectFra.MusicInfo musicInfo, String listTag) {
        // With no context there is nothing to start from, so the call does nothing.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, VideoEditActivity.class);
        intent.putExtra("param_from", from);
        intent.putExtra("param_type", type);
        intent.putExtra("param_edit_video_info", info);
        // The flag is cleared before the music info is parceled, so the editor opens with no
        // background music marked as applied.
        musicInfo.hasBgm = false;
        intent.putExtra("param_music_info", musicInfo);
        // Each tag is put only when present; for a missing one, readPageFromIntent reads null.
        if (tag != null) {
            intent.putExtra("shortVideoTag", tag);
        }
        if (listTag != null) {
            intent.putExtra("shortListTag", listTag);
        }
        context.startActivity(intent);
    }

    /**
     * Restores the saved state, reads the launch extras, sizes the preview to the clip, binds the
     * buttons, shows the music state, builds the presenters over one MediaEditHelper and starts
     * thumbnail generation. The player itself is built later, in surfaceChanged.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before the views exist, so the sticker list and pause state are ready when
        // surfaceChanged runs.
        if (savedInstanceState != null) {
            charletBitmaps = (ArrayList<WrapBitmap>) savedInstanceState.getSerializable("charlet");
            playerPaused = savedInstanceState.getBoolean("isPause");
            editType = savedInstanceState.getInt("param_type");
        }
        new StringBuilder("onCreate mPlayerIsPause ").append(playerPaused);
        setContentView(R.layout.activity_video_edit);
        // Must run before the next lines, because they read editVideoInfo, which this call fills
        // from the intent.
        readPageFromIntent();
        videoWidth = editVideoInfo.width;
        videoHeight = editVideoInfo.height;
        surfacePreview = (SurfaceView) findViewById(R.id.surface_preview);
        fullScreenLayout = (FullScreenLayout) findViewById(R.id.layout_fullscreen);
        MediaInfoParser parser = new MediaInfoParser();
        // A failed parse only prints the error. hasVideo below then decides whether the intent's
        // size is kept.
        try {
            parser.initDataSource(editVideoInfo.mVideoPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The size and rotation of the file's own video track take priority over the values from
        // the intent.
        if (parser.hasVideo()) {
            int[] video_size = parser.getVideoSize(parser.getVideoFormat());
            videoWidth = video_size[0];
            videoHeight = video_size[1];
            videoRotation = parser.getVideoRotation();
        }
        // Landscape or square video is shown at full screen width with its height scaled to match.
        // For example, 1280x720 on a 1080-wide screen gives 720 / 1280 * 1080 = 607. The top edge
        // is half the screen height below the status bar (what getNavigationBarHeight gives) minus
        // half that height.
        if (videoWidth >= videoHeight) {
            int max = (int) (((((float) videoHeight) / ((float) videoWidth)) * ((float) DimenUtils.getScreenWidth())));
            ViewGroup.LayoutParams lppp = surfacePreview.getLayoutParams();
            lppp.height = max;
            surfacePreview.setLayoutParams(lppp);
            layoutLeft = 0;
            layoutTop = (DimenUtils.getNavigationBarHeight() / 2) - (max / 2);
            layoutRight = DimenUtils.getScreenWidth();
            layoutBottom = max + layoutTop;
            fullScreenLayout.childLeft = layoutLeft;
            fullScreenLayout.childTop = layoutTop;
            fullScreenLayout.childRight = layoutRight;
            fullScreenLayout.childBottom = layoutBottom;
            fullScreenLayout.fullScreen = false;
            // Lays the child out at once with the computed bounds, without waiting for the next
            // layout pass.
            fullScreenLayout.getChildAt(0).layout(fullScreenLayout.childLeft, fullScreenLayout.childTop, fullScreenLayout.childRight, fullScreenLayout.childBottom);
            fullScreenLayout.invalidate();
        } else {
            // Portrait video fills its parent (-1 is MATCH_PARENT) and is centered (17 is
            // Gravity.CENTER).
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1, 17);
            surfacePreview.setLayoutParams(lp);
        }

        // The surface callbacks drive the player's lifecycle: surfaceChanged builds the player and
        // surfaceDestroyed tears it down.
        surfacePreview.getHolder().addCallback(this);
        previewView = findViewById(R.id.v_preview);
        // The preview view is also the view the overlays are drawn on.
        stickerView = previewView;
        backgroundView = findViewById(R.id.v_fragment_bg);
        deleteButton = (ImageView) findViewById(R.id.btn_del);
        playButton = (ImageView) findViewById(R.id.img_play);
        playButton.setVisibility(View.GONE);

        allContainer = (ViewGroup) findViewById(R.id.layout_all_container);
        allContainer.setOnClickListener(this);
        editFunctionLayout = (ViewGroup) findViewById(R.id.layout_edit_function);
        funcContainer = (ViewGroup) findViewById(R.id.layout_func_container);
        backButton = (ImageView) findViewById(R.id.img_back);
        backButton.setOnClickListener(this);
        publishButton = (ImageView) findViewById(R.id.img_publish);
        publishButton.setOnClickListener(this);
        soundButton = (PressAlphaImageView) findViewById(R.id.btn_sound);
        soundButton.setOnClickListener(this);
        effectButton = (PressAlphaImageView) findViewById(R.id.btn_effect);
        effectButton.setOnClickListener(this);
        musicButton = (PressAlphaImageView) findViewById(R.id.btn_music);
        musicButton.setOnClickListener(this);
        textButton = (PressAlphaImageView) findViewById(R.id.btn_text);
        textButton.setOnClickListener(this);
        imageButton = (PressAlphaImageView) findViewById(R.id.btn_image);
        imageButton.setOnClickListener(this);
        songButtonContainer = (ViewGroup) findViewById(R.id.btn_song);
        songButtonContainer.setOnClickListener(this);
        musicRecordImage = (AsyncCircleImageView) findViewById(R.id.music_record_iv);
        musicCircleImage = (ImageView) findViewById(R.id.music_circle);
        musicRecordText = (TextView) findViewById(R.id.music_record_tv);

        // Video recorded over a song keeps that song's audio, so the voice-change button is shown
        // disabled and cannot be clicked.
        if (musicInfo != null && musicInfo.recordedWithMusic) {
            soundButton.setImageResource(R.drawable.live_shootvideo_recording_voicechange_no_ico);
            soundButton.setClickable(false);
        } else {
            soundButton.setImageResource(R.drawable.live_shootvideo_edit_voicechange_ico);
            soundButton.setClickable(true);
        }

        // For a clip recorded with music, the label shows the song name. When the name is empty it
        // shows the no-music text followed by the current user's nickname, and a null name leaves
        // the label as it is.
        if (musicInfo != null && musicInfo.recordedWithMusic) {
            if (musicInfo.name != null) {
                if (musicInfo.name.isEmpty()) {
                    musicRecordText.setText(getResources().getText(R.string.short_video_edit_no_music) + "-" + AccountManager.getInstance().getCurrentInfo().nickname);
                } else {
                    musicRecordText.setText(musicInfo.name);
                }
            }
            // The cover keeps turning and the ring is shown, to signal that music is on.
            musicRecordImage.displayImage(musicInfo.coverUrl, R.drawable.live_shootvideo_recording_music_cover_default);
            musicCircleImage.setVisibility(View.VISIBLE);
            startRotateAnimation(musicRecordImage);
        } else {
            showNoMusicState();
        }

        // One MediaEditHelper is shared by both presenters, the player, the overlay handler and
        // the publish task, so every edit lands in the same state.
        mediaEditHelper = new MediaEditHelper(BloodEyeApplication.getInstance());
        mediaEditHelper.setEditVideoInfo(editVideoInfo);  // 设置正常编辑信息
        mediaEditHelper.setOriginalVolume(1.0f);
        bgmPresenter = new BgmPresenter(this, mediaEditHelper);
        voicePresenter = new VoicePresenter(this, mediaEditHelper);
        chartletPresenter = new ChartletPresenter();
        // The presenter calls back into this activity to show or hide loading and to add stickers.
        chartletPresenter.host = this;

        //生成关键帧
        screenShotGenerator = new GenerateScreenShots(mediaEditHelper);
        GenerateScreenShots.GenerateScreenShotsProgressCallback listener = new GenerateScreenShots.GenerateScreenShotsProgressCallback() {
            @Override
            public void onProgress(long curTime, long duration) {

            }

            @Override
            public void onOneShortCutGen(String path) {
                // Preloads each new thumbnail into the image cache. When the sound page is the
                // current panel, its refresh is posted to that page's main handler rather than run
                // here.
                Commons.loadImage("file://" + path, (ImageUtils.LoadImageCallback) null);
                if (currentFragment != null && currentFragment instanceof SoundEditFra) {
                    SoundEditFra soundEditFra = (SoundEditFra) currentFragment;
                    soundEditFra.mainHandler.post(new SoundEditFraRefreshTask(soundEditFra));
                }
            }

            @Override
            public void generateShortCutOver(boolean success) {

            }
        };
        // Thumbnails of the edit video are written into the list that mediaEditHelper keeps for
        // them; each one triggers onOneShortCutGen above.
        screenShotGenerator.generateScreenShotsPicture(this, -1.0f, 1, mediaEditHelper.getVideoPath(), 80, 80, mediaEditHelper.getSoundScreenShotList(), listener, 12);

        //视频编辑上报
        trackEdit(7);

    }

    /**
     * Reads the same three keys that onSaveInstanceState writes, again over the values onCreate
     * already restored.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if(savedInstanceState != null){
            charletBitmaps = (ArrayList<WrapBitmap>) savedInstanceState.getSerializable("charlet");
            playerPaused = savedInstanceState.getBoolean("isPause");
            editType = savedInstanceState.getInt("param_type");
        }
        new StringBuilder("onRestoreInstanceState mPlayerIsPause ").append(playerPaused);
    }

    @Override
    public void onResume() {
        super.onResume();
        new StringBuilder("onResume mPlayerIsPause ").append(playerPaused);
    }

    /**
     * 1 sends publishing through the publish page, while 2, 5 and 6 generate the file and finish.
     * The value is saved and restored with the instance state.
     */
    public int editType = 1;

    @Override
    protected
    final boolean readPageFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            fromSource = intent.getIntExtra("param_from", 0);
            // A public copy of the entrance, so the publish page can read it.
            sourceType = fromSource;
            editType = intent.getIntExtra("param_type", 1);
            editVideoInfo = intent.getParcelableExtra("param_edit_video_info");
            musicInfo = intent.getParcelableExtra("param_music_info");
            shortVideoTag = intent.getStringExtra("shortVideoTag");
            shortListTag = intent.getStringExtra("shortListTag");
        }
        return super.readPageFromIntent();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (videoWidth >= videoHeight) {
                if (mediaEditHelper != null) {
                    mediaEditHelper.setPreVideoRect(new Rect(layoutLeft, layoutTop, layoutRight, layoutBottom));
                }
            } else {
                Rect rectf = new Rect();
                if (surfacePreview != null) {
                    surfacePreview.getLocalVisibleRect(rectf);
                }
                if (mediaEditHelper != null) {
                    mediaEditHelper.setPreVideoRect(rectf);
                }
            }
        }

    }

    /**
     * Prepares a chosen background song on the presenter's executor. The WAV is fitted to the
     * video's length in a temporary file, which then becomes the new track or replaces the running
     * player's audio.
     */
    public void applyBgm(final BgmBO bgm) {
        bgmPresenter.execute(new Runnable() {
            @Override
            public void run() {
                // Nothing happens without a player, a song or a file path.
                if (mp4Processor != null && bgm != null && !StringUtil.isEmpty(bgm.filePath)) {
                    int wavSize = 0;
                    WavFileReader wavFileReader = new WavFileReader();
                    try {
                        wavFileReader.openFile(bgm.filePath);
                        WavFileHeader wavFileHeader = wavFileReader.getWavFileHeader();
                        if (wavFileHeader != null) {
                            // The data chunk size from the WAV header. It stays 0 when the file
                            // cannot be read or has no header.
                            wavSize = wavFileHeader.mSubChunk2Size;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            wavFileReader.closeFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // An empty or unreadable WAV cannot be fitted, so the failure toast and hiding
                    // the loader are posted to the main thread.
                    if (wavSize == 0) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show(VideoEditActivity.this, getString(R.string.short_video_tailor_fail), Toast.LENGTH_SHORT);
                                hideLoading2();
                            }
                        });
                    } else {
                        // The record config takes quality, size, bit rates, frame rate and
                        // keyframe interval from the remote short-recording settings, with the
                        // media codec on and codec rotation off.
                        KsyRecordClientConfig.Builder builder = new KsyRecordClientConfig.Builder();
                        builder.setMode(2);
                        builder.setVideoProfile(MediaRecHelper.getQuality(RemoteConfig.getShortRecLevel()));
                        builder.setVideoWidth(MediaRecHelper.getVidWidthConfig(RemoteConfig.getShortRecLevel()));
                        builder.setVideoHeigh(MediaRecHelper.getVidHeightConfig(RemoteConfig.getShortRecLevel()));
                        builder.setVideoBitRate(RemoteConfig.getShortRecVbr());
                        builder.setVideoFrameRate(RemoteConfig.getShortRecVfr());
                        builder.setVideoKeyframeInterval(RemoteConfig.getShortRecVki());
                        builder.setAudioBitRate(RemoteConfig.getShortRecAbr());
                        builder.setMediaCodecEnabled(true);
                        builder.setRotateByCodec(false);
                        MediaRecHelper mediaRecHelper = new MediaRecHelper(BloodEyeApplication.getInstance());
                        mediaRecHelper.setRecordConfig(builder.build());
                        // The fitted copy goes to a new path built from a fresh file name with a
                        // _bgm_tmp suffix, leaving the picked song file as it is.
                        String bgmFile = mediaEditHelper.genAudioPath("bgm", mediaEditHelper.genFileName() + "_bgm_tmp", true);
                        // The player's duration is multiplied by 1000 before it is passed as the
                        // target length of the new WAV.
                        new AVSplicer(BloodEyeApplication.getInstance(), 0, mediaRecHelper).genWavByVidDuration(mp4Processor.getMediaInfoParser().getDurations() * 1000L, bgm.filePath, bgmFile);
                        // From here on the song object points at the fitted copy, not at the
                        // picked file.
                        bgm.filePath = bgmFile;
                        // With no background track yet, the song is set on the presenter and
                        // playback restarts at 0 over the full range. Otherwise the running player
                        // just switches its audio to the new file.
                        if (TextUtils.isEmpty(editVideoInfo.mBgmLocalPath)) {
                            bgmPresenter.setBgm(bgm);
                            mp4Processor.seek(0, Integer.MAX_VALUE, true);
                        } else {
                            mp4Processor.openNewAudio(bgmFile);
                        }
                    }
                }
            }
        });
    }

    /**
     * Dispatches every edit button. The finally block hands the join point to the click aspect
     * even when a branch throws or breaks out early.
     */
    @Override
    public void onClick(View v) {
        JoinPoint makeJP = Factory.makeJP(clickStaticPart, this, this, v);
        try {
            switch (v.getId()) {
                case R.id.img_back:
                    // Back first closes an open panel if there is one; see onBackPressed.
                    onBackPressed();
                    trackEdit(2);
                    trackActionClick(314);
                    break;
                case R.id.img_publish:
                    // The label lets a failed parse leave the publish steps with break publish and
                    // still reach the tracking call after the block.
                    publish:
                    if (mp4Processor != null) {
                        if (mediaEditHelper != null && mediaEditHelper.getChartletBitmap() != null && mediaEditHelper.getChartletBitmap().size() > 0) {
                            new StringBuilder("   size:").append(mediaEditHelper.getChartletBitmap().size());
                            // Each sticker with a rotation gets a new bitmap with the rotation
                            // drawn in. Its old location is saved before the location changes.
                            for (WrapBitmap wrapBitmap : mediaEditHelper.getChartletBitmap()) {
                                if (wrapBitmap.getLastRotate() != 0 && wrapBitmap.getBitmap() != null) {
                                    wrapBitmap.setOldLoc(wrapBitmap.getLoc());
                                    Matrix matrix = new Matrix();
                                    matrix.postRotate(wrapBitmap.getLastRotate());
                                    Bitmap newBitmap = Bitmap.createBitmap(
                                            wrapBitmap.getBitmap(), 0, 0,
                                            wrapBitmap.getBitmap().getWidth(), wrapBitmap.getBitmap().getHeight(),
                                            matrix,
                                            true);
                                    // The rotated bitmap has other bounds, so the location moves
                                    // by half the size difference on each side to keep the center.
                                    // For example, 100x50 at (0,0) turned 90 degrees becomes
                                    // 50x100; xMove -25 and yMove 25 give (25,-25,75,75), which
                                    // keeps the center at (50,25).
                                    if (newBitmap != wrapBitmap.getBitmap()) {
                                        int xMove = (newBitmap.getWidth() - wrapBitmap.getBitmap().getWidth()) / 2;
                                        int left = wrapBitmap.getLoc().left - xMove;
                                        int right = left + newBitmap.getWidth();
                                        int yMove = (newBitmap.getHeight() - wrapBitmap.getBitmap().getHeight()) / 2;
                                        int top = wrapBitmap.getLoc().top - yMove;
                                        int bottom = top + newBitmap.getHeight();
                                        wrapBitmap.getLoc().set(left, top, right, bottom);
                                        wrapBitmap.setBitmap(newBitmap);
                                        new StringBuilder("  onPublish  CreateNewBitmap    ").append("lastRotate:").append(wrapBitmap.getLastRotate());
                                    }
                                }
                            }
                        }
                        // Closing the panel resumes playback, so the pause below has to come after
                        // it.
                        dismissFunctionPanel();
                        // Resets timing and cover settings for the new output: seek to 0, a cut
                        // time, the clip's duration, cover generation on and an empty list of
                        // cover animation paths.
                        mediaEditHelper.setSeekTime(0);
                        mediaEditHelper.setCutTime(0.3f);
                        mediaEditHelper.setDurationMs(mp4Processor.getMediaInfoParser().getDurations());
                        mediaEditHelper.setNeedCreateCover(true);
                        //清空之前删除的
                        screenShotGenerator.deleteDir(3);
                        mediaEditHelper.setCoverAnimationPaths(new ArrayList<>());
                        mp4Processor.pause();
                        // State 1 tells a later surfaceChanged to pause the rebuilt player at
                        // once.
                        playerPaused = true;
                        playerState = 1;
                        //发布
                        MediaInfoParser mediaInfoParser = new MediaInfoParser();
                        try {
                            mediaInfoParser.initDataSource(mediaEditHelper.getVideoPath());
                        } catch (Exception e) {
                            ToastUtils.showResource(this, R.string.gen_file_error, Toast.LENGTH_SHORT);
                            e.printStackTrace();
                            break publish;
                        }
                        if (mediaInfoParser.hasVideo()) {
                            int[] b = mediaInfoParser.getVideoSize(mediaInfoParser.getVideoFormat());
                            int width = b[0];
                            int height = b[1];
                            int rotation = mediaInfoParser.getVideoRotation();
                            generateTask = ShortVideoGenerateManager.getInstance().createTask(getApplicationContext(), editType, width, height, rotation, mediaEditHelper.getVideoPath(), mediaEditHelper.getAudioPath(), mediaEditHelper);
                            if (generateTask == null) {
                                ToastUtils.showResource(VideoEditActivity.this, R.string.gen_file_error, Toast.LENGTH_SHORT);
                            } else {
                                // IDs count up per activity and add the task's hash, so the first
                                // task gets something like "0_12345".
                                String ID = String.valueOf(taskCounter++) + "_" + generateTask.hashCode();
                                String.format("onPublishClicked: taskid = %s getVideoPath = %s", ID, mediaEditHelper.getVideoPath());
                                generateTask.taskId = ID;
                                ShortVideoGenerateManager.getInstance().addTask(generateTask);
                                // These types wait here behind a loader until the file is ready,
                                // and then leave the editor.
                                if (editType == 2 || editType == 6 || editType == 5) {
                                    showLoading2();
                                    // The listener is registered only once. It checks that the
                                    // callback's task is the latest generateTask, so results from
                                    // older tasks are ignored.
                                    if (genFileListener == null) {
                                        genFileListener = new ShortVideoGenerateManager.OnGenFileListener() {
                                            @Override
                                            public void onSuccess(ShortVideoGenerateManager.GenerateTask task) {
                                                new StringBuilder("mGenerateTask ").append(generateTask.hashCode()).append(" task ").append(task.hashCode());
                                                if (generateTask != task) {
                                                    return;
                                                }
                                                hideLoading2();
                                                VidInfo vidInfo = task.getVidInfo();
                                                if (vidInfo != null) {
                                                    EventBus.getDefault().post(vidInfo);
                                                    EventBus.getDefault().post(new ShortVidFra.FinishSelfEvent());
                                                    // The video info and a finish event go out over
                                                    // EventBus before the editor closes. Nothing is
                                                    // posted and the editor stays open when the task has
                                                    // no info.
                                                    finishWithTransition();
                                                }
                                                mediaEditHelper.setOutputPath(task.generator.getMediaRecHelper().getOutputPath());
                                            }

                                            @Override
                                            public void onFailed(ShortVideoGenerateManager.GenerateTask task, int progress, String msg) {
                                                hideLoading2();
                                                showToast(R.string.short_video_progress_failed);
                                            }
                                        };
                                        ShortVideoGenerateManager.getInstance().addListener(genFileListener);
                                    }
                                } else if (editType == 1) {
                                    if (publishFragment == null) {
                                        publishFragment = PublishShortVideoFragment.newInstance();
                                    }
                                    if (genFileListener == null) {
                                        genFileListener = new ShortVideoGenerateManager.OnGenFileListener() {
                                            @Override
                                            public void onSuccess(ShortVideoGenerateManager.GenerateTask task) {
                                                // Ignored when the publish page is gone or the
                                                // callback belongs to an older task.
                                                if (publishFragment == null || generateTask != task) {
                                                    return;
                                                }
                                                mediaEditHelper.setOutputPath(task.generator.getMediaRecHelper().getOutputPath());
                                                String path = task.generator.getMediaRecHelper().getOutputPath();
                                                String.format("onSuccess: path =%s", path);
                                                if (path != null && !path.isEmpty()) {
                                                    try {
                                                        MediaInfoParser mediaInfoParser = new MediaInfoParser();
                                                        mediaInfoParser.initDataSource(task.generator.getMediaRecHelper().getOutputPath());
                                                        String.format("onSuccess: hasVideo?");
                                                        // The size of the generated output replaces the edit
                                                        // size in mediaEditHelper.
                                                        if (mediaInfoParser.hasVideo()) {
                                                            int[] b = mediaInfoParser.getVideoSize(mediaInfoParser.getVideoFormat());
                                                            mediaEditHelper.setWidth(b[0]);
                                                            mediaEditHelper.setHeight(b[1]);
                                                            String.format("onSuccess: width %d  ,heigh %d", b[0], b[1]);
                                                        }
                                                        //刷新系统媒体库，可使视频立即出现在相册中
                                                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                                        Uri uri = Uri.parse("file://" + editVideoInfo.mOutputPath);
                                                        intent.setData(uri);
                                                        sendBroadcast(intent);

                                                        // The publish page gets video info built for the
                                                        // output path, together with the cover path.
                                                        VideoDataInfo videoDataInfo = new VideoDataInfo("");
                                                        videoDataInfo.shareData.access_shareurl(editVideoInfo.mOutputPath, 2);
                                                        videoDataInfo.refresh();
                                                        videoDataInfo.coverPath = editVideoInfo.mCoverPath;
                                                        publishFragment.videoInfo = videoDataInfo;
                                                    } catch (Exception e) {
                                                        ToastUtils.show(VideoEditActivity.this, getString(R.string.gen_file_error), Toast.LENGTH_SHORT);
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onFailed(ShortVideoGenerateManager.GenerateTask task, int progress, String msg) {

                                            }
                                        };
                                        ShortVideoGenerateManager.getInstance().addListener(genFileListener);
                                    }

                                    trackEdit(1);
                                    // The task ID, the entrance and any tags go into the page's
                                    // arguments before the page is shown.
                                    publishFragment.getArguments().putString("ID", ID);
                                    publishFragment.getArguments().putInt("from", fromSource);
                                    if (shortVideoTag != null) {
                                        publishFragment.getArguments().putString("shortVideoTag", shortVideoTag);
                                    }
                                    if (shortListTag != null) {
                                        publishFragment.getArguments().putString("shortListTag", shortListTag);
                                    }
                                    currentFragment = publishFragment;
                                    showFragment(null);
                                }
                            }
                        } else {
                            // The edited file has no video track, so a toast is shown and no task
                            // is created.
                            ToastUtils.showResource(VideoEditActivity.this, R.string.gen_file_error, Toast.LENGTH_SHORT);
                        }
                    }
                    trackActionClick(315);
                    break;
                case R.id.btn_sound:
                    // Panel fragments are created lazily and reused until clearFragmentRefs drops
                    // the reference.
                    if (voiceChangeFragment == null) {
                        voiceChangeFragment = VoiceChangeFra.newInstance();
                    }

                    currentFragment = voiceChangeFragment;

                    trackEdit(3);
                    showFragment(null);
                    trackActionClick(319);
                    break;
                case R.id.btn_effect:
                    trackEdit(8);
                    if (specialEffectsFragment == null) {
                        specialEffectsFragment = SpecialEffectsFra.newInstance();
                    }
                    this.currentFragment = specialEffectsFragment;
                    showFragment(null);
                    trackActionClick(320);
                    break;
                case R.id.btn_text:
                    openTextEditor(null);
                    trackActionClick(317);
                    break;
                case R.id.btn_image:
                    if (chartletFragment == null) {
                        chartletFragment = ChartletFragment.newInstance();
                    }
                    currentFragment = chartletFragment;
                    trackEdit(6);
                    showFragment(null);
                    trackActionClick(318);
                    break;
                case R.id.btn_music:
                    //背景音乐
                    if (soundEditFragment == null) {
                        soundEditFragment = SoundEditFra.newInstance();
                    }

                    currentFragment = soundEditFragment;

                    trackEdit(4);
                    showFragment(null);
                    break;
                case R.id.btn_song:
                    // The song list needs the network; when offline, only a toast is shown.
                    if (!NetworkUtil.isConnected()) {
                        ToastUtils.show(this, getString(R.string.no_net_error), Toast.LENGTH_SHORT);
                    } else {

                        if (songSelectFragment == null) {
                            // Source 2 is set before every show, so the list gets it even when the
                            // fragment already exists.
                            musicInfo.source = 2;
                            songSelectFragment = SongSelectFra.newInstance(musicInfo);
                        }

                        musicInfo.source = 2;
                        songSelectFragment.setMusicInfo(musicInfo);

                        currentFragment = songSelectFragment;
                        trackEdit(9);

                        // Slides the song list up on entry. dismissFunctionPanel plays the
                        // matching hide animation on exit.
                        showFragment(new CallBack() {

                            @Override
                            public void configureTransaction(FragmentTransaction transaction) {

                                transaction.setCustomAnimations(R.anim.chat_giftbar_show, 0);
                            }
                        });
                    }
                    trackActionClick(316);
                    break;
                // Tapping outside a panel closes it. The container only takes taps while a
                // non-full-screen panel is shown (see showFragment).
                case R.id.layout_all_container:
                    dismissFunctionPanel();
                    break;
                case R.id.img_play:
                    togglePlayback();
                    break;
            }
        } finally {
            ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(makeJP);
        }
    }

    /**
     * Reports an edit action together with the overlay index, the play effect, the background song
     * and the music volume share.
     */
    private void trackEdit(int editAction) {
        String videoIDStr = "0";
        // The loop overwrites the value on each pass, so only the last overlay counts. Index 7
        // gives ",7" and then "7"; index 0 or less gives "". With no overlays the value stays "0".
        if (videoEditHandler != null && videoEditHandler.getWrapBitmaps() != null && videoEditHandler.getWrapBitmaps().size() > 0) {
            for (WrapBitmap wrapBitmap : videoEditHandler.getWrapBitmaps()) {
                if (wrapBitmap.getIndex() > 0) {
                    videoIDStr = "," + wrapBitmap.getIndex();
                } else {
                    videoIDStr = "";
                }

            }
            if (videoIDStr.length() > 1) {
                videoIDStr = videoIDStr.substring(1, videoIDStr.length());
            }
        }
        int videoPlayMode = 0;
        if (mp4Processor != null && mp4Processor.mPlayerController != null) {
            // Maps the player's play mode to the reported effect: 2 becomes 3, 8 becomes 2, 16
            // becomes 1, and anything else becomes 0.
            switch (mp4Processor.mPlayerController.mVideoPlayMode) {
                case 2:
                    videoPlayMode = 3;
                    break;
                case 8:
                    videoPlayMode = 2;
                    break;
                case 16:
                    videoPlayMode = 1;
                    break;
                default:
                    videoPlayMode = 0;
                    break;
            }
        }
        String bgmId = "0";
        // The song ID is only reported for actions 1 and 2, and an ID of -2 is reported as
        // "local".
        if (editAction == 1 || editAction == 2) {
            if (musicInfo.id == -2) {
                bgmId = "local";
            } else {
                bgmId = Integer.toString(musicInfo.id);
            }
        }

        int mper = 0;
        // Clips recorded with music report 100. Otherwise the background volume is scaled, so 0.5
        // gives 50.
        if (musicInfo.recordedWithMusic) {
            mper = 100;
        } else {
            mper = (int) (mediaEditHelper.getBgmVolume() * 100);
        }

        BaseTracer tracer = new BaseTracerImpl("kewl_video_edit_new");
        tracer.setInt("action", editAction);
        BaseTracer kidTracer = tracer.setString("kid", videoIDStr);
        // Source is 1 for edit type 1 and 2 for every other type.
        kidTracer.setInt("source", editType != 1 ? 2 : 1);
        kidTracer.setInt("effect", videoPlayMode);
        BaseTracer bgmTracer = kidTracer.setString("bgm", bgmId);
        bgmTracer.setInt("mper", mper);
        bgmTracer.report();
    }

    /**
     * The entrance read from the param_from extra, used in the publish page's arguments.
     */
    private int fromSource;
    /** The entrance the editor was opened from, as the publish page reads it. */
    public int sourceType;
    /** The description typed on the publish page, kept while the page is away. */
    public String describeText;

    @Override
    public void onBackPressed() {
        if (!isFinishing() && currentFragment != null) {
            if (currentFragment.interceptBack) {
                currentFragment.handleBack();
                return;
            } else {
                dismissFunctionPanel();
                return;
            }
        }
        super.onBackPressed();
    }

    private ViewGroup allContainer;
    private ViewGroup funcContainer;
    protected ImageView musicCircleImage;
    private AsyncCircleImageView musicRecordImage;

    private ImageView backButton;
    private ImageView publishButton;
    private TextView musicRecordText;


    private PressAlphaImageView soundButton;
    private PressAlphaImageView musicButton;
    private PressAlphaImageView textButton;
    private PressAlphaImageView imageButton;

    private ViewGroup songButtonContainer;
    ImageView deleteButton;
    ViewGroup editFunctionLayout;

    public SongSearchFra songSearchFragment;
    /** The stickers and text overlays on the preview (the publish page restores them on exit). */
    public VideoEditHandler stickerData;
    /** The view the overlays are drawn on. */
    public View stickerView;
    /** Song picked on the search page, waiting to be applied. */
    public SongSelectFra.MusicInfo pendingMusic;
    /** The song the video is edited with. */
    public SongSelectFra.MusicInfo selectedMusic;
    /** Configures the next panel transactions when showFragment is given none; null clears it. */
    private CallBack panelCallBack;
    /** 0: the edit controls are shown; any other state (4: choosing the cover) hides them. */
    private int viewState;

    /**
     * Kept until replaced. showFragment uses it whenever it is called with null.
     */
    public void setCallBack(CallBack callBack) {
        this.panelCallBack = callBack;
    }

    /**
     * Only state 0 brings back the controls and makes the preview visible. Any other state hides
     * the controls and leaves the preview as it is.
     */
    public void setViewState(int state) {
        this.viewState = state;
        if (state == 0) {
            showAllContainer();
            setPreviewVisibility(View.VISIBLE);
        } else {
            hideAllContainer();
        }
    }

    public int getViewState() {
        return viewState;
    }

    public void showAllContainer() {
        allContainer.setVisibility(View.VISIBLE);
    }

    public void hideAllContainer() {
        allContainer.setVisibility(View.GONE);
    }

    /**
     * Switches between paused (state 2, a user pause) and playing (state 0) and returns the new
     * paused flag. Without a player it changes nothing and returns the current flag.
     */
    public boolean togglePlayback() {
        if (mp4Processor != null) {
            if (mp4Processor.isPlaying()) {
                mp4Processor.pause();
                playerPaused = true;
                playerState = 2;
            } else {
                mp4Processor.goOnPlay(true);
                playerPaused = false;
                playerState = 0;
            }
        }
        return playerPaused;
    }

    /**
     * Restarts play in the mode the controller is in. Reverse plays the whole range again, an
     * effect replays one second from its start with the stored mode and repeat count, and
     * otherwise play simply continues. Callers must make sure mp4Processor is not null.
     */
    private void resumePlayback() {
        if (mp4Processor.mPlayerController.isReverse()) {
            mp4Processor.reversePlay(0, Integer.MAX_VALUE);
        } else if (mp4Processor.mPlayerController.isEffect()) {
            mp4Processor.effectsPlay(mp4Processor.mPlayerController.getEffectPlayStartTime(), mp4Processor.mPlayerController.getEffectPlayStartTime() + 1000L
                    , mp4Processor.mPlayerController.mVideoPlayMode, mp4Processor.mPlayerController.mRepeatCount);
        } else {
            mp4Processor.goOnPlay(true);
        }
    }

    @Override
    public void onTextUpdate(final WrapText wrapText, final int action) {
        // Updates that arrive while the activity is going away, or that carry no text, are
        // ignored.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        if (wrapText == null || TextUtils.isEmpty(wrapText.getText())) {
            return;
        }
        switch (action) {
            // New or edited text goes to the overlay handler. A text marked as updated also
            // redraws its bitmap and invalidates the preview.
            case 0:
            case 1:
                if (videoEditHandler != null) {
                    videoEditHandler.addBitmap(wrapText);
                }
                if (wrapText.isUpdate()) {
                    wrapText.updateBitmap(wrapText.getBitmap());
                    previewView.invalidate();
                }
                break;
            case 2:
                //程序放入预览中间
                if (videoEditHandler == null) {
                    return;
                }
                // Centers the bitmap on the surface. For example, a 1080x1920 surface at (0,0) and
                // a 200x100 text give l = 440, t = 910 and the box (440, 910, 640, 1010).
                int l = surfacePreview.getWidth() / 2 - wrapText.getBitmap().getWidth() / 2 + surfacePreview.getLeft();
                int t = surfacePreview.getHeight() / 2 - wrapText.getBitmap().getHeight() / 2 + surfacePreview.getTop();
                Rect loc = new Rect(l, t, l + wrapText.getBitmap().getWidth(), t + wrapText.getBitmap().getHeight());
                wrapText.setLoc(loc);
                videoEditHandler.addBitmap(wrapText);
                break;
        }


    }

    @Override
    public void showChartletLoading() {
        showLoading2();
    }

    @Override
    public void hideChartletLoading() {
        hideLoading2();
    }

    private VoiceChangeFra voiceChangeFragment;
    private ChartletFragment chartletFragment;
    private TextCharletFragment textCharletFragment;

    /**
     * Null opens an empty editor for new text; a tapped text overlay is passed in to be edited.
     */
    private void openTextEditor(WrapText data) {
        if (textCharletFragment == null) {
            textCharletFragment = TextCharletFragment.newInstance();
            // The listener is set only once, when the fragment is created.
            textCharletFragment.textUpdateListener = (TextCharletFragment.OnTextUpdateListener) this;
        }
        // The data argument is replaced on every open, so the text from an earlier edit never
        // carries over to a new one.
        textCharletFragment.getArguments().putSerializable("data", data);
        currentFragment = textCharletFragment;
        trackEdit(5);
        showFragment(null);
    }

    public void setCurrentFragment(EditBaseFra fragment) {
        currentFragment = fragment;
        showFragment(null);
    }

    /**
     * Replaces whatever panel is in the container with currentFragment, which must be set before
     * the call.
     */
    public void showFragment(CallBack callBack) {
        if (isFinishing()) {
            return;
        }
        // A null callback falls back to the one stored by setCallBack, which may also be null.
        if (callBack == null) {
            callBack = panelCallBack;
        }
        ViewGroup.LayoutParams lp = funcContainer.getLayoutParams();
        if (lp != null) {
            // Full-screen panels fill the container (-1 is MATCH_PARENT) and hide the controls.
            // Other panels wrap their height (-2 is WRAP_CONTENT) and make the container
            // clickable, so a tap outside closes them.
            if (currentFragment.fullScreen) {
                lp.width = -1;
                lp.height = -1;
                hideAllContainer();
            } else {
                lp.width = -1;
                lp.height = -2;
                allContainer.setClickable(true);
            }
            funcContainer.setLayoutParams(lp);
        }
        try {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (callBack != null) {
                callBack.configureTransaction(ft);
            }
            // commitAllowingStateLoss lets the panel change even after the state was saved; any
            // exception is only printed.
            ft.replace(R.id.layout_func_container, currentFragment).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public SongLocalMusicFra localMusicFragment;
    /**
     * This setter and setPublishAccount both bring the publish page back to the front with the new
     * value, so publishFragment must exist.
     */
    public void setPublishFlag(boolean Flag) {
        currentFragment = publishFragment;
        publishFragment.publishFlag = Flag;
        showFragment(null);

    }

    public void setPublishAccount(AccountInfo account) {
        currentFragment = publishFragment;
        publishFragment.accountInfo = account;
        showFragment(null);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The delete target is measured once the surface exists, and then again on each overlay
        // move.
        updateDeleteRect();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        // A renderer already exists when the surface changes again. The old player's controller is
        // saved first, so the new player can copy its settings.
        if (glRenderer != null) {
            mediaEditHelper.setMediaPlayerController(mp4Processor.mPlayerController);
            mp4Processor.stop();
            glRenderer.stop();
        }
        surfaceWrapper.surfaceReady(surfaceHolder.getSurface(), width, height);

        mp4Processor = new Mp4InputProcessor();
        mp4Processor.setMediaEditHelper(mediaEditHelper);
        mp4Processor.setDataSource(mediaEditHelper.getVideoPath(), mediaEditHelper.getAudioPath());

        mp4Processor.setPlayMode(2);
        mp4Processor.setLoop(true);
        mp4Processor.mPlayerController.setVideoPlaMode(mediaEditHelper.getMediaPlayerController().mVideoPlayMode);
        mp4Processor.mPlayerController.setReversePlayTime(mediaEditHelper.getMediaPlayerController().getReversePlayStartTime(), mediaEditHelper.getMediaPlayerController().getReversePlayEndTime());
        mp4Processor.mPlayerController.setEffectPlayTime(mediaEditHelper.getMediaPlayerController().getEffectPlayStartTime(), mediaEditHelper.getMediaPlayerController().getEffectPlayEndTime());

        // The renderer gets the clip's size and rotation and sends each frame to surfaceWrapper.
        glRenderer = new GLRenderer(videoWidth, videoHeight, videoRotation);
        glRenderer.addFrameListener(surfaceWrapper);
        glRenderer.start();

        mp4Processor.setSurfaceProcessor(glRenderer);
        // Progress is forwarded to whichever panel is shown; the other player events are not used.
        mp4Processor.setInfoListener(new Processor.InfoListener() {
            @Override
            public void onProgress(long currentTimeMs, long totalTimeMs) {
                if (currentFragment != null) {
                    currentFragment.onProgress(currentTimeMs, totalTimeMs);
                }
            }

            @Override
            public void onProcessorReady() {
            }

            @Override
            public void onProcessorError(int what, String msg) {
            }

            @Override
            public void onProcessorDestroyed() {
            }

            @Override
            public void onProcessorQosStats(Processor.QosStats stats) {
            }
        });
        // The new player starts playing, and a pause that was in force is applied again below.
        mp4Processor.start();
        if (playerPaused) {
            // State 1 pauses at once, and state 2 pauses 600 ms later through a new Handler.
            switch (playerState) {
                case 1:
                    mp4Processor.pause();
                    break;
                case 2:
                    Handler h = new Handler();
                    h.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mp4Processor.pause();
                        }
                    }, 600);
                default:
                    break;
            }
        }

        // The overlay handler is created only once, so its overlays and listeners outlive surface
        // changes.
        if (videoEditHandler == null) {
            // previewView must implement VideoEditHandler.BitmapRenderer, or this cast fails.
            videoEditHandler = new VideoEditHandler((VideoEditHandler.BitmapRenderer) previewView, previewView);
            stickerData = videoEditHandler;
            videoEditHandler.setOnBitmapClickListener(new VideoEditHandler.OnBitmapClickListener() {

                @Override
                public void onClick(WrapBitmap wrapBitmap) {
                    // Tapping a text overlay takes it out of both lists and reopens it in the
                    // editor. The entry is removed from the original list at the overlay's index
                    // in the wrap list, so the two lists must stay in the same order.
                    if (wrapBitmap != null && wrapBitmap instanceof WrapText) {
                        videoEditHandler.getOriBitmaps().remove(videoEditHandler.getWrapBitmaps().indexOf(wrapBitmap));
                        videoEditHandler.removeBitmap(wrapBitmap, false);
                        openTextEditor((WrapText) wrapBitmap);
                    }
                }
            });
            videoEditHandler.setOnBitmapLongClickListener(new VideoEditHandler.OnBitmapLongClickListener() {
                @Override
                public void onLongClick(WrapBitmap wrapBitmap) {
                    showDeleteHint();
                }
            });
            videoEditHandler.setOnBitmapMoveListener(new VideoEditHandler.OnBitmapMoveListener() {
                @Override
                public void onMove(WrapBitmap drawable, MotionEvent event) {
                    updateDeleteRect();
                    // The finger is in the delete zone when it is inside deleteRect or anywhere
                    // below its bottom edge; the highlighted icon is then shown.
                    if (deleteRect != null && deleteRect.contains((int) event.getX(), (int) event.getY())
                            || (deleteRect != null && (int) event.getY() >= deleteRect.bottom)) {
                        // The highlighted icon is decoded and scaled 1.5 times only once, then
                        // reused from deleteIcon.
                        if (deleteIcon == null) {
                            Bitmap tmpIcon = BitmapFactory.decodeResource(getResources(),
                                    R.drawable.live_shootvideo_edit_deleteon_ico);
                            Matrix matrix = new Matrix();
                            matrix.setScale(1.5f, 1.5f);
                            deleteIcon = Bitmap.createBitmap(tmpIcon, 0, 0, tmpIcon.getWidth(), tmpIcon.getHeight(), matrix, true);
                        }
                        deleteButton.setImageBitmap(deleteIcon);
                    } else {
                        deleteButton.setImageResource(R.drawable.live_shootvideo_edit_delete_ico);
                    }
                    showDeleteHint();
                }

                @Override
                public void onDown(WrapBitmap wrapBitmap, MotionEvent event) {

                }

                @Override
                public void onUp(WrapBitmap wrapBitmap, MotionEvent event) {
                    // Lifting the finger brings back the controls and hides the delete target. A
                    // release inside the delete zone also removes the overlay.
                    if (editFunctionLayout != null) {
                        editFunctionLayout.setVisibility(View.VISIBLE);
                    }
                    if (deleteButton != null) {
                        deleteButton.setVisibility(View.INVISIBLE);
                    }
                    new StringBuilder("x ").append(event.getX()).append("  y ").append(event.getY());
                    if (deleteRect != null && deleteRect.contains((int) event.getX(), (int) event.getY())
                            || (deleteRect != null && (int) event.getY() >= deleteRect.bottom)) {

                        if (videoEditHandler != null) {
                            videoEditHandler.removeBitmap(wrapBitmap, true);
                        }

                    }
                }
            });
        }
        videoEditHandler.setMediaEditHelper(mediaEditHelper);
        // Stickers from the last onStop or from the saved bundle are put back on the handler and
        // drawn again.
        if (charletBitmaps != null) {
            videoEditHandler.setWrapBitmaps(charletBitmaps);
            videoEditHandler.reAddBitmap();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        mediaEditHelper.setMediaPlayerController(mp4Processor.mPlayerController);
        mp4Processor.stop();
        glRenderer.stop();
        glRenderer = null;
        surfaceWrapper.surfaceDestroyed(surfaceHolder.getSurface());
    }


    /**
     * Number of generation tasks started here. It is used in each task ID and returned by
     * getTaskId.
     */
    private int taskCounter;

    /**
     * Takes the delete button's bounds in its parent and adds its padding on each side, so a left
     * edge of 100 with a start padding of 10 becomes 110.
     */
    void updateDeleteRect() {
        deleteRect = new Rect(deleteButton.getLeft() + deleteButton.getPaddingStart(), deleteButton.getTop() + deleteButton.getPaddingTop(),
                deleteButton.getRight() + deleteButton.getPaddingEnd(), deleteButton.getBottom() + deleteButton.getPaddingBottom());
    }

    /**
     * Recomputed before each use; null until the first surface is created.
     */
    Rect deleteRect;

    public void showDeleteHint() {
        editFunctionLayout.setVisibility(View.INVISIBLE);
        deleteButton.setVisibility(View.VISIBLE);
    }

    Bitmap deleteIcon;
    private SoundEditFra soundEditFragment;
    private SpecialEffectsFra specialEffectsFragment;
    public EditBaseFra currentFragment;
    public SongSelectFra songSelectFragment;
    /**
     * Drops the panel references so the panels are rebuilt next time. The effects fragment and the
     * song list fragment are kept.
     */
    private void clearFragmentRefs() {
        currentFragment = null;
        soundEditFragment = null;
        voiceChangeFragment = null;
        chartletFragment = null;
        textCharletFragment = null;
        publishFragment = null;
    }

    /**
     * Closes the shown panel, if any, brings back the controls and restarts playback when the
     * player is stopped.
     */
    public void dismissFunctionPanel() {
        if (!isFinishing() && currentFragment != null) {
            // the panel is left: the song search and the song list hand back what was picked
            currentFragment.onHostReady();
            currentFragment.onFragmentReady();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // The song list leaves with the hide animation that matches its show animation.
            if (currentFragment instanceof SongSelectFra) {
                ft.setCustomAnimations(0, R.anim.chat_giftbar_hide);
            }
            ft.remove(currentFragment).commitAllowingStateLoss();
            clearFragmentRefs();
        }
        showAllContainer();
        // The container stops taking taps once no panel is open.
        allContainer.setClickable(false);
        // Any stopped player, whether paused by the user or not, is restarted here, and the state
        // returns to playing.
        if (mp4Processor != null && !mp4Processor.isPlaying()) {
            resumePlayback();
            playerPaused = false;
            playerState = 0;
        }
    }

    @Override
    public void addChartlet(WrapBitmap wrapBitmap) {
        if (videoEditHandler != null) {
            videoEditHandler.addBitmap(wrapBitmap);
        }
    }

    /**
     * Created on the first type-1 publish and cleared along with the other panels in
     * clearFragmentRefs.
     */
    PublishShortVideoFragment publishFragment;

    @Override
    public void onDestroy() {
        if (screenShotGenerator != null) {
            screenShotGenerator.release();
        }
        hideLoading2();
        if (chartletPresenter != null && chartletPresenter.chartletList != null) {
            chartletPresenter.chartletList.clear();
            chartletPresenter.chartletList = null;
        }
        ShortVideoGenerateManager.getInstance().removeListener(genFileListener);
        if (bgmPresenter != null) {
            bgmPresenter.release();
        }
        if (localMusicFragment != null) {
            localMusicFragment.stopBgm();
        }
        if (songSelectFragment != null) {
            songSelectFragment.release();
        }
        if (songSearchFragment != null) {
            songSearchFragment.releasePresenter();
        }
        PublishShortVideoFragment.FollowNameTagManager tagManager = PublishShortVideoFragment.FollowNameTagManager.getInstance();
        synchronized (PublishShortVideoFragment.FollowNameTagManager.class) {
            if (tagManager.tags != null) {
                tagManager.tags.clear();
            }
            tagManager.tags = null;
            PublishShortVideoFragment.FollowNameTagManager.instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        new StringBuilder("onStart mPlayerIsPause ").append(playerPaused);
        // Only resumes when the pause was not on purpose; onStop paused the player without
        // changing the flag.
        if (!playerPaused && mp4Processor != null) {
            resumePlayback();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        new StringBuilder("onStop mPlayerIsPause ").append(playerPaused);
        if (this.videoEditHandler != null) {
            // Snapshots the overlays, so the next surfaceChanged can restore them if the surface
            // is rebuilt.
            charletBitmaps = this.videoEditHandler.getWrapBitmaps();
        }
        if(!playerPaused && mp4Processor!=null) {
            mp4Processor.pause();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(outState == null){
            return;
        }
        // Clearing after super drops everything the superclass wrote, so only the three keys below
        // stay in the saved state.
        outState.clear();
        if (this.videoEditHandler != null) {
            outState.putSerializable("charlet", videoEditHandler.getWrapBitmaps());
        }
        new StringBuilder("onSaveInstanceState mPlayerIsPause ").append(playerPaused);
        // The keys match those read in onCreate and onRestoreInstanceState.
        outState.putBoolean("isPause",playerPaused);
        outState.putInt("param_type",editType);
    }

    public void setPageBgColor(int color) {
        setFragmentBackground(color);
    }

    /** The music panel closed (true: the edit controls come back) or a song was applied. */
    public void showEditPanel(boolean show) {
        if (show) {
            dismissFunctionPanel();
        } else {
            showAllContainer();
        }
    }

    /** A user was picked on the follow list: the publish page mentions them. */
    public void selectAccount(AccountInfo account) {
        // Without an account or a publish page, the panel is just closed.
        if (account != null && publishFragment != null) {
            setPublishAccount(account);
        } else {
            dismissFunctionPanel();
        }
    }

    public void onAccountSelected(AccountInfo account) {
        selectAccount(account);
    }

    /** The stickers page shows over the video, without the edit controls. */
    public void onChartletPageShown() {
        hideAllContainer();
    }

    /** The text editor closed: the edit controls come back. */
    public void onTextEditClosed() {
        showAllContainer();
    }

    /** The cover was chosen (or the choice left): the publish page shows again. */
    public void onCoverChosen(boolean setCover) {
        // Falls back to closing the panel when no publish page exists.
        if (publishFragment != null) {
            currentFragment = publishFragment;
            showFragment(null);
        } else {
            dismissFunctionPanel();
        }
    }

    public static void reportAction(int action) {
        trackActionClick(action);
    }

    public static void showTip(String tip) {
        showToast(tip);
    }

    public void setFragmentBackground(int color) {
        backgroundView.setBackgroundColor(color);
    }

    @Override
    public int getTaskId() {
        return taskCounter;
    }

    /**
     * The latest publish task. Both generate listeners compare against it to ignore callbacks from
     * older tasks.
     */
    ShortVideoGenerateManager.GenerateTask generateTask;

    /**
     * The song info from the launch intent. Its source is set to 2 before the song list is shown.
     */
    public SongSelectFra.MusicInfo musicInfo;

    public void updateMusicInfo(SongSelectFra.MusicInfo info, float voice) {
        // The cover icon and ring follow the current musicInfo, while the label uses the given
        // info; a null name leaves the label as it is.
        if (!musicInfo.recordedWithMusic && !musicInfo.hasBgm) {
            musicRecordImage.displayImage(musicInfo.coverUrl, R.drawable.live_shootvideo_music_default_ico);
            musicCircleImage.setVisibility(View.GONE);
        } else {
            musicRecordImage.displayImage(musicInfo.coverUrl, R.drawable.live_shootvideo_recording_music_cover_default);
            musicCircleImage.setVisibility(View.VISIBLE);
        }
        if (info.name != null) {
            if (info.name.isEmpty()) {
                musicRecordText.setText(getResources().getString(R.string.short_video_edit_no_music) + "-" + AccountManager.getInstance().getCurrentInfo().nickname);
            } else {
                musicRecordText.setText(info.name);
            }
        }
        startRotateAnimation(musicRecordImage);
        musicFlag = info.hasBgm;
        // A voice of 0 or more sets the original volume for clips recorded with music and the
        // background volume otherwise. A negative voice, such as -1, leaves both volumes
        // unchanged.
        if (voice >= 0) {
            if (musicInfo.recordedWithMusic) {
                mediaEditHelper.setOriginalVolume(voice);
            } else {
                mediaEditHelper.setBgmVolume(voice);
            }
        }
    }

    public void showNoMusicState() {
        musicRecordImage.displayImage(musicInfo.coverUrl, R.drawable.live_shootvideo_music_default_ico);
        startRotateAnimation(musicRecordImage);
        musicCircleImage.setVisibility(View.GONE);
        musicRecordText.setText(getResources().getString(R.string.short_video_edit_no_music) + "-" + AccountManager.getInstance().getCurrentInfo().nickname);
    }

    /**
     * Turns the view once every 2 seconds around its center, at a steady speed and without end.
     */
    private static void startRotateAnimation(ImageView imageView) {
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
        rotateAnimation.setDuration(2000);// 设置动画持续时间
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        imageView.startAnimation(rotateAnimation);
    }

    private boolean musicFlag;

    /**
     * 打开搜索界面
     * @param isSearch
     */
    public void openSongSelect(boolean isSearch) {
        musicInfo.source = 2;
        songSelectFragment.setMusicInfo(musicInfo);
        songSelectFragment.isSearch = isSearch;
        currentFragment = songSelectFragment;
        trackEdit(9);
        // songSelectFragment must already exist. A search opens with a slide-in from the left, and
        // the plain list opens without any animation.
        showFragment(new CallBack() {

            @Override
            public void configureTransaction(FragmentTransaction transaction) {
                if(isSearch)
                {
                    transaction.setCustomAnimations(R.anim.slide_left_in,
                            R.anim.slide_right_out);
                }
            }
        });
    }

    public void setPreviewVisibility(int visibility) {
        surfacePreview.setVisibility(visibility);
    }

    public static void trackActionClick(int action) {
        // Every click report sends the action with the same fixed remaining arguments.
        SensorsTracerUtils.reportAccountAction((short) action, (byte) 53, (byte) 11, "", (byte) 1, "");
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes whose upper 16 bits are zero go to the publish page, if it exists; all
        // other codes go to the superclass.
        if (requestCode >> 16 == 0) {
            if (publishFragment != null) {
                publishFragment.onActivityResult(requestCode, resultCode, data);
            }
        }else{
          super.onActivityResult(requestCode,resultCode,data);
        }
    }
}
