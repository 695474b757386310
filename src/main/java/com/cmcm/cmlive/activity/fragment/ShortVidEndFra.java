/*
 * Shows the finished short video in a looping player with a title field and retry, download and
 * publish buttons. The buttons and player events do their work by posting message codes to the
 * Handler of the hosting ShortVideoRecorderActivity, so with any other host those actions send
 * nothing. Player calls follow the fragment lifecycle: the holder is built once the view exists,
 * started in onStart, paused in onStop and released in onDestroy. Publishing waits for the
 * recorded file to exist with a non-zero length, either at once on the tap or by polling from a
 * background thread.
 */
package com.cmcm.cmlive.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.cm.common.util.BackgroundThread;
import com.cm.common.util.ToastUtils;
import com.cmcm.cmlive.activity.KewlPlayerConfiguration;
import com.cmcm.cmlive.activity.ShortVideoRecorderActivity;
import com.cmcm.kewlplayer.IKewlPlayerCallback;
import com.cmcm.kewlplayer.IKewlPlayerConfiguration;
import com.cmcm.kewlplayer.IKewlPlayerLoadingCallback;
import com.cmcm.kewlplayer.KewlPlayerVideoHolder;
import com.cmcm.live.R;
import com.cmcm.shortvideo.presenter.PublishVidInfo;
import com.cmcm.shortvideo.presenter.VidInfo;
import com.cmcm.user.fra.BaseFra;
import com.cmcm.view.PressAlphaImageView;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import java.io.File;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ShortVidEndFra extends BaseFra implements View.OnClickListener, IKewlPlayerCallback, IKewlPlayerLoadingCallback
{
    /**
     * Join point description for onClick, built in the static block and passed to the analytics
     * aspect on each click.
     */
    private static final JoinPoint.StaticPart clickStaticPart;
    private View rootView = null;
    private FrameLayout playerContainer = null;
    private PressAlphaImageView retryButton = null;
    private PressAlphaImageView downloadButton = null;
    EditText titleEdit = null;
    /**
     * One configuration built in the static block and shared by every instance's player holder.
     */
    private static IKewlPlayerConfiguration playerConfig;
    private KewlPlayerVideoHolder playerHolder = null;
    private Handler handler = null;
    private PressAlphaImageView publishButton = null;
    /**
     * Read from the "param_vid_info" argument when it is present; publish and WaitForVideoFileTask
     * read its videoFilePath.
     */
    VidInfo vidInfo = null;
    /**
     * A value of 2 hides the title field in onCreateView.
     */
    private int type;

    /**
     * Stores only "param_type" in the arguments.
     */
    public static ShortVidEndFra newInstance(final int type) {
        final ShortVidEndFra shortVidEndFra = new ShortVidEndFra();
        final Bundle arguments = new Bundle();
        arguments.putInt("param_type", type);
        shortVidEndFra.setArguments(arguments);
        return shortVidEndFra;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

    }

    @Override
    public void onCreate(@Nullable final Bundle bundle) {
        super.onCreate(bundle);

        // With no arguments bundle, vidInfo stays null and type stays 0.
        final Bundle arguments = this.getArguments();
        if (arguments != null) {
            this.vidInfo = (VidInfo)arguments.getParcelable("param_vid_info");
            this.type = arguments.getInt("param_type");
        }
    }

    @Override
    @Nullable
    public View onCreateView(final LayoutInflater layoutInflater, @Nullable final ViewGroup viewGroup, @Nullable final Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.fra_shor_vid_end, null);
        this.playerContainer = (FrameLayout) this.rootView.findViewById(R.id.layout_player_container);
        this.retryButton = (PressAlphaImageView) this.rootView.findViewById(R.id.view_retry);
        this.retryButton.setOnClickListener(this);
        this.downloadButton = (PressAlphaImageView) this.rootView.findViewById(R.id.view_download);
        this.downloadButton.setOnClickListener(this);
        this.publishButton = (PressAlphaImageView) this.rootView.findViewById(R.id.view_publish);
        this.publishButton.setOnClickListener(this);
        this.titleEdit = (EditText) this.rootView.findViewById(R.id.edit_title);
        if (this.type == 2) {
            this.titleEdit.setVisibility(View.GONE);
        }
        // Focus is requested half a second later instead of at once, while the view is still being
        // built.
        handler3.postDelayed(new FocusTitleTask(this), 500L);
        return this.rootView;
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Created here rather than in onCreateView so that playerContainer already exists when it
        // becomes the parent view.
        this.playerHolder = new KewlPlayerVideoHolder(this.activity, ShortVidEndFra.playerConfig);
        // With no video path the holder is still created and attached, only without a source.
        if (this.vidInfo != null && !TextUtils.isEmpty(this.vidInfo.videoPath)) {
            this.playerHolder.setVideoPath(this.vidInfo.videoPath);
        }
        this.playerHolder.setParentView(this.playerContainer);
        this.playerHolder.setLoadingCallback(this);
        this.playerHolder.setCallback(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Relies on onViewCreated having built playerHolder first.
        this.playerHolder.start();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paused rather than released, so onStart can resume the same holder.
        this.playerHolder.pause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before its view was created.
        if (this.playerHolder != null) {
            this.playerHolder.release();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(final View view) {
        try {
            final JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, view);
            try {
                switch (view.getId()) {
                    // Inside the recorder activity this only shows a toast and returns; the
                    // finally block still reports the click.
                    case R.id.view_download: {
                        if (this.activity != null && this.activity instanceof ShortVideoRecorderActivity) {
                            ToastUtils.showResource(this.activity, R.string.vid_saved, 0);
                            return;
                        }
                        break;
                    }

                    case R.id.view_retry: {
                        final Handler handler = this.getHandler();
                        if (handler != null) {
                            // Retry is delegated entirely to the recorder's handler as code 7.
                            handler.sendEmptyMessage(7);
                            return;
                        }
                        break;
                    }
                    case R.id.view_publish: {
                        // The trimmed title is copied onto the video info before the file check,
                        // so the background wait also sends the updated title.
                        if (this.vidInfo instanceof PublishVidInfo) {
                            ((PublishVidInfo)this.vidInfo).title = this.titleEdit.getText().toString().trim();
                        }
                        final File file = new File(this.vidInfo.videoFilePath);
                        // A missing or zero-length file is never handed to the handler;
                        // WaitForVideoFileTask is posted to a background thread instead.
                        if (file.exists() && file.length() != 0L) {
                            final Handler handler = this.getHandler();
                            if (handler != null) {
                                // Code 4 carries vidInfo as the message object.
                                Message.obtain(handler, 4, this.vidInfo).sendToTarget();
                            }
                        }
                        else {
                            BackgroundThread.post(new WaitForVideoFileTask(this));
                        }
                        break;
                    }
                }
            }
            finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Caches the recorder activity's handler on first use; while no recorder activity is attached
     * it returns null and callers skip their message.
     */
    public final Handler getHandler() {
        if (this.handler == null && this.activity != null && this.activity instanceof ShortVideoRecorderActivity) {
            this.handler = ((ShortVideoRecorderActivity)this.activity).handler;
        }
        return this.handler;
    }

    @Override
    public void onPlayerPrepared() {
        final Handler handler = this.getHandler();
        if (handler != null) {
            // Both a prepared player (after 200 ms) and a player error send code 6 to the
            // recorder.
            handler.sendEmptyMessageDelayed(6, 200L);
        }
    }

    @Override
    public void onPlayerError(final int what, final int extra) {
        final Handler handler = this.getHandler();
        if (handler != null) {
            handler.sendEmptyMessage(6);
        }
    }

    @Override
    public void onPlayerPlayingTick(final long position, final long duration) {
    }

    @Override
    public void onPlayerInfo(final int what, final int extra) {
    }

    @Override
    public void onPlayerEnd() {
        // Restarting at the end makes playback loop.
        this.playerHolder.start();
    }

    @Override
    public final void onLoadingChanged(final boolean loading) {
    }

    //原样重新抛出异常，不做包装
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        Factory factory;
        // Class setup runs once: the join point description and the shared player configuration.
        clickStaticPart = (factory = new Factory("ShortVidEndFra.java", ShortVidEndFra.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.cmcm.cmlive.activity.fragment.ShortVidEndFra", "android.view.View",
                "view", "", "void"), 141);
        playerConfig = new KewlPlayerConfiguration();
    }


    static final class FocusTitleTask implements Runnable {
        final ShortVidEndFra fragment;

        FocusTitleTask(final ShortVidEndFra fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void run() {
            // Runs on the thread that handler3 posts to and assumes titleEdit has been found by
            // then.
            this.fragment.titleEdit.requestFocus();
        }
    }

    /**
     * Publish was tapped before the recording's file was written out: waits, off the main thread, up
     * to three seconds for the file, then hands the video to the recorder as the tap would have.
     */
    static final class WaitForVideoFileTask implements Runnable {
        private static final int TRIES = 10;
        private static final long WAIT_MS = 300L;
        final ShortVidEndFra fragment;

        WaitForVideoFileTask(ShortVidEndFra fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void run() {
            File file = new File(fragment.vidInfo.videoFilePath);
            // The check comes before each sleep, so an existing file skips waiting, and at most
            // TRIES sleeps of WAIT_MS occur, 10 × 300 ms.
            for (int i = 0; i < TRIES && !(file.exists() && file.length() != 0L); i++) {
                try {
                    Thread.sleep(WAIT_MS);
                } catch (InterruptedException e) {
                    // An interrupt ends the wait without sending anything.
                    return;
                }
            }
            // If the file is still missing or empty after the last try, nothing is sent and
            // publish has no effect.
            if (file.exists() && file.length() != 0L) {
                Handler handler = fragment.getHandler();
                if (handler != null) {
                    Message.obtain(handler, 4, fragment.vidInfo).sendToTarget();
                }
            }
        }
    }
}
