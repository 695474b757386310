/*
 * Drives the report dialog. It supplies reasons from ReportModel, tracks media the user attaches,
 * starts their uploads, and turns upload and submit outcomes into view updates. addMedia rejects a
 * repeated Uri, records and shows the new item, disables submit, and hands the Uri to
 * LiveReportUtil with the image or video callback. Those callbacks, like start and stop, post to a
 * main-looper Handler and check isViewGone before touching the view. release drops pending posts
 * and empties the media list. Static helpers cover permission requests, touch hit tests, safe
 * string lookup and tracing.
 */
package com.cmcm.user.dialog.report;

import android.app.Activity;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cm.kinfoc.base.DualTracerImpl;
import com.cm.util.PostALGDataUtil;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.util.PermissionUtil;
import com.ralviria.recordlib.service.util.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class ReportPresenter implements ReportContract.Presenter {
    private static final String tag = ReportPresenter.class.getName();
    /**
     * Upload and submit callbacks can arrive on any thread; posting through this handler runs
     * every view update on the main thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    ReportContract.ReportView view;
    ReportModel model;
    /**
     * Read only by the duplicate check in addMedia and emptied by release.
     */
    List<ReportMediaBean> mediaBeans = new ArrayList<ReportMediaBean>();

    ReportPresenter(ReportContract.ReportView view) {
        this.view = view;
        model = new ReportModel();
    }

    public final List<ReportModel.ReasonItem> getReasons(boolean fromCommon) {
        return model.getReasons(fromCommon);
    }

    /**
     * Both branches request the same storage permissions and differ only in request code: 123 for
     * images and 125 otherwise. The activity's result handler can tell them apart by that code. A
     * null activity does nothing.
     */
    public static void requestPermission(Activity activity, boolean isImage) {
        if (activity == null) {
            return;
        }

        if (isImage) {
            PermissionUtil.requestActivityPermissions(
                    activity, PermissionUtil.storagePermissions, 123);
        } else {
            PermissionUtil.requestActivityPermissions(
                    activity, PermissionUtil.storagePermissions, 125);

        }
    }

    /**
     * metaUri and the Uri of every stored bean must be non-null, because both are compared by
     * their toString value. A duplicate shows a toast and returns before the view is changed or
     * any upload starts.
     */
    final void addMedia(ReportMediaBean bean, Uri metaUri) {
        // 先检查重复
        if (mediaBeans.isEmpty()) {
            mediaBeans.add(bean);
        } else {
            for (int i = 0; i < mediaBeans.size(); i++) {
                ReportMediaBean item = mediaBeans.get(i);
                if (item != null && TextUtils.equals(item.getUri().toString(), metaUri.toString())) {
                    // 重复直接返回
                    view.showToast(getStringSafe(R.string.report_file_repeat));
                    return;
                }
            }
            // 文件未选择过，添加并请求服务器
            mediaBeans.add(bean);
        }
        view.addMedia(bean);
        view.setSubmitEnabled(false);
        // 开始上传服务器
        if(bean.mediaType == 11) {
            LiveReportUtil.selectImage(metaUri, imageUploadCallback);
        } else if(bean.mediaType == 12) {
            LiveReportUtil.selectVideo(metaUri, videoUploadCallback);
        }
    }

    /**
     * Success builds a bean with status 1 and type 11, taking both localPath and url from the
     * returned local path. Failure builds status 3 with an error message.
     */
    LiveReportUtil.UploadCallback imageUploadCallback = new LiveReportUtil.UploadCallback() {
        @Override
        public final void onSuccess(final Uri uri, String cdnUrl, final String localPath) {
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isViewGone(ReportPresenter.this)) {
                            return;
                        }
                        ReportMediaBean mediaBean =
                                new ReportMediaBean(uri, 1, 11);
                        mediaBean.localPath = localPath;
                        mediaBean.url = localPath;
                        view.updateMedia(mediaBean, null);
                    }
                });
            }
        }

        @Override
        public final void onFailure(final int errorCode, final Uri sourceUri, final String reason) {
            LogHelper.d("LiveReportUtil", "upload image failed errorCode = " + errorCode
                    + ", sourceUri = " + sourceUri + ", reason = " + reason);
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isViewGone(ReportPresenter.this)) {
                            return;
                        }
                        ReportMediaBean mediaBean =
                                new ReportMediaBean(sourceUri, 3, 11);
                        String msg = ApplicationDelegate.getContext().getString(R.string.report_upload_fail);
                        // Error code 2 replaces the generic failure text with report_image_fail,
                        // formatted with 5. Every other code keeps report_upload_fail.
                        if(errorCode == 2) {
                            msg = ApplicationDelegate.getContext().getString(R.string.report_image_fail, 5);
                        }
                        view.updateMedia(mediaBean, msg);
                    }
                });
            }
        }
    };

    /**
     * Mirrors the image callback with type 12, except that on success url is the returned cdnUrl
     * instead of the local path.
     */
    LiveReportUtil.UploadCallback videoUploadCallback = new LiveReportUtil.UploadCallback() {
        @Override
        public final void onSuccess(final Uri uri, final String cdnUrl, final String localPath) {
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isViewGone(ReportPresenter.this)) {
                            return;
                        }
                        ReportMediaBean mediaBean =
                                new ReportMediaBean(uri, 1, 12);
                        mediaBean.localPath = localPath;
                        mediaBean.url = cdnUrl;
                        view.updateMedia(mediaBean, null);
                    }
                });
            }
        }

        @Override
        public final void onFailure(final int errorCode, final Uri sourceUri, final String reason) {
            LogHelper.d("LiveReportUtil", "upload video failed errorCode = " + errorCode
                    + ", sourceUri = " + sourceUri + ", reason = " + reason);
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isViewGone(ReportPresenter.this)) {
                            return;
                        }
                        ReportMediaBean mediaBean =
                                new ReportMediaBean(sourceUri, 3, 12);
                        String msg = ApplicationDelegate.getContext().getString(R.string.report_upload_fail);
                        // Error code 3 switches to report_video_fail, formatted with 10. Any other
                        // code keeps the generic text.
                        if (errorCode == 3) {
                            msg = ApplicationDelegate.getContext().getString(R.string.report_video_fail, 10);
                        }
                        view.updateMedia(mediaBean, msg);
                    }
                });
            }
        }
    };

    /**
     * Sends the chosen reason's order, not its reasonCode, with the video id. It sends only when
     * isFromAlg() or isAlgFeed is true. A null info or null reasonItem sends nothing.
     */
    public static void postAlgData(VideoDataInfo info, ReportModel.ReasonItem reasonItem) {
        if (info == null) {
            return;
        }
        if ((info.isFromAlg() || info.isAlgFeed) && reasonItem != null) {
            new PostALGDataUtil().postReportReason(info.videoId, reasonItem.order);
        }
    }

    /**
     * Only an EditText can return true. The rectangle comes from the view's window location plus
     * its size. Rect.contains excludes the right and bottom edges, so for a view at (10, 20) sized
     * 100 by 40, the touch (110, 30) counts as outside.
     */
    public static boolean isOutsideEditText(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            Rect rect = new Rect(left, top, right, bottom);
            if (!rect.contains((int) event.getX(), (int) event.getY())) {
                // 点击位置不在输入框内
                return true;
            }
        }
        return false;
    }

    /**
     * True as soon as any entry has status 2. Entries must be non-null, because each one's status
     * is read directly.
     */
    public static boolean hasImage(List<ReportMediaBean> data) {
        if (data == null || data.size() == 0) {
            return false;
        }
        for (int i = 0; i < data.size(); i++) {
            ReportMediaBean bean = data.get(i);
            if (bean.status == 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any exception from the lookup is logged and yields an empty string instead of propagating.
     */
    public static String getStringSafe(int id) {
        String text = "";
        try {
            return ApplicationDelegate.getContext().getString(id);
        } catch (Exception e) {
            LogHelper.d(tag, e.toString());
        }
        return text;
    }

    /**
     * The tag parameter is the kid value and shadows the class's log tag. The event goes to both
     * primary and secondary tracers, with result widened to short and the current account id
     * added.
     */
    public static void traceReportResult(int tag, int uplivePage, byte result, String buserId) {
        BaseTracer kreport = new DualTracerImpl("kewl_report_sh").enablePrimary(true).enableSecondary(true);
        kreport.putInt("kid", tag);
        kreport.putInt("act", uplivePage);
        kreport.putShort("result", (short) result)
                .putString("userid2", AccountManager.getInstance().getAccountId())
                .putString("buserid2", buserId).report();
    }

    /**
     * Single-target tracer that records only kid and Click.
     */
    public static void traceReportClick(int tag, int click) {
        BaseTracer kreport = new BaseTracerImpl("kewl_report_cl");
        kreport.putInt("kid", tag);
        kreport.putInt("Click", click);
        kreport.report();
    }

    @Override
    public final void start() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isViewGone(ReportPresenter.this)) {
                        return;
                    }
                    view.setLoading(false);
                    view.onReportSuccess();
                }
            });
        }
    }

    @Override
    public final void stop() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isViewGone(ReportPresenter.this)) {
                        return;
                    }
                    view.setLoading(false);
                    view.onReportFailed();
                }
            });
        }
    }

    /**
     * Removes every pending post, so queued view updates never run. Uploads already handed off may
     * still call back later; those posts are then guarded only by isViewGone.
     */
    public final void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (mediaBeans != null) {
            mediaBeans.clear();
        }
    }

    /**
     * A null view counts as gone. A ReportAndAppealDialog counts as gone when it is detached, not
     * added, or its activity is not alive. Any other non-null view is treated as present.
     */
    static boolean isViewGone(ReportPresenter presenter) {
        if (presenter.view == null) {
            return true;
        }
        if (presenter.view instanceof ReportAndAppealDialog) {
            ReportAndAppealDialog dialog = (ReportAndAppealDialog) presenter.view;
            return dialog.isDetached() || !dialog.isAdded() || !dialog.isActivityAlive();
        }
        return false;
    }
}
