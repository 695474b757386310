/*
 * Turns live-stream events into tracer reports: result codes, disconnects, stream starts,
 * heartbeat failures and camera status. reportSourceCode sends result codes to kewl_80007, either
 * at once with placeholder speed values or after a NetSpeedProbe whose outcome is included.
 * reportWithSource, reportByType and reportDisconnectWithDefaults all end in reportLiveDisconnect,
 * which logs every field and then reports lm_live_disconnect only for a non-empty vid. Methods
 * that probe first report only from the probe callback, so their report goes out after the probe
 * finishes rather than when the method returns.
 */
package com.cmcm.cmlive.activity.fragment;

import android.text.TextUtils;

import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cm.kinfoc.base.DualTracerImpl;
import com.cmcm.user.account.AccountManager;
import com.cmcm.util.NetSpeedProbe;
import com.ralviria.recordlib.service.util.LogHelper;

public class LiveResultStat {

    // Maps a live result code to a kewl_80007 report source; some codes also probe the network first
    public static void reportSourceCode(int returnCode, String liveId) {
        // For example, code 1 reports source 4 at once. Code 6 probes and reports source 3 with
        // parsed_dns 1, and code 5 does the same with parsed_dns 0. Codes 4, 8 to 11 and any code
        // not listed fall to the default.
        switch (returnCode) {
            case 0:
                reportDefaultSpeed(0, liveId);
                break;
            case 1:
                reportDefaultSpeed(4, liveId);
                break;
            case 2:
                reportNetSpeedProbe(2, liveId, 1);
                break;
            case 3:
                reportDefaultSpeed(5, liveId);
                break;
            case 5:
                reportNetSpeedProbe(3, liveId, 0);
                break;
            case 6:
                reportNetSpeedProbe(3, liveId, 1);
                break;
            case 7:
                reportDefaultSpeed(1, liveId);
                break;
            case 12:
                reportDefaultSpeed(9, liveId);
                break;
            case 13:
                reportNetSpeedProbe(10, liveId, 1);
                break;
            case 14:
                reportDefaultSpeed(11, liveId);
                break;
            default:
                // An unlisted code is shifted by 100, so code 4 reports source 104 and code -1
                // reports 99.
                reportDefaultSpeed(100 + returnCode, liveId);
                break;
        }
    }

    /**
     * Fixes sdkType 0, mainCode 1, subCode 0 and exitFlag 4, and passes role, serverCode,
     * videoStatus, reason and playMode through.
     */
    public static void reportWithSource(String vid, int liveTime, int videoType, int serverCode,
                                        int videoStatus, String reason, int playMode, int role) {
        reportDisconnectWithDefaults(role, vid, liveTime, videoType, 0, 1, 0, serverCode, videoStatus,
                reason, playMode, 4);
    }

    /**
     * The type selects a mainCode/subCode pair, for example type 1 gives 2/2 and type 15 gives
     * 4/1. Every branch uses role 0, zero probe and status fields and exitflag 4. Types 5 and 6
     * probe first and report 3/3 with dnsParsed 2 or 1. Type 12 and any unlisted type send
     * nothing.
     */
    public static void reportByType(String vid, int liveTime, int videoType, int sdkType, int type, int serverCode,
                                    String reason) {
        switch (type) {
            case 0:
                reportLiveDisconnect(0, vid, liveTime, videoType, sdkType, 1, 0, serverCode, reason, 0, 0, 0, 0, 0, 4);
                break;
            case 1:
                reportLiveDisconnect(0, vid, liveTime, videoType, sdkType, 2, 2, serverCode, reason, 0, 0, 0, 0, 0, 4);
                break;
            case 2:
                reportLiveDisconnect(0, vid, liveTime, videoType, sdkType, 2, 4, serverCode, reason, 0, 0, 0, 0, 0, 4);
                break;
            case 3:
                reportLiveDisconnect(0, vid, liveTime, videoType, sdkType, 2, 3, serverCode, reason, 0, 0, 0, 0, 0, 4);
                break;
            case 4:
                reportLiveDisconnect(0, vid, liveTime, videoType, sdkType, 3, 1, serverCode, reason, 0, 0, 0, 0, 0, 4);
                break;
            case 5:
                reportSpeedProbe(vid, liveTime, videoType, sdkType, serverCode, reason, 2);
                break;
            case 6:
                reportSpeedProbe(vid, liveTime, videoType, sdkType, serverCode, reason, 1);
                break;
            case 7:
                reportLiveDisconnect(0, vid, liveTime, videoType, sdkType, 3, 5, serverCode, reason, 0, 0, 0, 0, 0, 4);
                break;
            case 8:
                reportLiveDisconnect(0, vid, liveTime, videoType, sdkType, 3, 7, serverCode, reason, 0, 0, 0, 0, 0, 4);
                break;
            case 9:
                reportLiveDisconnect(0, vid, liveTime, videoType, sdkType, 3, 6, serverCode, reason, 0, 0, 0, 0, 0, 4);
                break;
            case 10:
                reportLiveDisconnect(0, vid, liveTime, videoType, sdkType, 3, 8, serverCode, reason, 0, 0, 0, 0, 0, 4);
                break;
            case 11:
                reportLiveDisconnect(0, vid, liveTime, videoType, sdkType, 3, 9, serverCode, reason, 0, 0, 0, 0, 0, 4);
                break;
            case 13:
                reportLiveDisconnect(0, vid, liveTime, videoType, sdkType, 3, 2, serverCode, reason, 0, 0, 0, 0, 0, 4);
                break;
            case 14:
                reportLiveDisconnect(0, vid, liveTime, videoType, sdkType, 3, 10, serverCode, reason, 0, 0, 0, 0, 0, 4);
                break;
            case 15:
                reportLiveDisconnect(0, vid, liveTime, videoType, sdkType, 4, 1, serverCode, reason, 0, 0, 0, 0, 0, 4);
                break;
            default:
                break;
        }
    }

    /**
     * Reports cgoogle "1" when the probe succeeds and "2" when it fails, together with the probe
     * time, an empty pinggoogle and the given parsed_dns.
     */
    private static void reportNetSpeedProbe(final int source, final String id, final int dns) {
        NetSpeedProbe probe = new NetSpeedProbe();
        probe.startProbe(new NetSpeedProbe.INetSpeedCallback() {
            @Override
            public void onProbeResult(boolean success, long time) {
                BaseTracer tracer = new BaseTracerImpl("kewl_80007");
                tracer.putInt("source", source);
                BaseTracer tracer1 = tracer.putString("cgoogle", success ? "1" : "2")
                        .putLong("tgoogle", time)
                        .putString("pinggoogle", "")
                        .putString("vid", id);
                tracer1.putInt("parsed_dns", dns);
                tracer1.report();
            }
        });
    }

    /**
     * cgoogle "0" marks a report made without a probe. tgoogle is written as the string "0" here,
     * while the probe path writes a long, and parsed_dns is always 1.
     */
    private static void reportDefaultSpeed(final int source, final String id) {
        BaseTracer tracer = new BaseTracerImpl("kewl_80007");
        tracer.putInt("source", source);
        BaseTracer tracer1 = tracer.putString("cgoogle", "0")
                .putString("tgoogle", "0")
                .putString("pinggoogle", "")
                .putString("vid", id);
        tracer1.putInt("parsed_dns", 1);
        tracer1.report();
    }

    /**
     * Maps the probe outcome to net_connect_result 1 or 2 and narrows the long probe time to int
     * before the disconnect report.
     */
    private static void reportSpeedProbe(final String vid, final int liveTime, final int videoType, final int sdkType, final int serverCode,
                                         final String reason, final int dnsParsed) {
        NetSpeedProbe probe = new NetSpeedProbe();
        probe.startProbe(new NetSpeedProbe.INetSpeedCallback() {
            @Override
            public void onProbeResult(boolean success, long time) {
                reportLiveDisconnect(0, vid, liveTime, videoType, sdkType, 3, 3, serverCode,
                        reason, dnsParsed, success ? 1 : 2, (int) time, 0, 0, 4);
            }
        });
    }

    /**
     * Zeroes the DNS and network-probe fields and passes everything else through to
     * reportLiveDisconnect.
     */
    public static void reportDisconnectWithDefaults(int role, final String vid, final int liveTime, final int videoType, final int sdkType,
                                                    final int mainCode, final int subCode, final int serverCode, final int videoStatus,
                                                    final String reason, final int playMode, final int exitFlag) {
        reportLiveDisconnect(role, vid, liveTime, videoType, sdkType, mainCode, subCode, serverCode,
                reason, 0, 0, 0, videoStatus, playMode, exitFlag);
    }

    /**
     * Logs every value before the vid check, so an event is still logged when it is not reported.
     * video_mode is sent as play_mode, report_source is always 0, and area and country_code are
     * read from the current account.
     */
    static void reportLiveDisconnect(int role, String vid, int live_time, int video_type, int sdk_type, int main_code, int sub_code,
                                     int server_code, String reason, int dns_parsed, int net_connect_result, int net_connect_time,
                                     int video_status, int video_mode, int exitflag) {
        LogHelper.d("lm_live_disconnect", "role : " + role + ", vid : " + vid + ", live_time : " + live_time
                + ", video_type : " + video_type + ", sdk_type : " + sdk_type + ", main_code : " + main_code
                + ", sub_code : " + sub_code + ", server_code : " + server_code + ", reason : " + reason
                + ", dns_parsed : " + dns_parsed + ", google_connect_result : " + net_connect_result
                + ", google_connect_time : " + net_connect_time + ", video_status : " + video_status + ", exitflag : " + exitflag);
        // A null or empty vid ends the call after the log line, with no report.
        if (TextUtils.isEmpty(vid)) {
            return;
        }

        BaseTracer tracer = DualTracerImpl.create("lm_live_disconnect");
        tracer.putInt("role", role);
        BaseTracer tracer1 = tracer.putString("vid", vid);
        tracer1.putInt("live_time", live_time);
        tracer1.putInt("video_type", video_type);
        tracer1.putInt("sdk_type", sdk_type);
        tracer1.putInt("main_code", main_code);
        tracer1.putInt("sub_code", sub_code);
        tracer1.putInt("server_code", server_code);
        BaseTracer tracer2 = tracer1.putString("reason", reason);
        tracer2.putInt("dns_parsed", dns_parsed);
        tracer2.putInt("google_connect_result", net_connect_result);
        tracer2.putInt("google_connect_time", net_connect_time);
        tracer2.putInt("report_source", 0);
        tracer2.putInt("video_status", video_status);
        tracer2.putInt("play_mode", video_mode);
        BaseTracer tracer3 = tracer2.putString("mobile_os", "android")
                .putString("area", AccountManager.getInstance().getCurrentInfo().getArea())
                .putString("country_code", AccountManager.getInstance().getCurrentInfo().countryCode);
        tracer3.putInt("exitflag", exitflag);
        tracer3.report();
    }

    /**
     * Uses the same rule as the disconnect report: it logs first and skips the lm_start_live
     * report when vid is null or empty.
     */
    public static void reportLiveStart(final int role, final String vid, final int videoType, final int sdkType) {
        LogHelper.d("lm_start_live", "role : " + role + ", vid : " + vid
                + ", video_type : " + videoType + ", sdk_type : " + sdkType);
        if (TextUtils.isEmpty(vid)) {
            return;
        }

        BaseTracer tracer = DualTracerImpl.create("lm_start_live");
        tracer.putInt("role", role);
        BaseTracer tracer1 = tracer.putString("vid", vid);
        tracer1.putInt("video_type", videoType);
        tracer1.putInt("sdk_type", sdkType);
        tracer1.report();
    }

    /**
     * Runs a network probe first, then logs and reports lm_hb_fail from the callback.
     * google_connect_result is 1 on success and 2 on failure, and the long probe time is narrowed
     * to int.
     */
    public static void reportHeartbeatFail(final String vid, final int videoType,
                                           final int sdkType, final int code,
                                           final String msg) {
        NetSpeedProbe probe = new NetSpeedProbe();
        probe.startProbe(new NetSpeedProbe.INetSpeedCallback() {
            @Override
            public void onProbeResult(boolean success, long time) {
                LogHelper.d("lm_hb_fail", "vid : " + vid + ", video_type : " + videoType
                        + ", sdk_type : " + sdkType + ", error_code : " + code + ", error_msg : " + msg
                        + ", google_connect_result : " + (success ? 1: 2) + ", google_connect_time : " + (int) time);

                BaseTracer tracer = DualTracerImpl.create("lm_hb_fail").putString("vid", vid);
                tracer.putInt("video_type", videoType);
                tracer.putInt("sdk_type", sdkType);
                tracer.putInt("error_code", code);
                BaseTracer tracer1 = tracer.putString("error_msg", msg);
                tracer1.putInt("google_connect_result", !success ? 2 : 1);
                tracer1.putInt("google_connect_time", (int) time);
                tracer1.report();
            }
        });
    }

    /**
     * Has no empty-vid check, unlike the other reports, so it reports for any vid. role 0 and
     * camera_status 1 are fixed in both the log and the report.
     */
    public static void reportCameraStatus(final String vid, final int liveTime, final int videoType, final int sdkType) {
        LogHelper.d("lm_camera_status", "role : " + 0 + ", vid : " + vid + ", live_time : " + liveTime
                + ", video_type : " + videoType + ", sdk_type : " + sdkType + ", camera_status : " + 1);

        BaseTracer tracer = DualTracerImpl.create("lm_camera_status");
        tracer.putInt("role", 0);
        BaseTracer tracer1 = tracer.putString("vid", vid);
        tracer1.putInt("live_time", liveTime);
        tracer1.putInt("video_type", videoType);
        tracer1.putInt("sdk_type", sdkType);
        tracer1.putInt("camera_status", 1);
        tracer1.report();
    }

}
