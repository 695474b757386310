package com.cmcm.cmlive.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cm.util.PostALGDataUtil;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.live.utils.Commons;

/**
 * A screen with a video list whose shown items are reported to the recommender: one second after
 * the list comes to rest the page collects what it shows, and what was collected is sent when the
 * list moves again or the page stops. The page names itself (pageName) for the report.
 * <p>
 * The pages name their hooks variously; each is called here: the collecting hooks (collectShowData,
 * reportAlgData, reportData, reportPostAlgData, reportVisibleItems) and the naming hooks
 * (initPageName, getPageName, setPageName, setReportTag).
 */
public class PostALGBaseActivity extends BaseActivity {
    private static final int MSG_REPORT = 1049650;
    private static final long REPORT_DELAY = 1000L;

    public final PostALGDataUtil dataUtil = new PostALGDataUtil();
    public final PostALGDataUtil algDataUtil = dataUtil;
    public final PostALGDataUtil algReporter = dataUtil;
    public String pageName = "";
    public String reportTag = "";
    /** The entrance the page was opened from (the intent's page-from byte). */
    public int enterFrom;
    public int sourceType;
    public int pageSource;

    private final Handler reportHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_REPORT && !isFinishing()) {
                collect();
            }
        }
    };

    public static Intent genIntent(Context context, Class<? extends BaseActivity> cls, byte pageFrom) {
        return createIntent(context, cls, pageFrom);
    }

    @Override
    protected boolean readPageFromIntent() {
        boolean read = super.readPageFromIntent();
        enterFrom = pageFrom;
        sourceType = pageFrom;
        pageSource = pageFrom;
        return read;
    }

    /** Called once the page's content view is set: reads where it was opened from, and its name. */
    public void onContentViewSet() {
        readPageFromIntent();
        initPageName();
        getPageName();
        setPageName();
        setReportTag();
        if (pageName == null || pageName.isEmpty()) {
            pageName = reportTag;
        }
    }

    public void initBaseView() {
        onContentViewSet();
    }

    public void initBaseViews() {
        onContentViewSet();
    }

    public boolean isNetworkConnected() {
        return Commons.isNetworkAvailable();
    }

    /** The list came to rest (collect what it shows a second later) or moves (send what was collected). */
    public void setListIdle(boolean idle) {
        reportHandler.removeMessages(MSG_REPORT);
        if (idle) {
            reportHandler.sendEmptyMessageDelayed(MSG_REPORT, REPORT_DELAY);
        } else {
            flushReport();
        }
    }

    private void collect() {
        collectShowData(dataUtil);
        reportAlgData(dataUtil);
        reportData(dataUtil);
        reportPostAlgData(dataUtil);
        reportVisibleItems(dataUtil);
    }

    private void flushReport() {
        dataUtil.report(pageName == null ? "" : pageName);
    }

    @Override
    public void onResume() {
        super.onResume();
        setListIdle(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        reportHandler.removeMessages(MSG_REPORT);
        flushReport();
    }

    @Override
    public void onDestroy() {
        reportHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // ---- hooks ----

    public void collectShowData(PostALGDataUtil util) {
    }

    public void reportAlgData(PostALGDataUtil util) {
    }

    public void reportData(PostALGDataUtil util) {
    }

    public void reportPostAlgData(PostALGDataUtil util) {
    }

    public void reportVisibleItems(PostALGDataUtil util) {
    }

    public void initPageName() {
    }

    public void getPageName() {
    }

    public void setPageName() {
    }

    public void setReportTag() {
    }
}
