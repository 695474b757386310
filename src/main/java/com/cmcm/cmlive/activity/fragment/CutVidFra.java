/*
 * Lets the user pick a segment of a local video, previews that segment, and cuts it into a short
 * clip. onCreate reads the Info passed by newInstance, onCreateView sizes the preview from the
 * parsed video size, and onViewCreated sizes the cut frame over the thumbnail strip. Strip
 * scrolling (scrollOffset), the left handle (cutOffset) and the frame width are pixel amounts,
 * which pixelsPerMs turns into startTimeMs and endTimeMs for seeking. Each surface change rebuilds
 * the player and renderer, which draw into the shared surfaceWrapper. The OK button stops preview
 * and passes the range to ShortCutVideoManager, whose callback either hands the result to the
 * activity or restarts preview.
 */
package com.cmcm.cmlive.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.util.BackgroundThread;
import com.cm.common.util.StringUtil;
import com.cm.common.util.ToastUtils;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.cmlive.activity.ShortVideoCutActivity;
import com.cmcm.live.R;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.shortvideo.ShortCutVideoManager;
import com.cmcm.user.fra.BaseFra;
import com.cmcm.view.LowMemImageView;
import com.cmcm.view.MyRecyclerView;
import com.ralviria.recordlib.service.model.base.Processor;
import com.ralviria.recordlib.service.model.processor.GLRenderer;
import com.ralviria.recordlib.service.model.processor.Mp4InputProcessor;
import com.ralviria.recordlib.service.model.processor.SurfaceWrapper;
import com.ralviria.recordlib.service.util.BaseMediaHelper;
import com.ralviria.recordlib.service.util.MediaInfoParser;

/**
 * 视频剪辑
 */
public class CutVidFra extends BaseFra implements SurfaceHolder.Callback, View.OnClickListener,
    View.OnTouchListener {

  private View rootView = null;

  private LowMemImageView backButton,okButton;
  private LowMemImageView leftImage, rightImage;
  private LowMemImageView stopImage;

  private SurfaceView previewView;
  private TextView cutTimeText;
  private MyRecyclerView thumbnailList;

  /**
   * Outlives each player and renderer pair: surfaceChanged hands it the surface, and every new
   * renderer adds it as a frame listener.
   */
  private SurfaceWrapper surfaceWrapper = new SurfaceWrapper();

  private Mp4InputProcessor player;
  private GLRenderer renderer;
  private String videoPath = "";

  /**
   * Wanted play state; onStart reapplies it, and a tap on the root view toggles it.
   */
  boolean playing = true;
  private int videoWidth;
  private int videoHeight;
  private int videoRotation;
  /**
   * Set true when the video is at least as wide as it is tall, and passed unchanged to
   * generateShortVideo.
   */
  private boolean portrait = false;

  ShortCutVideoManager cutVideoManager;

  /**
   * True from the OK tap until the cut callback finishes; while set, setPlayback leaves stopImage
   * alone and startPlayer only parks on the start frame.
   */
  private boolean cutting = false;

  long durationMs;
  private long startTimeMs;
  private long endTimeMs;

  private Handler handler = null;
  private ShortVideoCutActivity.Info shortVideoInfo;

  /**
   * The Info goes in under the key "info", which onCreate reads back; onCreateView reads
   * shortVideoInfo with no null check, so the fragment needs these arguments.
   */
  public static CutVidFra newInstance(ShortVideoCutActivity.Info info) {
    CutVidFra fragment = new CutVidFra();
    Bundle bundle = new Bundle();
    bundle.putSerializable("info", info);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onAttach(Context context) {

    super.onAttach(context);

  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    Bundle bundle = this.getArguments();
    if (bundle != null) {
      shortVideoInfo = (ShortVideoCutActivity.Info) bundle.getSerializable("info");
      videoPath = shortVideoInfo.path;
      durationMs = shortVideoInfo.duration;
    }
  }

  @Override
  public void onStop() {

    super.onStop();

    // Only pauses; onStart resumes through setPlayback, which seeks back to the selection start
    // rather than continuing.
    if (player != null) {

      player.pause();
    }
  }

  @Override
  public void onStart() {

    super.onStart();

    setPlayback(playing, false);
  }

  /**
   * Measured strip width plus 80 px; the right handle cannot widen the frame past this bound (plus
   * 60).
   */
  private float listWidth;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {

    rootView = inflater.inflate(R.layout.fra_cut_video, null);

    previewView = (SurfaceView) rootView.findViewById(R.id.surface_preview);
    cutTimeText = (TextView) rootView.findViewById(R.id.cut_time);
    thumbnailList = (MyRecyclerView) rootView.findViewById(R.id.recyclerview_horizontal);

    stopImage = (LowMemImageView) rootView.findViewById(R.id.stop_image);
    stopImage.setVisibility(View.GONE);

    backButton = (LowMemImageView)rootView.findViewById(R.id.cut_back);
    okButton = (LowMemImageView)rootView.findViewById(R.id.cut_ok);
    cutFrame = (RelativeLayout) rootView.findViewById(R.id.video_new_cut_relative1);
    leftButton = (Button) rootView.findViewById(R.id.video_new_cut_txt_left);
    rightButton = (Button) rootView.findViewById(R.id.video_new_cut_txt_right);
    leftImage = (LowMemImageView) rootView.findViewById(R.id.video_new_cut_img_left);
    rightImage = (LowMemImageView) rootView.findViewById(R.id.video_new_cut_img_right);

    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    thumbnailList.setLayoutManager(linearLayoutManager);
    thumbAdapter = new VideoNewCutAdapter(shortVideoInfo.thumbnails, durationMs);
    thumbnailList.setAdapter(thumbAdapter);

    // Square at screen width for now; onViewCreated replaces the width with the selection width.
    RelativeLayout.LayoutParams frameParams = (RelativeLayout.LayoutParams) cutFrame.getLayoutParams();
    frameParams.width = DimenUtils.getScreenWidth();
    frameParams.height = DimenUtils.getScreenWidth();
    cutFrame.setLayoutParams(frameParams);

    previewView.getHolder().addCallback(this);

    videoWidth = shortVideoInfo.width;
    videoHeight = shortVideoInfo.height;

    // Parse failures are swallowed; if no video track is found, the width and height from Info
    // stay in use and rotation stays 0.
    MediaInfoParser parser = new MediaInfoParser();
    try {
      parser.initDataSource(videoPath);
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (parser.hasVideo()) {
      int[] rs = parser.getVideoSize(parser.getVideoFormat());
      videoWidth = rs[0];
      videoHeight = rs[1];
      videoRotation = parser.getVideoRotation();
    }

    // Example: 1280x720 on a 1080 px screen gives times 0.5625 and a full-width preview 607 px
    // tall; taller videos fill the parent both ways.
    if (videoWidth >= videoHeight) {
      portrait = true;
      float screenWidth = DimenUtils.getScreenWidth();

      float times = (float) videoHeight / videoWidth;

      float height = times * screenWidth;

      FrameLayout.LayoutParams frameLayoutParams =
          new FrameLayout.LayoutParams(-1, (int) height, Gravity.CENTER);
      previewView.setLayoutParams(frameLayoutParams);
    } else {
      portrait = false;
      FrameLayout.LayoutParams frameLayoutParams =
          new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER);
      previewView.setLayoutParams(frameLayoutParams);
    }

    leftButton.setOnTouchListener(this);
    rightButton.setOnTouchListener(this);
    backButton.setOnClickListener(this);
    okButton.setOnClickListener(this);

    // Passes retrieve = true, so resuming from a tap continues through goOnPlay instead of
    // seeking.
    rootView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        setPlayback(!playing, true);

      }
    });

    thumbnailList.setOnItemScrollChangeListener(new MyRecyclerView.OnItemScrollChangeListener() {

      @Override
      public void onChange(View view, int position) {
        // Videos of 30 s or less fit in one screen width, so strip scroll events are ignored.
        if (durationMs <= 30 * 1000) {
          return;
        }

        // Pixels scrolled past the strip start, e.g. item 3 of width 100 whose left edge is at -40
        // gives 340.
        scrollOffset = position * view.getWidth() - view.getLeft();
        if (scrollOffset <= 0) {
          scrollOffset = 0;
        }
        // Pausing on every scroll step and resuming only when the strip is idle means playback
        // restarts once, from the new start, after the fling ends.
        setPlayback(false, false);
        updateCutTimeText();
      }

      @Override
      public void onChangeState(int state) {
        if (durationMs <= 30 * 1000) {
          return;
        }

        if (state == RecyclerView.SCROLL_STATE_IDLE) {
          setPlayback(true, false);
        }
      }
    });

    return rootView;
  }

  private static final String className = CutVidFra.class.getCanonicalName();

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

    super.onViewCreated(view, savedInstanceState);

    float screenWidth = DimenUtils.getScreenWidth();

    // milliseconds of video covered by one pixel: the screen width spans 30 seconds
    pixelsPerMs = 30 * 1000 / screenWidth;

    // An unspecified measure gives the strip's full content width before layout has run.
    int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    thumbnailList.measure(w, h);

    listWidth = thumbnailList.getMeasuredWidth() + 80;
    // Provisional end, capped at 30 s; setPlayback recomputes it from the frame width.
    endTimeMs = durationMs < 30 * 1000 ? durationMs : 30 * 1000;
    // Frame width in px. On a 1080 px screen (about 27.8 ms per px), clips over 17 s get 17000 /
    // 27.8 ≈ 612 px, and shorter clips get the measured strip width.
    float cutress = durationMs < 30 * 1000 ? thumbnailList.getMeasuredWidth() : 17 * 1000 / pixelsPerMs;
    if (durationMs > 17 * 1000) {
      cutress = 17 * 1000 / pixelsPerMs;
    }

    // The right image fills whatever the screen has left beside the frame, less the same 80 px
    // added to the frame width.
    float rightImageWidth = screenWidth - (int) cutress - 80;
    RelativeLayout.LayoutParams rightImageLayoutParams =
        (RelativeLayout.LayoutParams) rightImage.getLayoutParams();
    rightImageLayoutParams.width = (int) rightImageWidth;
    rightImage.setLayoutParams(rightImageLayoutParams);

    cutFrameParams = (RelativeLayout.LayoutParams) cutFrame.getLayoutParams();
    cutFrameParams.width = (int) (cutress + 80);

    cutFrame.setLayoutParams(cutFrameParams);

	  // Label starts at the duration clamped to 6–17 s and rounded to tenths, e.g. 12345 ms shows
	  // 12.3.
	  long start = durationMs < 6000 ? 6000 : durationMs;
    start = durationMs > 17000 ? 17000 : start;
	  float ts = ((float) start / 1000);
	  ts = (float) Math.round(ts * 10)/10;
	  String text = activity.getString(
			  R.string.cut_cut_time, "" + ts);
	  cutTimeText.setText(String.valueOf(text));
  }

  @Override
  public void onDestroy() {

    super.onDestroy();

    // Player and renderer are nulled here, unlike in stopPlayer, so later handler posts find a
    // null player; cutVideoManager is only stopped.
    if (player != null) {
      player.stop();
      player = null;
    }

    if (renderer != null) {
      renderer.stop();
      renderer = null;
    }

    if (cutVideoManager != null) {
      cutVideoManager.stop();
    }

    dismissLoadingDialog();
  }

  /**
   * set whether play the video
   */
  private void setPlayback(boolean start, boolean retrieve) {
    if (start) {
      if (player != null) {
        if (!cutting) {
          stopImage.setVisibility(View.GONE);
        }
        new StringBuilder("start::").append((int) ((scrollOffset + cutOffset) * pixelsPerMs)).append("-----endTime::").append(durationMs);
        startTimeMs = (long) ((scrollOffset + cutOffset) * pixelsPerMs);
        endTimeMs = startTimeMs + (long) (cutFrameParams.width * pixelsPerMs) + 500;
        new StringBuilder("start::").append(startTimeMs).append("-----endTime::").append(endTimeMs);

        // Only the root tap passes retrieve; the times are still recomputed, but playback carries
        // on instead of repositioning.
        if (retrieve) {
          player.goOnPlay(false);
        } else {
          boolean loop = false;
          // A negative start is clamped to 0 before seeking; the end is passed as is.
          player.seek(startTimeMs < 0 ? 0 : startTimeMs, endTimeMs, loop);
        }

        playing = true;
      }
    } else {
      if (player != null) {
        player.pause();
        if (!cutting) {
          stopImage.setVisibility(View.VISIBLE);
        }

        playing = false;
      }
    }
  }

  private boolean playerReady = true;

  private RelativeLayout.LayoutParams cutFrameParams;
  /**
   * Layout params of the handle image being dragged; set on ACTION_DOWN, cleared on ACTION_UP, and
   * dragCutFrame does nothing while it is null.
   */
  private RelativeLayout.LayoutParams thumbParams;

  @Override public void surfaceCreated(SurfaceHolder holder) {

  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    // Every size or format change gives the surface to the wrapper first, then rebuilds the player
    // so the new renderer draws at the new size.
    surfaceWrapper.surfaceReady(holder.getSurface(), width, height);

    stopPlayer();
    startPlayer();
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    // The player stops before the wrapper lets go of the surface, so rendering ends before its
    // target goes away.
    stopPlayer();
    surfaceWrapper.surfaceDestroyed(holder.getSurface());
  }

  @Override public void onHiddenChanged(boolean hidden) {

    super.onHiddenChanged(hidden);

    // Can run before onCreateView has set the view.
    if (previewView == null) return;

    // Showing the view again does not start the player itself; the new surface's surfaceChanged
    // does.
    if (hidden) {
      stopPlayer();
      previewView.setVisibility(View.GONE);
    } else {
      previewView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Builds a new player and renderer on every call; earlier instances are only stopped by
   * stopPlayer and are not reused.
   */
  private void startPlayer() {
    player = new Mp4InputProcessor();
    player.setDataSource(videoPath, "");
    player.setLoop(true);
    player.setPlayMode(2);
    renderer = new GLRenderer(videoWidth, videoHeight, videoRotation);

    // The renderer is started and wired to the surface before the player is given it as its
    // output.
    renderer.addFrameListener(surfaceWrapper);
    renderer.start();
    player.setSurfaceProcessor(renderer);

    player.setInfoListener(new Processor.InfoListener() {
      @Override
      public void onProcessorReady() {

      }

      @Override
      public void onProcessorError(int errorCode, String errorMsg) {

      }

      @Override
      public void onProcessorDestroyed() {

      }

      @Override
      public void onProgress(long pos, long totalMs) {

      }

      @Override public void onProcessorQosStats(Processor.QosStats qosStats) {

      }
    });
    player.start();

    // While a cut is running, waits 600 ms for the player to start, then pauses it on the
    // selection start frame.
    if (cutting) {
      handler3.postDelayed(new Runnable() {
        @Override
        public void run() {
          if(player != null && player.isWorking()){
            player.pause();
            player.dragSeek(startTimeMs , Integer.MAX_VALUE, true);
          }
        }
      }, 600);


      return;
    }

    // Same time computation as setPlayback, so a rebuilt player resumes at the current selection.
    if (playing) {
      stopImage.setVisibility(View.GONE);
      new StringBuilder("start::").append((int) ((scrollOffset + cutOffset) * pixelsPerMs)).append("-----endTime::").append(durationMs);
      startTimeMs = (long) ((scrollOffset + cutOffset) * pixelsPerMs);
      endTimeMs = startTimeMs + (long) (cutFrameParams.width * pixelsPerMs) + 500;
      new StringBuilder("start::").append(startTimeMs).append("-----endTime::").append(endTimeMs);
      boolean loop = false;
      player.seek(startTimeMs < 0 ? 0 : startTimeMs, endTimeMs, loop);
      playing = true;

      return;
    }

    // When paused, the preview shows the start frame in the same way; this Runnable checks player
    // for null, as the one in the cutting branch does.
    handler3.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (player != null) {
          player.pause();
          player.dragSeek(startTimeMs , Integer.MAX_VALUE, true);
        }
      }
    }, 600);
    stopImage.setVisibility(View.VISIBLE);
    playing = false;



  }

  /**
   * Stops but keeps the references; only onDestroy nulls them.
   */
  private void stopPlayer() {
    if (player != null) {
      player.stop();
    }

    if (renderer != null) {
      renderer.stop();
    }
  }

  private float pixelsPerMs;

  /**
   * Raw screen x at ACTION_DOWN; drag distances are measured from it.
   */
  private float touchStartX;
  int scrollOffset;
  /**
   * Width of the left handle image, which is how far the frame's left edge sits into the strip.
   */
  private int cutOffset;

  /**
   * Frame width and margin saved at ACTION_DOWN; the margin is leftMargin for the left handle and
   * rightMargin for the right one.
   */
  private int initialFrameWidth;

  private int initialFrameMargin;
  private int touchStartWidth;
  private int touchStartLeftMargin;

  private Button leftButton, rightButton;
  private RelativeLayout cutFrame;
  private VideoNewCutAdapter thumbAdapter;

  /**
   * Returns false so the Button's own touch handling still runs; since a Button takes ACTION_DOWN,
   * MOVE and UP still reach this listener.
   */
  @Override
  public boolean onTouch(View v, MotionEvent event) {
    boolean consume = false;

    switch (v.getId()) {
      case R.id.video_new_cut_txt_left:
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            touchStartX = event.getRawX();
            setPlayback(false, false);
            cutFrameParams = (RelativeLayout.LayoutParams) cutFrame.getLayoutParams();
            thumbParams = (RelativeLayout.LayoutParams) leftImage.getLayoutParams();
            initialFrameWidth = cutFrameParams.width;
            initialFrameMargin = cutFrameParams.leftMargin;
            touchStartWidth = thumbParams.width;
            break;
          case MotionEvent.ACTION_MOVE:
            // Positive when the finger moves right, which shrinks the frame from the left.
            dragCutFrame(event.getRawX() - touchStartX, false);
            break;
          case MotionEvent.ACTION_UP:
            setPlayback(true, false);
            thumbParams = null;
            break;
        }
        break;
      case R.id.video_new_cut_txt_right:
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            setPlayback(false, false);
            touchStartX = event.getRawX();
            cutFrameParams = (RelativeLayout.LayoutParams) cutFrame.getLayoutParams();
            thumbParams = (RelativeLayout.LayoutParams) rightImage.getLayoutParams();
            initialFrameWidth = cutFrameParams.width;
            initialFrameMargin = cutFrameParams.rightMargin;
            touchStartWidth = thumbParams.width;
            touchStartLeftMargin = cutFrameParams.leftMargin;
            break;
          case MotionEvent.ACTION_MOVE:
            // Sign is reversed, so a positive distance again means shrinking, here from the right.
            dragCutFrame(touchStartX - event.getRawX(), true);
            break;
          case MotionEvent.ACTION_UP:
            setPlayback(true, false);
            thumbParams = null;
            break;
        }
        break;
    }

    return consume;
  }

  /**
   * Keeps the selection between 6 and 17 s: it can shrink only while longer than 6 s and grow only
   * while shorter than 17 s, measured from the current frame, with the length capped at 30 s.
   */
  private void dragCutFrame(float distance, boolean isRight) {
    if (cutFrameParams == null || thumbParams == null) {
      return;
    }

    // 获取截取时间
    long startTime = (long) ((scrollOffset + cutOffset) * pixelsPerMs);
    long endTime = (long) (cutFrameParams.width * pixelsPerMs) - 20 + startTime;
    float ms = endTime - startTime > 30 * 1000 ? 30 * 1000 : endTime - startTime;

    if (isRight) {

      // Example: at 16000 ms, widening (distance < 0) is allowed; at 5800 ms, shrinking is
      // refused.
      if (distance < 0 && ms < 17 * 1000 || distance > 0 && ms > 6 * 1000) { // 如果中间框超过17秒或小于6秒，不再能拖动

        int deltaX = initialFrameWidth - (int) distance;

        // Refuses widening past the whole duration in pixels plus 100 px.
        if (deltaX > durationMs / pixelsPerMs + 100 && distance < 0) { // 最大滑动距离
          return;
        }

        if (durationMs <= 17 * 1000 && distance < 0) {
          if (endTime >= durationMs) { // 如果视频周期小于17秒，右侧就不应再拖动了
            return;
          }
        }

        // Checks the frame's width as it stands now, not the new width.
        if (distance < 0 && touchStartLeftMargin + cutFrameParams.width > listWidth + 60) { // 如果超出视频周期最大值，也不应再拖动
          return;
        }

        // Stops the right image width from going below zero.
        if (touchStartWidth + (int) distance < 0 && distance < 0) {
          return;
        }

        cutFrameParams.width = deltaX;
        cutFrameParams.setMarginEnd(initialFrameMargin + (int) distance);

        // 开始适配缩略图
        thumbParams.width = touchStartWidth + (int) distance;

        cutFrame.setLayoutParams(cutFrameParams);

        rightImage.setLayoutParams(thumbParams);
      }
    } else {

      if (distance > 0 && ms > 6000 || distance < 0 && ms < 17 * 1000) {
        // Left side cannot widen once the selection already starts at 0 ms.
        if (distance < 0 && startTime <= 0) {
          return;
        }

        if (initialFrameMargin + (int) distance < 0 && distance < 0) { // 左侧不允许拖动
          return;
        }

        cutFrameParams.width = initialFrameWidth - (int) distance;
        cutFrameParams.setMarginStart(initialFrameMargin + (int) distance);

        // 开始适配缩略图
        thumbParams.width = touchStartWidth + (int) distance;

        cutFrame.setLayoutParams(cutFrameParams);

        leftImage.setLayoutParams(thumbParams);
        // Saving the image width moves the start time that setPlayback and the label compute.
        cutOffset = thumbParams.width;
      }
    }

    // Runs even when the drag was refused, so the label always matches the current frame.
    updateCutTimeText();
  }

  /**
   * Label length is the frame width in ms plus 20, clamped to 6–17 s and rounded to tenths; e.g.
   * 400 px at 27.8 ms per px gives 11131 ms and shows 11.1.
   */
  final void updateCutTimeText() {
    long startTime = (long) ((scrollOffset + cutOffset) * pixelsPerMs);
    long endTime = (long) (cutFrameParams.width * pixelsPerMs) + 20 - 0 + startTime;
    float ms = endTime - startTime;

    ms = ms < 6000 ? 6000 : ms;
    ms = ms > 17 * 1000 ? 17 * 1000 : ms;
	  float ts = (ms / 1000);
	  ts = (float) Math.round(ts * 10)/10;

    String text = activity.getString(
		    R.string.cut_cut_time, "" + ts);
    cutTimeText.setText(String.valueOf(text));
  }

  @Override
  public void onClick(View view) {

    switch (view.getId()) {
      case R.id.cut_back:
	      // The activity's handler is looked up on the first tap and cached, then sent what = 1.
	      if(handler == null && activity != null && activity instanceof ShortVideoCutActivity){
		      handler = ((ShortVideoCutActivity)activity).handler;
	      }
	      handler.sendEmptyMessage(1);
        break;
      case R.id.cut_ok:
          // Marks the cut as running and stops preview before generating, so decoding for the cut
          // does not compete with playback.
          cutting = true;
        cutVideoManager = new ShortCutVideoManager(handler3);
        setPlayback(false, false);
        stopImage.setVisibility(View.GONE);

        if (renderer != null) {
          renderer.stop();
        }

        if (player != null) {
          player.stop();
        }

        try {
          BackgroundThread.sleep(100);

          // Caps the clip at 17 s, e.g. start 11111 and end 31055 becomes end 28111.
          if (endTimeMs - startTimeMs > 17 * 1000) {
            endTimeMs = startTimeMs + 17 * 1000;
          }

          cutVideoManager.generateShortVideo(getContext(), videoPath, videoWidth, videoHeight,
              videoRotation, portrait, startTimeMs, endTimeMs, new ShortCutVideoManager.ShortCutactionCall() {


                @Override public void onVideosLoaded(Object result) {

                  BaseMediaHelper.EditVideoInfo editVideoInfo = (BaseMediaHelper.EditVideoInfo) result;
                  // A missing result, or an empty video or audio path, is treated as a failure
                  // through onResult(false).
                  if (editVideoInfo == null || StringUtil.isEmpty(editVideoInfo.mVideoPath) || StringUtil.isEmpty(
                      editVideoInfo.mAudioPath)) {

                    onResult(false);
                    return;
                  }
                  dismissLoadingDialog();
                  int cutTips = 0;
                  // Tracked action is 1 when the whole source is 6–17 whole seconds long and 3
                  // otherwise.
                  if (durationMs / 1000 <= 17 && durationMs / 1000 >= 6) {
                    cutTips = 1;
                  } else {
                    cutTips = 0;
                  }
                  BaseTracer tracer = new BaseTracerImpl("kewl_video_upload")
                      .put("duration", durationMs / 1000);
                  tracer.put("action",cutTips == 0 ? 3 : 1);
                  tracer.report();


                  // The result goes to the activity only if it is still alive; cutting is reset
                  // either way.
                  if (isActivityAlive()) {
                    ((ShortVideoCutActivity) activity)
                        .onCutFinished(result);

                  }

                    cutting = false;
                }

                // Shows the error toast whatever the flag is, then restarts preview; cutting is
                // reset only if the activity is alive, otherwise startPlayer takes its cutting
                // branch.
                @Override public void onResult(boolean result) {

                  if (cutVideoManager != null) {
                    cutVideoManager.stop();
                    cutVideoManager = null;
                  }

                  if (isActivityAlive()) {
                    ToastUtils.showResource(activity, R.string.cut_video_clip_err, 0);
                    dismissLoadingDialog();
                    cutting = false;
                    stopImage.setVisibility(View.VISIBLE);
                  }

                  CutVidFra.this.startPlayer();
                }
              });

        } catch (InterruptedException e) {
          e.printStackTrace();

          // Same cleanup as onResult: release the manager, report the error, and restart preview.
          if (cutVideoManager != null) {
            cutVideoManager.stop();
            cutVideoManager = null;
          }

          if (isActivityAlive()) {
            ToastUtils.showResource(activity, R.string.cut_video_clip_err, 0);
            dismissLoadingDialog();
            cutting = false;
            stopImage.setVisibility(View.VISIBLE);
          }

          startPlayer();
        }

        // Shown after generateShortVideo returns; the callbacks dismiss it.
        showLoadingMessage(R.string.cut_video_clip);

        break;
    }
  }
}
