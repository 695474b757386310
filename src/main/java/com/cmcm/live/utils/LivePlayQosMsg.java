/*
 * Collects playback quality samples from a player-stats object and turns the change between two
 * consecutive samples into a compressed POST body for a quality-reporting endpoint. A caller runs
 * prepareReport on each tick. It swaps two QosStats buffers, refreshes the current one through
 * collectStats and, when the interval is valid, builds the body. The body is JSON, deflated,
 * Base64-encoded and URL-encoded into "data=…", and dataReady is set. statsTime and
 * getReportInterval then describe the interval just built. The attached listener passes each
 * request outcome and its timing to the app-wide HTTP stat reporter.
 */
package com.cmcm.live.utils;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.cm.common.http.HttpMsg;
import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.http.check.HostDefine;
import com.cmcm.kewlplayer.KewlPlayerVideoPlayStats;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.zip.Deflater;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LivePlayQosMsg extends HttpMsg {

    private static final String SERVER_URL = "https://quality-pull.example";
    private static final String REP_URL_PATH = "/media_pull_quality_data/";

    private String version;
    private String userId;
    private String videoId;
    private KewlPlayerVideoPlayStats playStats;
    private String playUrl;
    private String serverIp;

    public long statsTime;

    public LivePlayQosMsg(String version, String userId, String videoId,
                          String playUrl, String serverIp,
                          final KewlPlayerVideoPlayStats playStats) {
        super(HostDefine.resolveHost(SERVER_URL) + REP_URL_PATH);
        this.version = version;
        this.userId = userId;
        this.videoId = videoId;
        this.playStats = playStats;
        String url = HostDefine.resolveHost(SERVER_URL) +
                REP_URL_PATH;
        this.setUrl(url);
        this.setMethod(Method.POST);
        // Instance field initializers run before this body, so listener is already assigned here.
        this.setListener(listener);
        this.setReqTextData("");
        this.playUrl = playUrl;
        this.serverIp = serverIp;
    }

    /**
     * Cleared at the start of every prepareReport and set only when buildReport produced a
     * non-empty body; getReportInterval returns 0 while it is false.
     */
    public boolean dataReady = false;

    public void prepareReport() {

        dataReady = false;

        // The buffers swap roles instead of being copied. previous now holds the last sample, and
        // the older object becomes current, which collectStats then overwrites.
        QosStats tmp = previousStats;
        previousStats = currentStats;
        currentStats = tmp;

        collectStats();

        // 如果是最后一次 或者满足发送条件
        if (null == playStats
                || (currentStats.sampleTime > previousStats.sampleTime
                && previousStats.sampleTime > 0)) {
            // Example: on the first call previous.sampleTime is 0, so nothing is built. With
            // samples at 10000 and 15000, the second call builds a report with statsTime 15000,
            // and getReportInterval returns 5000.
            statsTime = currentStats.sampleTime;
            buildReport();
        }
    }

    /**
     * Player counters at one sample; buildReportJson sends most fields as current minus previous.
     */
    static final class QosStats {
        public long dnsTime;
        public long connectTime;
        public long firstFrameTime;
        public long delayTime;
        public long frameNum;
        public long blockCount;
        public long blockTime;
        public long videoRp;
        public long videoRs;
        public long audioRp;
        public long audioRs;
        public long sampleTime;
        public boolean wasBlocked;
        public long playStartTime;
        public long videoCache;
        public long audioCache;

        private QosStats(){

        }
    }

    private QosStats currentStats = new QosStats();
    private QosStats previousStats = new QosStats();


    private void collectStats() {

        // Without player stats only the timestamp advances; prepareReport then builds a report
        // without checking the interval.
        if (playStats == null) {
            currentStats.sampleTime = SystemClock.elapsedRealtime();
            return;
        }

        // Counters are refreshed only once playback has a start time; before that the current
        // buffer keeps the values it held two samples ago.
        boolean started = playStats.startTime > 0;

        // update statistics
        if (started) {
            // DNS time runs from DNS start to connect start, connect time from connect start to
            // connect end, and first-frame time from play start.
            currentStats.dnsTime = playStats.connectStartTime - playStats.dnsStartTime;
            currentStats.connectTime = playStats.connectEndTime - playStats.connectStartTime;
            currentStats.firstFrameTime = playStats.firstFrameTime - playStats.startTime;
            currentStats.delayTime = (long) playStats.delay;
            currentStats.frameNum = playStats.frameCount;
            currentStats.blockCount = playStats.blockCount;
            currentStats.blockTime = playStats.getBlockTime();
            currentStats.videoRp = playStats.videoReadPackets;
            currentStats.videoRs = playStats.videoReadSize;
            currentStats.audioRp = playStats.audioReadPackets;
            currentStats.audioRs = playStats.audioReadSize;
            currentStats.wasBlocked = playStats.isBlocking();
            currentStats.playStartTime = playStats.startTime;
            currentStats.videoCache = playStats.getVideoCache();
            currentStats.audioCache = playStats.audioCache;
        }
        // use milliseconds
        if (currentStats.firstFrameTime > 0) {
            // sampleTime advances only once a first-frame time is positive. Until then both
            // buffers keep sampleTime 0 from construction, and prepareReport builds nothing.
            currentStats.sampleTime = SystemClock.elapsedRealtime();
        }

    }

    private String buildReportJson() {
        String jsonStr = null;
        try {
            JSONObject root = new JSONObject();

            JSONObject subItems = new JSONObject();

            if (currentStats != null) {
                JSONArray items = new JSONArray();
                subItems.put("dnstime", currentStats.dnsTime);
                subItems.put("connectime", currentStats.connectTime);
                subItems.put("fstime", currentStats.firstFrameTime);
                // delay = (current delay * current frames - prev delay *
                // prev frames) / delta frames
                long frames = currentStats.frameNum - previousStats.frameNum;
                // Frame-weighted average delay over the interval. Example: 100 frames at delay 200
                // before and 150 frames at 300 now gives (150*300 - 100*200) / 50 = 25000 / 50 =
                // 500.
                long delayTime = currentStats.frameNum * currentStats.delayTime - previousStats.frameNum
                        * previousStats.delayTime;
                // With no new frames, or a non-positive weighted sum, the current delay is sent as
                // it is.
                long avgDelay = (frames > 0 && delayTime > 0) ? (delayTime / frames)
                        : currentStats.delayTime;
                subItems.put("delaytime", avgDelay);
                // Packet and byte counts are sent as increases since the previous sample, while
                // the s-prefixed block keys below carry running totals.
                subItems.put("vrp", currentStats.videoRp - previousStats.videoRp);
                subItems.put("arp", currentStats.audioRp - previousStats.audioRp);
                subItems.put("vrs", currentStats.videoRs - previousStats.videoRs);
                subItems.put("ars", currentStats.audioRs - previousStats.audioRs);
                subItems.put("blocktime", currentStats.blockTime - previousStats.blockTime);
                // A stall still in progress at the previous sample adds one. Example: 5 blocks
                // now, 4 before, and previous blocking gives 2.
                subItems.put("blockcnt", currentStats.blockCount - previousStats.blockCount
                        + (previousStats.wasBlocked ? 1 : 0));
                subItems.put("sblocktime", currentStats.blockTime);
                subItems.put("sblockcnt", currentStats.blockCount);
                // Time from play start to this sample, clamped so it is never negative.
                subItems.put("t", Math.max(currentStats.sampleTime - currentStats.playStartTime, 0L));
                subItems.put("vcache", currentStats.videoCache);
                subItems.put("acache", currentStats.audioCache);

                items.put(subItems);
                root.put("stat", items);
            }

            root.put("ver", version);
            root.put("os", "android");
            root.put("uid", userId);
            root.put("vid", videoId);
            if (!TextUtils.isEmpty(playUrl)) {
                root.put("playurl", playUrl);
            }
            if (!TextUtils.isEmpty(serverIp)) {
                root.put("serverip", serverIp);
            }

            jsonStr = root.toString();

        } catch (JSONException e) {
        }

        return jsonStr;
    }

    private void buildReport() {
        String reqStr = null;
        String report = buildReportJson();
        if (!TextUtils.isEmpty(report)) {
            // 对上报的数据进行压缩
            try {
                byte[] compressedData = deflate(report);
                // Base64.DEFAULT inserts line breaks; URL-encoding then escapes them along with +,
                // / and = so the value fits a form body.
                String base64str = Base64.encodeToString(compressedData,
                        Base64.DEFAULT);
                String encodedParams = URLEncoder.encode(base64str, "utf-8");
                reqStr = "data=" + encodedParams;
            } catch (Exception e) {
            }
        }
        // If the JSON was null or encoding threw, reqStr stays null. The earlier body is then kept
        // and dataReady remains false.
        if (!TextUtils.isEmpty(reqStr)) {
            setReqTextData(reqStr);
            dataReady = true;
        }
    }

    /**
     * Returns the milliseconds between the two samples just reported, or 0 when no body was built
     * or the interval check fails.
     */
    public long getReportInterval() {
        if (!dataReady || !(currentStats.sampleTime > previousStats.sampleTime && previousStats.sampleTime > 0)) {
            return 0;
        }
        return currentStats.sampleTime - previousStats.sampleTime;
    }

    /**
     * Every response and error callback forwards to reportStat; the other callbacks do nothing.
     */
    private HttpMsgListener listener = new HttpMsgListener() {

        @Override
        public void onCancel() {
        }

        // Wall-clock start of the current request, set by onStart and read by reportStat; it stays
        // 0 if onStart never ran.
        long startTime = 0;

        @Override
        public void onStart() {
            startTime = System.currentTimeMillis();
        }

        @Override
        public void onProgress(int arg0, int arg1) {
        }

        @Override
        public void onTextResponse(int rspCode, HashMap<String, String> hashHeader, int code_errno, String rspText, int decompressedSize) {
            reportStat(true, decompressedSize, null);
            boolean success = false;
            // Only a 200 response whose JSON body has ret set to true counts as success; a parse
            // failure leaves it false.
            if (rspCode == 200 && !TextUtils.isEmpty(rspText)) {
                try {
                    JSONObject jsonObject = new JSONObject(rspText);
                    success = jsonObject.getBoolean("ret");
                } catch (JSONException ignored) {
                }
            }

            new StringBuilder("onResponse: ").append(success ? "OK" : "FAILED");

        }

        @Override
        public void onStreamResponse(int arg0, HashMap<String, String> arg1, int arg2, InputStream arg3, int decompressedSize) {
            reportStat(true, decompressedSize, null);
        }

        @Override
        public void onDataResponse(int arg0, HashMap<String, String> arg1, int arg2, byte[] arg3, int decompressedSize) {
            reportStat(true, decompressedSize, null);
        }

        @Override
        public void onError(Exception arg0) {
            reportStat(false, 1, arg0);
        }

        @Override
        public void onConnect() {
        }

        @Override
        public void onConnectError(Exception arg0) {
            reportStat(false, 1, arg0);
        }

        @Override
        public void onConnected() {
        }

        @Override
        public void onReadError(Exception arg0) {
            reportStat(false, 1, arg0);
        }

        @Override
        public void onSend() {
        }

        @Override
        public void onSent() {
        }

        @Override
        public void onReceive() {
        }

        @Override
        public void onReceived() {
        }

        @Override
        public void onRetry() {
        }

        @Override
        public void onFinish() {
        }

        // Sends the request URL, outcome, start and end times and any exception. status is the
        // decompressed size on responses and 1 on errors.
        private void reportStat(boolean success, int status, Exception rspException) {
            ApplicationDelegate.getHttpStatReporter().reportHttpRequest(LivePlayQosMsg.this.getUrl(), success, startTime,
                    System.currentTimeMillis(), 0, rspException, null,
                    status);
        }

    };

    /**
     * Compresses the UTF-8 bytes in a single deflate call into a buffer twice the input size, then
     * copies out exactly the bytes written; default Deflater settings give zlib-wrapped output.
     */
    private static byte[] deflate(String data) throws IOException {
        byte[] buff = data.getBytes("utf-8");
        byte[] buffCompressed = new byte[buff.length * 2];

        Deflater deflater = new Deflater();
        deflater.setInput(buff);
        deflater.finish();
        int compressedLength = deflater.deflate(buffCompressed);
        deflater.end();
        byte[] compressedBytes = new byte[compressedLength];
        System.arraycopy(buffCompressed, 0, compressedBytes, 0,
                compressedLength);

        return compressedBytes;
    }
}
