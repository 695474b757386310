/*
 * Sends analytics and diagnostic reports for live rooms. Most methods fill a named tracer field by
 * field, add the current account id and call report(). The two message reports instead send an
 * HTTP request, and only when both the global report switch and the "rongyun_msg_report" cloud
 * flag are on. Several public methods are plain aliases that forward their arguments unchanged.
 * The int constants name the values callers pass as page types, steps, results and reasons.
 */
package com.torrovex.cmvideo.chat.util;

import com.cm.common.http.HttpManager;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.ServiceConfigManager;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cm.kinfoc.base.DualTracerImpl;
import com.cmcm.game.pkgame.net.ReportMessage;
import com.cmcm.live.utils.CommonConflict;
import com.cmcm.user.account.AccountManager;
import com.torrovex.cmvideo.chat.messagestream.ReportHashMapMessage;
import com.calvatra.immsgmodel.BaseContent;

import java.util.List;
import java.util.Map;

public class LiveCommonReport {
    public static int reportType11 = 11;
    public static int reportType12 = 12;
    public static int reportType10 = 10;

    public static int reportType100 = 100;
    public static int reportType200 = 200;
    public static int reportType300 = 300;
    public static int reportType400 = 400;
    public static int reportType500 = 500;
    public static int reportType600 = 600;

    public static int reportType1 = 1;
    public static int reportType0;
    public static int reportType2 = 2;

    public static int reportType13 = 13;
    public static int reportType14 = 14;

    public static int reportType15 = 15;

    public static int reportType16 = 16;

    public static int reportType18 = 18;
    public static int reportType19 = 19;
    public static int reportType20 = 20;

    /** The steps of starting a live (k_tstep of lm_startup_live), in their order. */
    public static final int STAGE_CLICK = 1;
    public static final int STAGE_PASS = 2;
    public static final int STAGE_FAIL = 3;
    public static final int STAGE_CLICK_START = 4;
    public static final int STAGE_START_LIVE = 5;
    public static final int STAGE_STREAM = 6;
    public static final int STAGE_PUSH = 7;

    /** What a step ended with (errorcode of lm_startup_live). */
    public static final int RESULT_NORMAL = 0;
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_BAD_WORDS = 2;
    public static final int RESULT_STREAM_FAIL = 3;
    public static final int RESULT_PUSH_FAIL = 4;

    /** Why the start click passed or failed its checks (errorcode of lm_startup_live). */
    public static final int REASON_NONE = 0;
    /**
     * These share the errorcode field with the RESULT_ values and overlap numerically; for
     * example, 1 is both RESULT_SUCCESS and REASON_NO_PERMISSION.
     */
    public static final int REASON_NO_PERMISSION = 1;
    public static final int REASON_NO_NETWORK = 2;
    public static final int REASON_MODE_CHECK = 3;
    public static final int REASON_AUDIO_ERROR = 4;
    public static final int REASON_NO_COVER = 5;


    /**
     * username:kewl_live_click_show_reportsingle
     */
    public static void reportSingleClick(int pagetype,int action,String liveid1,int clicktype) {
        // Built with DualTracerImpl.newTracer, whereas page shows and room quality use a plain
        // BaseTracerImpl.
        BaseTracer tracer = DualTracerImpl.newTracer("kewl_live_click_show_reportsingle");
        tracer.putInt("pagetype", pagetype);
        tracer.putInt("action", action);
        tracer.putInt("clicktype", clicktype);
        // The account id is read at report time, so it names whoever is signed in when the call
        // runs; putString returns the tracer, which lets the string fields be chained before
        // report().
        tracer.putString("userid2", AccountManager.getInstance().getAccountId()).putString("liveid2", liveid1).report();
    }

    /**
     * Alias that forwards unchanged to reportSingleClick.
     */
    public static void report(int pagetype, int action, String liveid1, int clicktype) {
        reportSingleClick(pagetype, action, liveid1, clicktype);
    }

    /**
     * username:kewl_live_click_show_reportmultile
     */
    public static void reportMultiClick(String liveid1,String extra){
        BaseTracer tracer = DualTracerImpl.newTracer("kewl_live_click_show_reportmultile");
        // Multi-click reports always use pagetype 1 and action 0; only extra and the live id vary.
        tracer.putInt("pagetype", 1);
        tracer.putInt("action", 0);
        tracer.putString("extra", extra).putString("userid2", AccountManager.getInstance().getAccountId()).putString("liveid2", liveid1).report();
    }

    /**
     * page_show
     * @param pageType
     * @param source
     */
    public static void reportPageShow(int pageType, int source) {
        BaseTracer watchlive = new BaseTracerImpl("kewl_page_show");
        watchlive.putInt("pagetype", pageType);
        watchlive.putInt("source", source);
        watchlive.putString("userid2", AccountManager.getInstance().getAccountId()).report();
    }

    /**
     * Alias that forwards unchanged to reportPageShow.
     */
    public static void reportPage(int pageType, int source) {
        reportPageShow(pageType, source);
    }

    /**
     * username:kewl_mliveroom_quality
     */
    public static void reportRoomQuality(int start_time, int end_time, int bytes, String liveid1,
            String userid, int roomType, int sdkType) {
        // The two times go in as strings, while their difference goes in as an int.
        BaseTracer quaLityTracer =
                new BaseTracerImpl("kewl_mliveroom_quality").putString("start_time", String
                        .valueOf(start_time)).putString("end_time", String.valueOf(end_time));
        // A negative span is clamped, so start 120 and end 100 report duration 0 rather than -20.
        int duration = end_time - start_time;
        quaLityTracer.putInt("duration", duration < 0 ? 0 : duration);
        quaLityTracer.putInt("total_recvsize", bytes);
        // userid1 is the signed-in account and userid2 the user id the caller passes.
        BaseTracer roomTracer = quaLityTracer.putString("liveid2", liveid1).putString("userid1", AccountManager.getInstance().getAccountId())
                .putString("userid2", userid);
        roomTracer.putInt("room_type", roomType);
        roomTracer.putInt("sdk_type", sdkType);
        roomTracer.report();
    }

    /**
     * Alias that forwards unchanged to reportRoomQuality.
     */
    public static void reportQuality(int start_time, int end_time, int bytes, String liveid1, String userid,
                                     int roomType, int sdkType) {
        reportRoomQuality(start_time, end_time, bytes, liveid1, userid, roomType, sdkType);
    }

    public static void reportRongyunMessage(BaseContent msg) {
        // The global switch is checked first, so with it off no config lookup or request happens.
        if (!CommonConflict.reportEnabled) {
            return;
        }

        // A null message is skipped; the cloud flag defaults to false, so the request is sent only
        // when the config turns it on.
        if (msg != null && ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).
                getBoolean("rongyun_msg_report", false)) {
            ReportMessage web_request = new ReportMessage(msg);
            HttpManager.getInstance().sendRequest(web_request);
        }
    }

    public static void reportHashMapMessage(List<Map.Entry<String, Integer>> errors) {
        if (!CommonConflict.reportEnabled) {
            return;
        }

        // Same two gates as reportRongyunMessage; the error list is handed to the request as
        // given.
        if (ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).
                getBoolean("rongyun_msg_report", false)) {
            ReportHashMapMessage web_request = new ReportHashMapMessage(errors);
            HttpManager.getInstance().sendRequest(web_request);
        }
    }

    /**
     * [usernameprod:lm_startup_live]
     * [features:vid,vtype,k_tstep,errorcode,errormsg,istcline]
     * @param vid
     * @param vtype
     * @param k_tstep
     * @param errorcode
     * @param errormsg
     * @param istcline
     */
    public static void reportStartupLive(String vid, int vtype, int k_tstep, int errorcode,
            String errormsg, int istcline){
        // String.valueOf turns a null vid or errormsg into the text "null" rather than leaving the
        // field out.
        BaseTracer tracer = DualTracerImpl.newDualTracer("lm_startup_live").putString("vid", String.valueOf(vid));
        tracer.putInt("vtype", vtype);
        tracer.putInt("k_tstep", k_tstep);
        tracer.putInt("errorcode", errorcode);
        BaseTracer errorTracer = tracer.putString("errormsg", String.valueOf(errormsg));
        errorTracer.putInt("istcline", istcline);
        errorTracer.report();
    }

    /** The start click's checks, reported as steps of starting a live. */
    public static void reportStartClick(String vid, int vtype, int k_tstep, int reason, String errormsg, int istcline) {
        // The reason code is sent in the errorcode field, the same slot reportStartupLive uses for
        // results.
        reportStartupLive(vid, vtype, k_tstep, reason, errormsg, istcline);
    }
}
