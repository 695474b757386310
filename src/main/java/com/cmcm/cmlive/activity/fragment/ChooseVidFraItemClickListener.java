/*
 * Routes a tap on a grid item by the chosen video's duration in milliseconds. Durations under 6000
 * or over 600000 are rejected with a toast. Durations from 6000 to 17000 are clipped at once
 * through the manager. Longer videos get thumbnails generated, which are sent to the host
 * activity's cutHandler with the video's path, size and duration. Both accepted paths show a
 * loading dialog, report a tracking event and dismiss the dialog in their callbacks.
 */
package com.cmcm.cmlive.activity.fragment;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.cm.common.util.BackgroundThread;
import com.cm.common.util.StringUtil;
import com.cm.common.util.ToastUtils;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.BloodEyeApplication;
import com.cmcm.cmlive.activity.ShortVideoCutActivity;
import com.cmcm.live.R;
import com.cmcm.shortvideo.ShortCutVideoManager;
import com.cmcm.shortvideo.ShortCutVideoManagerScreenShotListener;
import com.ralviria.recordlib.service.model.processor.GenerateScreenShots;
import com.ralviria.recordlib.service.util.BaseMediaHelper;
import com.ralviria.recordlib.service.util.MediaEditHelper;
import com.ralviria.recordlib.service.util.MediaInfoParser;
import com.sensorsdata.analytics.android.runtime.AdapterViewOnItemClickListenerAspectj;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class ChooseVidFraItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Fragment whose videoList, selectedDuration, videoManager and handler this listener reads and
     * writes.
     */
    final ChooseVidFra fragment;
    // join point reported to the item-click-tracking aspect
    private static final JoinPoint.StaticPart onItemClickStaticPart;

    ChooseVidFraItemClickListener(final ChooseVidFra fragment){
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, View view, final int position, final long id) {
        JoinPoint joinPoint = Factory.makeJP(onItemClickStaticPart, this, this, new Object[]{parent, view, Conversions.intObject(position), Conversions.longObject(id)});
        try {
            // The position is used directly as an index into videoList, which relies on that list
            // matching the adapter's order.
            final ViewNewSelectBean bean = fragment.videoList.get(position);
            fragment.selectedDuration = bean.duration;
            // A 5000 ms video stops here with the too-short toast; a 700000 ms video is above
            // 600000 and gets the too-long toast.
            if (fragment.selectedDuration < 6 * 1000) {
                ToastUtils.showResource(fragment.getContext(), R.string.cut_video_too_short, 0);
                return;
            }
            if (fragment.selectedDuration > 600000) {
                ToastUtils.showResource(fragment.getContext(), R.string.cut_video_too_long, 0);
                return;
            }
            // Videos from 6000 to 17000 ms, say 12000, are clipped whole, from 0 to their full
            // length, with no thumbnail step; the return after the try block keeps them from
            // falling through.
            if (fragment.selectedDuration <= 17 * 1000) {
                fragment.showLoadingMessage(R.string.cut_video_clip);
                try {
                    MediaInfoParser mMediaInfoParser = new MediaInfoParser();
                    mMediaInfoParser.initDataSource(bean.path);
                    int mVideoWidth = 0;
                    int mVideoHeight = 0;
                    int mVideoRotateValue = 0;
                    // Width, height and rotation stay 0 when the file has no video track, and 0 >=
                    // 0 then counts as landscape, as does any square frame.
                    if (mMediaInfoParser.hasVideo()) {
                        // get the media info
                        int[] wh = mMediaInfoParser.getVideoSize(mMediaInfoParser.getVideoFormat());
                        mVideoWidth = wh[0];
                        mVideoHeight = wh[1];
                        mVideoRotateValue = mMediaInfoParser.getVideoRotation();
                    }
                    boolean isLandScape = mVideoWidth >= mVideoHeight;
                    BackgroundThread.sleep(100);
                    fragment.videoManager.generateShortVideo(fragment.getContext(), bean.path,
                            mVideoWidth, mVideoHeight, mVideoRotateValue, isLandScape,
                            0, fragment.selectedDuration, new ShortCutVideoManager.ShortCutactionCall() {
                                @Override
                                public final void onResult(boolean success) {
                                    // Shows the clip-error toast whatever the flag, and only while
                                    // the activity is alive; onVideosLoaded also routes here when
                                    // its result is unusable.
                                    if (fragment.isActivityAlive()) {
                                        ToastUtils.showResource(fragment.activity, R.string.cut_video_clip_err, 0);
                                        fragment.dismissLoadingDialog();
                                    }
                                }

                                @Override
                                public final void onVideosLoaded(Object videos) {
                                    BaseMediaHelper.EditVideoInfo editVideoInfo = (BaseMediaHelper.EditVideoInfo) videos;
                                    // The result must be an EditVideoInfo with both a video and an
                                    // audio path, otherwise it is treated as a failure.
                                    if (editVideoInfo == null
                                            || StringUtil.isEmpty(editVideoInfo.mVideoPath)
                                            || StringUtil.isEmpty(editVideoInfo.mAudioPath)) {
                                        onResult(false);
                                        return;
                                    }
                                    fragment.dismissLoadingDialog();
                                    // Integer seconds decide the tracking action: 12000 ms gives
                                    // 12, which is inside 6 to 17, so action 1 is reported; a
                                    // value outside that range would report 3.
                                    boolean good = fragment.selectedDuration / 1000 <= 17
                                            && fragment.selectedDuration / 1000 >= 6;
                                    BaseTracer tracer = new BaseTracerImpl("kewl_video_upload")
                                            .put("duration", fragment.selectedDuration / 1000);
                                    tracer.put("action", good ? 1 : 3);
                                    tracer.report();
                                    // The cast expects the host to be a ShortVideoCutActivity.
                                    if (fragment.isActivityAlive()) {
                                        ((ShortVideoCutActivity) fragment.activity).onVideoClipped(videos);
                                    }
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                    if (fragment.isActivityAlive()) {
                        ToastUtils.showResource(fragment.activity, R.string.cut_video_clip_err, 0);
                        fragment.dismissLoadingDialog();
                    }
                }
                return;
            }
            // Videos from just over 17000 up to 600000 ms take the thumbnail path.
            fragment.showLoadingDialog();
            ShortCutVideoManager shortCutVideoManager = fragment.videoManager;
            Context context = fragment.getContext();
            String videoPath = bean.path;
            long duration = fragment.selectedDuration;
            ShortCutVideoManager.ShortCutactionCall callback = new ShortCutVideoManager.ShortCutactionCall() {
                @Override
                public final void onResult(boolean success) {
                    fragment.dismissLoadingDialog();
                    if (fragment.isActivityAlive()) {
                        ToastUtils.showResource(fragment.activity, R.string.cut_video_err, 0);
                    }
                }

                @Override
                public final void onVideosLoaded(Object videos) {
                    fragment.dismissLoadingDialog();
                    // The handler is taken from the host's cutHandler on first use and kept on the
                    // fragment for later taps.
                    if (fragment.handler == null && fragment.activity != null && fragment.activity instanceof ShortVideoCutActivity) {
                        fragment.handler = ((ShortVideoCutActivity) fragment.activity).cutHandler;
                    }
                    fragment.handler = fragment.handler;
                    Message message = new Message();
                    ShortVideoCutActivity.Info info = new ShortVideoCutActivity.Info();
                    info.path = bean.path;
                    info.height = bean.height;
                    info.width = bean.width;
                    // The callback's argument is treated as the generated thumbnail list and sent
                    // under what 2, together with the bean's path, size and duration.
                    info.thumbnails = (ArrayList) videos;
                    info.duration = bean.duration;
                    message.obj = info;
                    message.what = 2;
                    // This path only takes durations above 17000 ms, so the check passes; for
                    // example, 45000 ms reports action 2 with duration 45.
                    if (bean.duration >= 17 * 1000) {
                        BaseTracer tracer = new BaseTracerImpl("kewl_video_upload")
                                .put("duration", bean.duration / 1000);
                        tracer.put("action", 2);
                        tracer.report();
                    }
                    fragment.handler.sendMessage(message);
                }
            };
            ArrayList<String> screenShots = new ArrayList<>();
            // The GenerateScreenShots instance is built once and stored on the manager, so later
            // taps reuse it.
            if (shortCutVideoManager.screenShots == null) {
                MediaEditHelper mediaEditHelper =
                        new MediaEditHelper(BloodEyeApplication.getAppContext());
                shortCutVideoManager.screenShots = new GenerateScreenShots(mediaEditHelper);
            }
            // The same screenShots list goes to both the generator and the listener, along with
            // the callback above.
            shortCutVideoManager.screenShots.generateScreenShotsPicture(context, -1.0F, 0, videoPath, 80, 80, screenShots,
                    new ShortCutVideoManagerScreenShotListener(shortCutVideoManager, callback, screenShots), 12);
        } finally {
            // This call sits in finally, so the aspect gets the join point on every exit,
            // including the early returns.
            AdapterViewOnItemClickListenerAspectj.aspectOf().onItemClickAOP(joinPoint);
        }
    }

    static {
        Factory factory = new Factory("ChooseVidFra.java", ChooseVidFraItemClickListener.class);
        onItemClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onItemClick", "com.cmcm.cmlive.activity.fragment.ChooseVidFra$2", "android.widget.AdapterView:android.view.View:int:long", "parent:view:position:id", "", "void"), 132);
    }
}
