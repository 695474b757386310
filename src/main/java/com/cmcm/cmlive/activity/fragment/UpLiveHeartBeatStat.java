/*
 * Collects periodic streaming statistics for a live broadcast and turns them into heartbeat
 * records. Three QoS listeners read the same audio, video, ping, CPU, memory and call figures from
 * each stats snapshot. statsListener queues a HeartStatData and adds into running totals,
 * callbackListener forwards figures to the registered ILiveStatCallBack, and reportListener turns
 * them into per-second rates for it. A PingTracer created in start() feeds the latest three ping
 * values that the listeners copy. Queued samples leave through drainStats() and toJson(), can be
 * put back with restoreStats(), and the queue and pause flags are guarded by this object's
 * monitor.
 */
package com.cmcm.cmlive.activity.fragment;

import android.os.SystemClock;

import com.cmcm.util.CPUMonitor;
import com.cmcm.util.MemoryUtil;
import com.ralviria.recordlib.service.model.base.Frame;
import com.ralviria.recordlib.service.model.base.Processor;
import com.ralviria.recordlib.service.util.KewlLiveLogger;
import com.ralviria.recordlib.service.util.PingTracer;
import com.torrovex.cmvideo.chat.vcall.host.HostVCallHintManage;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PingCallback so that the tracer created in start() reports into onPingResult.
 */
public class UpLiveHeartBeatStat implements PingTracer.PingCallback {
    /**
     * Latest ping results written by onPingResult. They stay -1 until the first result arrives and
     * are copied into each sample as int.
     */
    private long pingGg = -1;
    private long pingKsy = -1;
    private long pingWs = -1;
    /**
     * Set by setCallback or start and cleared by stop. callbackListener and reportListener skip
     * the call while it is null.
     */
    private ILiveStatCallBack statCallback;
    /**
     * Samples waiting for drainStats. statsListener appends to it, and trimStats holds it to at
     * most 100, always while the lock is held.
     */
    private ArrayList<HeartStatData> statList = new ArrayList();
    private PingTracer pingTracer;
    /**
     * paused mirrors the last setPaused value. pausePending remembers that a pause happened, so
     * the first sample after resuming still reports appState 1.
     */
    private boolean paused = false;
    private boolean pausePending = false;
    /**
     * Running totals since start(), null before the first start, so statsListener only accumulates
     * once started. In this record avgPing holds a sum until getCurrentStat divides it.
     */
    private HeartStatData currentStat = null;
    /**
     * Number of positive gg pings summed into currentStat.avgPing. getCurrentStat uses it as the
     * divisor.
     */
    private int pingSampleCount = 0;
    /**
     * Counts ping results so that onPingResult logs only every second one.
     */
    private int pingCounter = 0;
    /**
     * Turns each stats snapshot into a queued sample and adds its counts into currentStat.
     */
    public Processor.QosManager.StatsInfoListener statsListener = new Processor.QosManager.StatsInfoListener() {
        @Override
        public final void onStatsInfo(Processor.QosStats qosStats) {
            HeartStatData heartStatData = new HeartStatData();
            heartStatData.audioInputFrames = (int) qosStats.query(Frame.StreamType.AUDIO, Processor.QosStats.Endpoint.INPUT, Processor.QosStats.Action.KEEP, Processor.QosStats.Unit.FRAME);
            heartStatData.audioInputSize = (int) qosStats.query(Frame.StreamType.AUDIO, Processor.QosStats.Endpoint.INPUT, Processor.QosStats.Action.KEEP, Processor.QosStats.Unit.BYTE);
            // Drops are counted at both ends: input drops plus output drops. Frames are counted
            // here and bytes on the next line, for audio and likewise for video below.
            heartStatData.audioDropFrames = ((int) qosStats.query(Frame.StreamType.AUDIO, Processor.QosStats.Endpoint.INPUT, Processor.QosStats.Action.DROP, Processor.QosStats.Unit.FRAME)) + ((int) qosStats.query(Frame.StreamType.AUDIO, Processor.QosStats.Endpoint.OUTPUT, Processor.QosStats.Action.DROP, Processor.QosStats.Unit.FRAME));
            heartStatData.audioDropSize = ((int) qosStats.query(Frame.StreamType.AUDIO, Processor.QosStats.Endpoint.INPUT, Processor.QosStats.Action.DROP, Processor.QosStats.Unit.BYTE)) + ((int) qosStats.query(Frame.StreamType.AUDIO, Processor.QosStats.Endpoint.OUTPUT, Processor.QosStats.Action.DROP, Processor.QosStats.Unit.BYTE));
            heartStatData.audioSentFrames = (int) qosStats.query(Frame.StreamType.AUDIO, Processor.QosStats.Endpoint.OUTPUT, Processor.QosStats.Action.KEEP, Processor.QosStats.Unit.FRAME);
            heartStatData.audioSentSize = (int) qosStats.query(Frame.StreamType.AUDIO, Processor.QosStats.Endpoint.OUTPUT, Processor.QosStats.Action.KEEP, Processor.QosStats.Unit.BYTE);
            heartStatData.videoInputFrames = (int) qosStats.query(Frame.StreamType.VIDEO, Processor.QosStats.Endpoint.INPUT, Processor.QosStats.Action.KEEP, Processor.QosStats.Unit.FRAME);
            heartStatData.videoInputSize = (int) qosStats.query(Frame.StreamType.VIDEO, Processor.QosStats.Endpoint.INPUT, Processor.QosStats.Action.KEEP, Processor.QosStats.Unit.BYTE);
            heartStatData.videoDropFrames = ((int) qosStats.query(Frame.StreamType.VIDEO, Processor.QosStats.Endpoint.INPUT, Processor.QosStats.Action.DROP, Processor.QosStats.Unit.FRAME)) + ((int) qosStats.query(Frame.StreamType.VIDEO, Processor.QosStats.Endpoint.OUTPUT, Processor.QosStats.Action.DROP, Processor.QosStats.Unit.FRAME));
            heartStatData.videoDropSize = ((int) qosStats.query(Frame.StreamType.VIDEO, Processor.QosStats.Endpoint.INPUT, Processor.QosStats.Action.DROP, Processor.QosStats.Unit.BYTE)) + ((int) qosStats.query(Frame.StreamType.VIDEO, Processor.QosStats.Endpoint.OUTPUT, Processor.QosStats.Action.DROP, Processor.QosStats.Unit.BYTE));
            heartStatData.videoSentFrames = (int) qosStats.query(Frame.StreamType.VIDEO, Processor.QosStats.Endpoint.OUTPUT, Processor.QosStats.Action.KEEP, Processor.QosStats.Unit.FRAME);
            heartStatData.videoSentSize = (int) qosStats.query(Frame.StreamType.VIDEO, Processor.QosStats.Endpoint.OUTPUT, Processor.QosStats.Action.KEEP, Processor.QosStats.Unit.BYTE);
            // Copies the latest ping results. Before the first result these are -1.
            heartStatData.pingGg = (int) UpLiveHeartBeatStat.this.pingGg;
            heartStatData.pingKsy = (int) UpLiveHeartBeatStat.this.pingKsy;
            heartStatData.pingWs = (int) UpLiveHeartBeatStat.this.pingWs;
            // serverIp is read as a string property. The remaining figures are long properties
            // cast to int.
            heartStatData.serverIp = qosStats.queryString(Processor.QosData.defineStringProp("serverip"));
            heartStatData.lossRate = (int) qosStats.queryLong(Processor.QosData.defineStringProp("loss_rate"));
            heartStatData.zegoNet = (int) qosStats.queryLong(Processor.QosData.defineStringProp("zego_net_qu"));
            heartStatData.videoBitrate = (int) qosStats.queryLong(Processor.QosData.defineStringProp("video_bitrate"));
            heartStatData.videoFps = (int) qosStats.queryLong(Processor.QosData.defineStringProp("video_fps"));
            heartStatData.videoWidth = (int) qosStats.queryLong(Processor.QosData.defineStringProp("video_width"));
            heartStatData.videoHeight = (int) qosStats.queryLong(Processor.QosData.defineStringProp("video_height"));
            // The sample time is the snapshot's current tick, not the wall clock.
            heartStatData.timestamp = qosStats.tick(false);
            // Used memory divided by 1024.
            heartStatData.memory = MemoryUtil.getUsedMemory() / 1024;
            CPUMonitor.CPUPercentage percentage = new CPUMonitor.CPUPercentage();
            CPUMonitor monitor = CPUMonitor.getInstance();
            // Both percentages are read under the monitor's read lock, so they come from the same
            // update. The formatted string is not kept.
            monitor.lock.readLock().lock();
            percentage.devicePercent = monitor.current.devicePercent;
            percentage.selfPercent = monitor.current.selfPercent;
            String.format(Locale.US, "me: %.1f%%, device: %.1f%%", Float.valueOf(percentage.selfPercent), Float.valueOf(percentage.devicePercent));
            monitor.lock.readLock().unlock();
            // Math.round of a float gives an int, and negative readings are clamped to 0. For
            // example, -3.2 rounds to -3 and is stored as 0.
            heartStatData.cpu = Math.round(percentage.devicePercent);
            if (heartStatData.cpu < 0) {
                heartStatData.cpu = 0;
            }
            heartStatData.cpuMe = Math.round(percentage.selfPercent);
            if (heartStatData.cpuMe < 0) {
                heartStatData.cpuMe = 0;
            }
            HostVCallHintManage hostVCallHintManage = UpLiveHeartBeatStat.this.hintManager;
            // Outside a video call, or with no hint manager set, the three call fields are 0.
            // During a call they come from the manager's sdk type and its delta counter's two
            // counts.
            if (hostVCallHintManage == null || !hostVCallHintManage.isInVcall()) {
                heartStatData.sdkType = 0;
                heartStatData.audioFramesPer5s = 0;
                heartStatData.videoFramesPer5s = 0;
            } else {
                heartStatData.sdkType = hostVCallHintManage.sdkType;
                heartStatData.audioFramesPer5s = hostVCallHintManage.deltaCounter.firstCount;
                heartStatData.videoFramesPer5s = hostVCallHintManage.deltaCounter.secondCount;
            }
            // Totals only grow after start() has created currentStat. Samples taken before that
            // are queued but not summed.
            if (UpLiveHeartBeatStat.this.currentStat != null) {
                UpLiveHeartBeatStat.this.currentStat.videoSentFrames += heartStatData.videoSentFrames;
                UpLiveHeartBeatStat.this.currentStat.videoSentSize += heartStatData.videoSentSize;
                UpLiveHeartBeatStat.this.currentStat.videoDropSize += heartStatData.videoDropSize;
                UpLiveHeartBeatStat.this.currentStat.videoDropFrames += heartStatData.videoDropFrames;
                UpLiveHeartBeatStat.this.currentStat.videoInputSize += heartStatData.videoInputSize;
                UpLiveHeartBeatStat.this.currentStat.videoInputFrames += heartStatData.videoInputFrames;
                UpLiveHeartBeatStat.this.currentStat.audioSentFrames += heartStatData.audioSentFrames;
                UpLiveHeartBeatStat.this.currentStat.audioSentSize += heartStatData.audioSentSize;
                UpLiveHeartBeatStat.this.currentStat.audioDropSize += heartStatData.audioDropSize;
                UpLiveHeartBeatStat.this.currentStat.audioDropFrames += heartStatData.audioDropFrames;
                UpLiveHeartBeatStat.this.currentStat.audioInputSize += heartStatData.audioInputSize;
                UpLiveHeartBeatStat.this.currentStat.audioInputFrames += heartStatData.audioInputFrames;
                // Only positive gg pings enter the average; -1 (no result yet) and 0 count as
                // zero-ping samples instead. For example, pings 40, -1 and 60 give an avgPing sum
                // of 100, pingSampleCount 2 and zeroPingCount 1.
                if (heartStatData.pingGg > 0) {
                    UpLiveHeartBeatStat.this.pingSampleCount++;
                    UpLiveHeartBeatStat.this.currentStat.avgPing += (long) heartStatData.pingGg;
                } else {
                    UpLiveHeartBeatStat.this.currentStat.zeroPingCount += 1L;
                }
            }
            // The pause flags and the queue are read and changed under the same lock that
            // drainStats and restoreStats take.
            synchronized (UpLiveHeartBeatStat.this) {
                // Suppose setPaused(true) then setPaused(false) run before the next snapshot.
                // paused is false but pausePending is true, so that sample still reports appState
                // 1 and clears the flag, and the following one reports 0. While paused stays true
                // the first branch wins and pausePending is left set.
                if (UpLiveHeartBeatStat.this.paused) {
                    heartStatData.appState = 1;
                } else if (UpLiveHeartBeatStat.this.pausePending) {
                    heartStatData.appState = 1;
                    UpLiveHeartBeatStat.this.pausePending = false;
                } else {
                    heartStatData.appState = 0;
                }
                // Appending may push the queue past 100 entries, so it is trimmed straight away.
                UpLiveHeartBeatStat.this.statList.add(heartStatData);
                UpLiveHeartBeatStat.this.trimStats();
            }
        }
    };
    /**
     * Optional. While it is null or not in a call, samples report zero for the call fields.
     */
    public HostVCallHintManage hintManager;
    /**
     * Builds the same figures as statsListener but only forwards them to statCallback. It neither
     * queues a sample nor touches currentStat or the pause flags.
     */
    public Processor.QosManager.StatsInfoListener callbackListener = new Processor.QosManager.StatsInfoListener() {
        @Override
        public final void onStatsInfo(Processor.QosStats qosStats) {
            HeartStatData heartStatData = new HeartStatData();
            heartStatData.audioInputFrames = (int) qosStats.query(Frame.StreamType.AUDIO, Processor.QosStats.Endpoint.INPUT, Processor.QosStats.Action.KEEP, Processor.QosStats.Unit.FRAME);
            heartStatData.audioInputSize = (int) qosStats.query(Frame.StreamType.AUDIO, Processor.QosStats.Endpoint.INPUT, Processor.QosStats.Action.KEEP, Processor.QosStats.Unit.BYTE);
            heartStatData.audioDropFrames = ((int) qosStats.query(Frame.StreamType.AUDIO, Processor.QosStats.Endpoint.INPUT, Processor.QosStats.Action.DROP, Processor.QosStats.Unit.FRAME)) + ((int) qosStats.query(Frame.StreamType.AUDIO, Processor.QosStats.Endpoint.OUTPUT, Processor.QosStats.Action.DROP, Processor.QosStats.Unit.FRAME));
            heartStatData.audioDropSize = ((int) qosStats.query(Frame.StreamType.AUDIO, Processor.QosStats.Endpoint.INPUT, Processor.QosStats.Action.DROP, Processor.QosStats.Unit.BYTE)) + ((int) qosStats.query(Frame.StreamType.AUDIO, Processor.QosStats.Endpoint.OUTPUT, Processor.QosStats.Action.DROP, Processor.QosStats.Unit.BYTE));
            heartStatData.audioSentFrames = (int) qosStats.query(Frame.StreamType.AUDIO, Processor.QosStats.Endpoint.OUTPUT, Processor.QosStats.Action.KEEP, Processor.QosStats.Unit.FRAME);
            heartStatData.audioSentSize = (int) qosStats.query(Frame.StreamType.AUDIO, Processor.QosStats.Endpoint.OUTPUT, Processor.QosStats.Action.KEEP, Processor.QosStats.Unit.BYTE);
            heartStatData.videoInputFrames = (int) qosStats.query(Frame.StreamType.VIDEO, Processor.QosStats.Endpoint.INPUT, Processor.QosStats.Action.KEEP, Processor.QosStats.Unit.FRAME);
            heartStatData.videoInputSize = (int) qosStats.query(Frame.StreamType.VIDEO, Processor.QosStats.Endpoint.INPUT, Processor.QosStats.Action.KEEP, Processor.QosStats.Unit.BYTE);
            heartStatData.videoDropFrames = ((int) qosStats.query(Frame.StreamType.VIDEO, Processor.QosStats.Endpoint.INPUT, Processor.QosStats.Action.DROP, Processor.QosStats.Unit.FRAME)) + ((int) qosStats.query(Frame.StreamType.VIDEO, Processor.QosStats.Endpoint.OUTPUT, Processor.QosStats.Action.DROP, Processor.QosStats.Unit.FRAME));
            heartStatData.videoDropSize = ((int) qosStats.query(Frame.StreamType.VIDEO, Processor.QosStats.Endpoint.INPUT, Processor.QosStats.Action.DROP, Processor.QosStats.Unit.BYTE)) + ((int) qosStats.query(Frame.StreamType.VIDEO, Processor.QosStats.Endpoint.OUTPUT, Processor.QosStats.Action.DROP, Processor.QosStats.Unit.BYTE));
            heartStatData.videoSentFrames = (int) qosStats.query(Frame.StreamType.VIDEO, Processor.QosStats.Endpoint.OUTPUT, Processor.QosStats.Action.KEEP, Processor.QosStats.Unit.FRAME);
            heartStatData.videoSentSize = (int) qosStats.query(Frame.StreamType.VIDEO, Processor.QosStats.Endpoint.OUTPUT, Processor.QosStats.Action.KEEP, Processor.QosStats.Unit.BYTE);
            heartStatData.pingGg = (int) UpLiveHeartBeatStat.this.pingGg;
            heartStatData.pingKsy = (int) UpLiveHeartBeatStat.this.pingKsy;
            heartStatData.pingWs = (int) UpLiveHeartBeatStat.this.pingWs;
            heartStatData.serverIp = qosStats.queryString(Processor.QosData.defineStringProp("serverip"));
            heartStatData.lossRate = (int) qosStats.queryLong(Processor.QosData.defineStringProp("loss_rate"));
            heartStatData.zegoNet = (int) qosStats.queryLong(Processor.QosData.defineStringProp("zego_net_qu"));
            heartStatData.videoBitrate = (int) qosStats.queryLong(Processor.QosData.defineStringProp("video_bitrate"));
            heartStatData.videoFps = (int) qosStats.queryLong(Processor.QosData.defineStringProp("video_fps"));
            heartStatData.videoWidth = (int) qosStats.queryLong(Processor.QosData.defineStringProp("video_width"));
            heartStatData.videoHeight = (int) qosStats.queryLong(Processor.QosData.defineStringProp("video_height"));
            heartStatData.timestamp = qosStats.tick(false);
            heartStatData.memory = MemoryUtil.getUsedMemory() / 1024;
            CPUMonitor.CPUPercentage percentage = new CPUMonitor.CPUPercentage();
            CPUMonitor monitor = CPUMonitor.getInstance();
            monitor.lock.readLock().lock();
            percentage.devicePercent = monitor.current.devicePercent;
            percentage.selfPercent = monitor.current.selfPercent;
            String.format(Locale.US, "me: %.1f%%, device: %.1f%%", Float.valueOf(percentage.selfPercent), Float.valueOf(percentage.devicePercent));
            monitor.lock.readLock().unlock();
            heartStatData.cpu = Math.round(percentage.devicePercent);
            if (heartStatData.cpu < 0) {
                heartStatData.cpu = 0;
            }
            heartStatData.cpuMe = Math.round(percentage.selfPercent);
            if (heartStatData.cpuMe < 0) {
                heartStatData.cpuMe = 0;
            }
            HostVCallHintManage hostVCallHintManage = UpLiveHeartBeatStat.this.hintManager;
            if (hostVCallHintManage == null || !hostVCallHintManage.isInVcall()) {
                heartStatData.sdkType = 0;
                heartStatData.audioFramesPer5s = 0;
                heartStatData.videoFramesPer5s = 0;
            } else {
                heartStatData.sdkType = hostVCallHintManage.sdkType;
                heartStatData.audioFramesPer5s = hostVCallHintManage.deltaCounter.firstCount;
                heartStatData.videoFramesPer5s = hostVCallHintManage.deltaCounter.secondCount;
            }
            new StringBuilder("onStatsInfo: data.v_sent_size: ").append(heartStatData.videoSentSize).append("  data.a_sent_size:  ").append(heartStatData.audioSentSize).append("  bitrate: ").append(heartStatData.videoBitrate);
            if (UpLiveHeartBeatStat.this.statCallback != null) {
                // Values go in this order: gg, ksy and ws pings, video bitrate, sent video frames,
                // dropped video frames, loss rate, fps, width, height.
                UpLiveHeartBeatStat.this.statCallback.onStats(heartStatData.pingGg, heartStatData.pingKsy, heartStatData.pingWs, (long) heartStatData.videoBitrate, (long) heartStatData.videoSentFrames, (long) heartStatData.videoDropFrames, (long) heartStatData.lossRate, (long) heartStatData.videoFps, (long) heartStatData.videoWidth, (long) heartStatData.videoHeight);
            }
        }
    };
    /**
     * Reduces each snapshot to three rates for statCallback.onSendRate. Nothing is queued or
     * summed.
     */
    public Processor.QosManager.StatsInfoListener reportListener = new Processor.QosManager.StatsInfoListener() {
        @Override
        public final void onStatsInfo(Processor.QosStats qosStats) {
            HeartStatData heartStatData = new HeartStatData();
            heartStatData.audioInputFrames = (int) qosStats.query(Frame.StreamType.AUDIO, Processor.QosStats.Endpoint.INPUT, Processor.QosStats.Action.KEEP, Processor.QosStats.Unit.FRAME);
            heartStatData.audioInputSize = (int) qosStats.query(Frame.StreamType.AUDIO, Processor.QosStats.Endpoint.INPUT, Processor.QosStats.Action.KEEP, Processor.QosStats.Unit.BYTE);
            heartStatData.audioDropFrames = ((int) qosStats.query(Frame.StreamType.AUDIO, Processor.QosStats.Endpoint.INPUT, Processor.QosStats.Action.DROP, Processor.QosStats.Unit.FRAME)) + ((int) qosStats.query(Frame.StreamType.AUDIO, Processor.QosStats.Endpoint.OUTPUT, Processor.QosStats.Action.DROP, Processor.QosStats.Unit.FRAME));
            heartStatData.audioDropSize = ((int) qosStats.query(Frame.StreamType.AUDIO, Processor.QosStats.Endpoint.INPUT, Processor.QosStats.Action.DROP, Processor.QosStats.Unit.BYTE)) + ((int) qosStats.query(Frame.StreamType.AUDIO, Processor.QosStats.Endpoint.OUTPUT, Processor.QosStats.Action.DROP, Processor.QosStats.Unit.BYTE));
            heartStatData.audioSentFrames = (int) qosStats.query(Frame.StreamType.AUDIO, Processor.QosStats.Endpoint.OUTPUT, Processor.QosStats.Action.KEEP, Processor.QosStats.Unit.FRAME);
            heartStatData.audioSentSize = (int) qosStats.query(Frame.StreamType.AUDIO, Processor.QosStats.Endpoint.OUTPUT, Processor.QosStats.Action.KEEP, Processor.QosStats.Unit.BYTE);
            heartStatData.videoInputFrames = (int) qosStats.query(Frame.StreamType.VIDEO, Processor.QosStats.Endpoint.INPUT, Processor.QosStats.Action.KEEP, Processor.QosStats.Unit.FRAME);
            heartStatData.videoInputSize = (int) qosStats.query(Frame.StreamType.VIDEO, Processor.QosStats.Endpoint.INPUT, Processor.QosStats.Action.KEEP, Processor.QosStats.Unit.BYTE);
            heartStatData.videoDropFrames = ((int) qosStats.query(Frame.StreamType.VIDEO, Processor.QosStats.Endpoint.INPUT, Processor.QosStats.Action.DROP, Processor.QosStats.Unit.FRAME)) + ((int) qosStats.query(Frame.StreamType.VIDEO, Processor.QosStats.Endpoint.OUTPUT, Processor.QosStats.Action.DROP, Processor.QosStats.Unit.FRAME));
            heartStatData.videoDropSize = ((int) qosStats.query(Frame.StreamType.VIDEO, Processor.QosStats.Endpoint.INPUT, Processor.QosStats.Action.DROP, Processor.QosStats.Unit.BYTE)) + ((int) qosStats.query(Frame.StreamType.VIDEO, Processor.QosStats.Endpoint.OUTPUT, Processor.QosStats.Action.DROP, Processor.QosStats.Unit.BYTE));
            heartStatData.videoSentFrames = (int) qosStats.query(Frame.StreamType.VIDEO, Processor.QosStats.Endpoint.OUTPUT, Processor.QosStats.Action.KEEP, Processor.QosStats.Unit.FRAME);
            heartStatData.videoSentSize = (int) qosStats.query(Frame.StreamType.VIDEO, Processor.QosStats.Endpoint.OUTPUT, Processor.QosStats.Action.KEEP, Processor.QosStats.Unit.BYTE);
            heartStatData.pingGg = (int) UpLiveHeartBeatStat.this.pingGg;
            heartStatData.pingKsy = (int) UpLiveHeartBeatStat.this.pingKsy;
            heartStatData.pingWs = (int) UpLiveHeartBeatStat.this.pingWs;
            heartStatData.serverIp = qosStats.queryString(Processor.QosData.defineStringProp("serverip"));
            heartStatData.lossRate = (int) qosStats.queryLong(Processor.QosData.defineStringProp("loss_rate"));
            heartStatData.zegoNet = (int) qosStats.queryLong(Processor.QosData.defineStringProp("zego_net_qu"));
            heartStatData.videoBitrate = (int) qosStats.queryLong(Processor.QosData.defineStringProp("video_bitrate"));
            heartStatData.videoFps = (int) qosStats.queryLong(Processor.QosData.defineStringProp("video_fps"));
            heartStatData.videoWidth = (int) qosStats.queryLong(Processor.QosData.defineStringProp("video_width"));
            heartStatData.videoHeight = (int) qosStats.queryLong(Processor.QosData.defineStringProp("video_height"));
            heartStatData.timestamp = qosStats.tick(false);
            heartStatData.memory = MemoryUtil.getUsedMemory() / 1024;
            CPUMonitor.CPUPercentage percentage = new CPUMonitor.CPUPercentage();
            CPUMonitor monitor = CPUMonitor.getInstance();
            monitor.lock.readLock().lock();
            percentage.devicePercent = monitor.current.devicePercent;
            percentage.selfPercent = monitor.current.selfPercent;
            String.format(Locale.US, "me: %.1f%%, device: %.1f%%", Float.valueOf(percentage.selfPercent), Float.valueOf(percentage.devicePercent));
            monitor.lock.readLock().unlock();
            heartStatData.cpu = Math.round(percentage.devicePercent);
            if (heartStatData.cpu < 0) {
                heartStatData.cpu = 0;
            }
            heartStatData.cpuMe = Math.round(percentage.selfPercent);
            if (heartStatData.cpuMe < 0) {
                heartStatData.cpuMe = 0;
            }
            HostVCallHintManage hostVCallHintManage = UpLiveHeartBeatStat.this.hintManager;
            if (hostVCallHintManage == null || !hostVCallHintManage.isInVcall()) {
                heartStatData.sdkType = 0;
                heartStatData.audioFramesPer5s = 0;
                heartStatData.videoFramesPer5s = 0;
            } else {
                heartStatData.sdkType = hostVCallHintManage.sdkType;
                heartStatData.audioFramesPer5s = hostVCallHintManage.deltaCounter.firstCount;
                heartStatData.videoFramesPer5s = hostVCallHintManage.deltaCounter.secondCount;
            }
            // Sizes become KB per second of the stats interval, input frames become frames per second.
            double elapsed = (double) (qosStats.tick(false) - qosStats.tick(true));
            // The difference between the two ticks bounds the stats interval. Dividing it by 1000
            // treats it as milliseconds.
            double seconds = elapsed / 1000.0;
            // For example, 512000 sent bytes over a 5000-tick interval give seconds 5, a divisor
            // of 5120 and a sendRate of 100. The long cast truncates, so 99.9 becomes 99.
            double kiloByteDivisor = 1024.0 * seconds;
            double sentSize = (double) heartStatData.videoSentSize;
            long sendRate = (long) (sentSize / kiloByteDivisor);
            double inputSize = (double) heartStatData.videoInputSize;
            long inputRate = (long) (inputSize / kiloByteDivisor);
            int audioInputFrames = heartStatData.audioInputFrames;
            double inputFrames = (double) heartStatData.videoInputFrames;
            // For example, 150 input frames over 5 seconds give an inputFps of 30. If the two
            // ticks are equal, seconds is 0 and the double divisions yield infinity, or NaN for a
            // zero count. The long casts turn these into Long.MAX_VALUE or 0.
            long inputFps = (long) (inputFrames / seconds);
            int lossRate = heartStatData.lossRate;
            if (UpLiveHeartBeatStat.this.statCallback != null) {
                UpLiveHeartBeatStat.this.statCallback.onSendRate(sendRate, inputRate, inputFps);
            }
        }
    };

    /**
     * The same stats listener, under the name the watching room hands the seat call's player; a
     * new heartbeat stat gives a new one.
     */
    public Processor.QosManager.StatsInfoListener statId = statsListener;

    /** The callback told of each sample's stats and send rate, without starting the pings. */
    public final synchronized void setCallback(ILiveStatCallBack callback) {
        // Replaces the callback without starting a tracer or resetting the totals.
        this.statCallback = callback;
    }

    /**
     * Turns the avgPing sum into a mean in place on the stored record and returns that record, or
     * null before start(). For example, a sum of 300 over 3 samples gives 100; with no positive
     * ping, avgPing is set to 0. It runs without taking the lock.
     */
    public final HeartStatData getCurrentStat() {
        if (this.currentStat != null) {
            if (this.pingSampleCount != 0) {
                this.currentStat.avgPing /= (long) this.pingSampleCount;
            } else {
                this.currentStat.avgPing = 0;
            }
        }
        return this.currentStat;
    }

    /**
     * Each call creates and starts a new PingTracer that reports to onPingResult. It replaces the
     * totals with a fresh record stamped with elapsedRealtime and resets the ping sample count.
     * The last ping values and the queue are kept.
     */
    public final synchronized void start(ILiveStatCallBack callback) {
        this.statCallback = callback;
        this.pingTracer = new PingTracer();
        this.pingTracer.start(this);
        this.currentStat = new HeartStatData();
        this.currentStat.timestamp = SystemClock.elapsedRealtime();
        this.pingSampleCount = 0;
    }

    /**
     * Needs an earlier start(), since the tracer only exists after it. currentStat and the queue
     * are left as they are.
     */
    public final synchronized void stop() {
        this.statCallback = null;
        this.pingTracer.stop();
    }

    /**
     * Copy and clear happen under one lock, so no sample is appended between them. The caller owns
     * the returned list.
     */
    public final ArrayList<HeartStatData> drainStats() {
        ArrayList<HeartStatData> drained;
        synchronized (this) {
            drained = new ArrayList<>();
            drained.addAll(this.statList);
            this.statList.clear();
        }
        return drained;
    }

    /**
     * Puts earlier-drained samples back at the front, ahead of anything queued since, then trims,
     * so the oldest entries go first. For example, 80 restored plus 30 new make 110, trimmed to
     * the newest 50: the 30 new and the last 20 restored.
     */
    public final void restoreStats(ArrayList<HeartStatData> stats) {
        synchronized (this) {
            this.statList.addAll(0, stats);
            trimStats();
        }
    }

    // Once more than 100 entries are pending, only the newest 50 are kept.
    private void trimStats() {
        if (this.statList.size() > 100) {
            // Both callers hold the lock. For example, with 101 entries, 51 are removed from the
            // head and 50 are kept.
            int size = this.statList.size() - 50;
            for (int i = 0; i < size; i++) {
                this.statList.remove(0);
            }
        }
    }

    /**
     * Writes the samples under short keys as a single object whose "stat" array holds one entry
     * per sample. avgPing, zeroPingCount and the input counts are not written. An entry whose put
     * fails is left out, and a failure on the root returns "exp".
     */
    public static String toJson(ArrayList<HeartStatData> stats) {
        JSONObject root = new JSONObject();
        JSONArray array = new JSONArray();
        for (HeartStatData item : stats) {
            JSONObject entry = new JSONObject();
            try {
                entry.put("t", item.timestamp);
                entry.put("pg", item.pingGg);
                entry.put("pksy", item.pingKsy);
                entry.put("pws", item.pingWs);
                entry.put("vss", item.videoSentSize);
                entry.put("vsp", item.videoSentFrames);
                entry.put("ass", item.audioSentSize);
                entry.put("asp", item.audioSentFrames);
                entry.put("vds", item.videoDropSize);
                entry.put("vdp", item.videoDropFrames);
                entry.put("ads", item.audioDropSize);
                entry.put("adp", item.audioDropFrames);
                entry.put("serverip", item.serverIp);
                entry.put("mem", item.memory);
                entry.put("cpu", item.cpu);
                entry.put("cpu_me", item.cpuMe);
                entry.put("sdk_type", item.sdkType);
                entry.put("audioFramesPer5s", item.audioFramesPer5s);
                entry.put("videoFramesPer5s", item.videoFramesPer5s);
                entry.put("appState", item.appState);
                entry.put("lossRate", item.lossRate);
                entry.put("zego_net", item.zegoNet);
                entry.put("vBitrate", item.videoBitrate);
                entry.put("vWidth", item.videoWidth);
                entry.put("vHeight", item.videoHeight);
                entry.put("vFps", item.videoFps);
                array.put(entry);
            } catch (JSONException e) {
            }
        }
        try {
            root.put("stat", array);
            // Newlines are stripped, so the result is always a single line.
            return root.toString(0).replaceAll("\n", "");
        } catch (JSONException e2) {
            return "exp";
        }
    }

    @Override
    public void onPingResult(long gg, long ksy, long ws, long timestamp) {
        this.pingCounter++;
        if (this.pingCounter % 2 == 0) {
            KewlLiveLogger.log("Ping : gg=" + gg + ",ksy=" + ksy + ",ws=" + ws);
        }
        this.pingGg = gg;
        this.pingKsy = ksy;
        this.pingWs = ws;
    }

    /**
     * A true call sets pausePending, which stays set until statsListener consumes it after a
     * resume. A false call leaves it as it is.
     */
    public final void setPaused(boolean isPaused) {
        if (!this.pausePending && isPaused) {
            this.pausePending = true;
        }
        this.paused = isPaused;
    }

    /**
     * onSendRate receives reportListener's rates, and onStats receives callbackListener's figures.
     */
    public interface ILiveStatCallBack {
        void onSendRate(long sendRate, long inputRate, long inputFps);

        void onStats(long pingGG, long pingKSY, long pingWS, long liveRate, long liveFPS, long liveLoss, long liveLoss2, long livefps, long liveWidth, long liveHeight);
    }

    /**
     * One heartbeat sample, or in currentStat the running totals. timestamp is the snapshot tick
     * for samples but elapsedRealtime for the totals.
     */
    public static class HeartStatData {
        public volatile int audioDropFrames = 0;
        public volatile int audioDropSize = 0;
        public volatile int audioFramesPer5s = 0;
        public volatile int audioInputFrames = 0;
        public volatile int audioInputSize = 0;
        public volatile int audioSentFrames = 0;
        public volatile int audioSentSize = 0;
        /**
         * 1 when paused, or when a pause happened since the previous sample; otherwise 0.
         */
        public volatile int appState = 0;
        /**
         * Always 0 in queued samples. In currentStat it is a running sum of positive gg pings
         * until getCurrentStat averages it.
         */
        public volatile long avgPing = 0;
        public volatile int cpu = 0;
        public volatile int cpuMe = 0;
        public volatile int pingGg = 0;
        public volatile int pingKsy = 0;
        public volatile int pingWs = 0;
        public volatile int videoWidth;
        public volatile int videoHeight;
        public volatile int videoBitrate;
        public volatile int videoFps;
        public volatile int videoInputSize = 0;
        public volatile int videoSentFrames = 0;
        public volatile int videoSentSize = 0;
        public volatile int videoDropFrames = 0;
        public volatile int videoDropSize = 0;
        public volatile int videoFramesPer5s = 0;
        public volatile int videoInputFrames = 0;
        public volatile int lossRate = 0;
        public volatile long memory = 0;
        public String serverIp = "";
        public volatile int sdkType = 0;
        public volatile int zegoNet = 0;
        /**
         * Used only in currentStat: the number of samples whose gg ping was 0 or less.
         */
        public volatile long zeroPingCount = 0;
        public long timestamp = 0;
    }
}
