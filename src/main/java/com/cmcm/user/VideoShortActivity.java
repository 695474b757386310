/*
 * Hosts a VideoShortFra fragment under a title bar with back and record buttons, and offers two
 * static launchers that build the intent through createIntent with a page source byte. The source
 * is read in onCreate and again in onNewIntent, and onBackPressed uses it to decide whether to
 * open VideoListActivity before leaving. Activity results are forwarded to the fragment, and page
 * view, record and back actions are reported to trackers.
 */
package com.cmcm.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cm.kinfoc.base.SensorsTracerUtils;
import com.cm.util.PostALGDataUtil;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.cmlive.activity.ShortVideoRecorderActivity;
import com.cmcm.cmlive.activity.VideoListActivity;
import com.cmcm.live.R;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class VideoShortActivity extends BaseActivity {
    private ImageView recordView;
    private VideoShortFra videoFragment;

    /**
     * 根据指定来源进入短视频独立页
     *
     * @param context
     * @param pageFrom
     */
    public static void launchWithType(Context context, byte pageFrom) {
        // A null context makes both launchers return without starting anything.
        if (context == null) {
            return;
        }
        Intent intent = createIntent(context, VideoShortActivity.class, pageFrom);
        context.startActivity(intent);
    }

    /**
     * 默认进入第一个列表
     *
     * @param context
     */
    public static void launchWithStartPage(Context context) {
        if (context == null) {
            return;
        }
        // Uses page source 6 and sets the "lm_view_start_page" extra to 1.
        Intent intent = createIntent(context, VideoShortActivity.class, (byte) 6);
        intent.putExtra("lm_view_start_page", (byte) 1);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_short_2);
        readPageFromIntent();
        recordView = (ImageView) findViewById(R.id.video_record);
        recordView.setOnClickListener(new RecordClickListener(this));
        findViewById(R.id.img_left).setOnClickListener(new BackClickListener(this));
        TextView tvTitle = (TextView) findViewById(R.id.title_text);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.home_tab_title_short_video);
        TextView tvTitleLeft = (TextView) findViewById(R.id.title_left);
        tvTitleLeft.setVisibility(View.GONE);
        TextView tvTitleRight = (TextView) findViewById(R.id.title_right);
        tvTitleRight.setVisibility(View.GONE);
        videoFragment = new VideoShortFra();
        // commitAllowingStateLoss lets the add go through even after state has been saved instead
        // of throwing IllegalStateException; the fragment is kept so activity results can be
        // forwarded to it.
        getSupportFragmentManager().beginTransaction().add(R.id.content,videoFragment,"mVideoShortFra").commitAllowingStateLoss();
        // Page view report with first argument 1; the record button sends the same call with 2.
        SensorsTracerUtils.reportAccountAction((short)1,(byte)32,(byte)11,"",(byte)0,"");

    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces what getIntent returns, so rereading the page source picks up the
        // newest launch instead of the one from creation.
        setIntent(intent);
        readPageFromIntent();
    }


    @Override
    public void onBackPressed() {
        // For sources 5 and 2, VideoListActivity is opened with 4 before the default back handling
        // finishes this page; the title bar back button also ends up here, so both paths report
        // action 1.
        if (pageFrom == 5 || pageFrom == 2) {
            VideoListActivity.start(this, 4);
        }
        super.onBackPressed();
        BaseTracer baseTracer = new BaseTracerImpl("kewl_videolist_action");
        baseTracer.putInt("action", 1);
        baseTracer.report();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The Fresco memory cache is cleared each time this page is destroyed.
        BaseActivity.clearFrescoMemoryCache();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment was added in code, so it receives results through this forward.
        if(videoFragment!=null) videoFragment.onActivityResult(requestCode,resultCode,data);
    }

    static final class RecordClickListener implements View.OnClickListener {
        private static final JoinPoint.StaticPart onClickStaticPart;
        final VideoShortActivity activity;

        static {
            Factory factory = new Factory("VideoShortActivity.java", RecordClickListener.class);
            onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.user.VideoShortActivity$RecordClickListener", "android.view.View", "v", "", "void"), 114);
        }

        RecordClickListener(VideoShortActivity videoShortActivity) {
            this.activity = videoShortActivity;
        }

        @Override
        public void onClick(View view) {
            try {
                JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, view);
                try {
                    // Opens the recorder with 1, 2 and no extra data, then reports action 2 to
                    // kewl_videolist_action, posts 3101 and sends the account action with 2; the
                    // click advice still runs in finally if any of these throws.
                    ShortVideoRecorderActivity.launch(this.activity, 1, 2, null);
                    BaseTracer baseTracerImpl = new BaseTracerImpl("kewl_videolist_action");
                    baseTracerImpl.putInt("action", 2);
                    baseTracerImpl.report();
                    PostALGDataUtil.post(3101);
                    SensorsTracerUtils.reportAccountAction((short) 2, (byte) 32, (byte) 11, "", (byte) 0, "");
                } finally {
                    ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
                }
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        // rethrows whatever the click advice throws without wrapping it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    static final class BackClickListener implements View.OnClickListener {
        private static final JoinPoint.StaticPart onClickStaticPart;
        final VideoShortActivity activity;

        static {
            Factory factory = new Factory("VideoShortActivity.java", BackClickListener.class);
            onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.user.VideoShortActivity$BackClickListener", "android.view.View", "v", "", "void"), 179);
        }

        BackClickListener(VideoShortActivity videoShortActivity) {
            this.activity = videoShortActivity;
        }

        @Override
        public void onClick(View view) {
            try {
                JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, view);
                try {
                    // Delegates to onBackPressed so the title bar button gets the same redirect
                    // and report as the system back key.
                    this.activity.onBackPressed();
                } finally {
                    ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
                }
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        // rethrows whatever the click advice throws without wrapping it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
