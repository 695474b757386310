/*
 * Plays several streams, one MultiPlayer per user ID, and merges their decoded audio into one PCM
 * stream for frameProcessor. startPlayStream and stopPlayStream add, restart and remove players in
 * the concurrent players map, and two tasks read that map. qualityTask runs on the mix_Player
 * handler thread about once a second; it shares one latency value across players and reports
 * quality every third pass. mixTask loops until released, forwarding one player's audio as is or
 * summing a buffer from each player with a gain that backs off on clipping. release stops the
 * players and tasks and drops all listeners.
 */
package com.cmcm.vcall.record.record;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.cm.common.util.CMHandlerThread;
import com.ralviria.recordlib.service.model.base.Frame;
import com.ralviria.recordlib.service.model.base.Processor;
import com.ralviria.recordlib.service.model.frame.AudioPCMFrame;
import com.ralviria.recordlib.service.util.KewlLiveLogger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class MultiPlayManager implements MultiPlayer.PlayerAudioOutputListener {
    public static String TAG = "MultiPlayManager";
    /**
     * Copied into each new MultiPlayer when it is created, so setting it afterwards does not reach
     * players already in the map.
     */
    public MultiPlayer.audioVolumeListener volumeListener;
    /**
     * Copied into a local before each null check and call, so release setting it to null in the
     * middle of a frame only drops later frames.
     */
    public Processor frameProcessor;
    private String host;
    /**
     * Holds the main player's streamLatency once qualityTask has read it, and 0 until then;
     * players added later get it in startPlayStream.
     */
    private int sampleRate;
    /**
     * Like volumeListener, copied only into players created after it is set.
     */
    public MultiPlayer.PlayerVideoOutputListener videoOutputListener = null;
    /**
     * One frame object is refilled and passed to frameProcessor for every output buffer, single or
     * mixed.
     */
    private AudioPCMFrame pcmFrame = new AudioPCMFrame();
    private HandlerThread playThread = new CMHandlerThread("mix_Player");
    /**
     * Set by release; it ends mixTask's loop and stops qualityTask from reposting itself.
     */
    public boolean released = false;
    private boolean running = false;
    public Handler handler;
    public playQualityListener qualityListener = null;
    private String mainStreamId;
    private int appId;
    private boolean qaMode = false;

    public interface playQualityListener {
        void onQualityUpdate(String str, PlayStreamQuality playStreamQuality);
    }

    /**
     * Counts qualityTask passes that find at least one player. Quality is sampled when the count
     * mod 3 is 1, on passes 1, 4, 7 and so on, which is about every three seconds at the 1000 ms
     * repost delay.
     */
    private int tickCount = 0;

    public MultiPlayManager(int appId, String mainStramId, String host, boolean qamode) {
        this.appId = appId;
        this.mainStreamId = mainStramId;
        this.qaMode = qamode;
        this.host = host;
        // The thread must be started before getLooper is called, or no looper is available for the
        // handler.
        this.playThread.start();
        this.handler = new Handler(this.playThread.getLooper());
        // running is always false at this point, so every new manager schedules its first quality
        // pass 100 ms after construction.
        if (!this.running) {
            this.running = true;
            if (this.handler != null) {
                this.handler.removeCallbacks(this.qualityTask);
                this.handler.postDelayed(this.qualityTask, 100);
            }
        }
    }

    private Runnable qualityTask = new Runnable() {
        @Override
        public final void run() {
            // The task reposts itself only while running and not released; with an empty map it
            // just waits for the next pass.
            if (MultiPlayManager.this.running && !MultiPlayManager.this.released) {
                // The shared latency is taken only when more than one player exists and none has
                // been taken yet. If the main player is absent or its streamLatency is still 0,
                // sampleRate stays 0 and the next pass tries again.
                if (MultiPlayManager.this.players.size() > 1 && MultiPlayManager.this.sampleRate == 0) {
                    MultiPlayer mainPlayer = MultiPlayManager.this.players.get(MultiPlayManager.this.mainStreamId);
                    if (mainPlayer != null) {
                        MultiPlayManager.this.sampleRate = mainPlayer.streamLatency;
                    }
                    if (MultiPlayManager.this.sampleRate > 0 && !MultiPlayManager.this.players.isEmpty()) {
                        for (MultiPlayer player : MultiPlayManager.this.players.values()) {
                            player.setStreamLatency(MultiPlayManager.this.sampleRate);
                        }
                    }
                }
                if (!MultiPlayManager.this.players.isEmpty()) {
                    MultiPlayManager.this.tickCount = MultiPlayManager.this.tickCount + 1;
                    if (MultiPlayManager.this.tickCount % 3 == 1) {
                        for (Map.Entry<String, MultiPlayer> entry : MultiPlayManager.this.players.entrySet()) {
                            String streamId = entry.getKey();
                            MultiPlayer player = entry.getValue();
                            if (MultiPlayManager.this.qualityListener != null) {
                                playQualityListener listener = MultiPlayManager.this.qualityListener;
                                // Entries that are stopped or have no media player skip the
                                // refresh, but their last streamQuality is still sent to the
                                // listener.
                                if (!player.stopped.get() && player.mediaPlayer != null) {
                                    IjkMediaPlayer ijkPlayer = (IjkMediaPlayer) player.mediaPlayer;
                                    long now = SystemClock.elapsedRealtime();
                                    long trafficBytes = ijkPlayer.getTrafficStatisticByteCount();
                                    // On a player's first sample, the interval is measured from
                                    // its startTimeMs.
                                    if (player.lastQualityTime == 0L) {
                                        player.lastQualityTime = player.startTimeMs;
                                    }
                                    // The traffic value is a running byte count, so the difference
                                    // since the last sample times 8 gives the bits received in the
                                    // interval; for example, 375000 new bytes over 3000 ms give
                                    // 3000000 bits, and 3000000 / 1024 / 3000 * 1000 is about 976
                                    // kbps.
                                    double bits = (trafficBytes - player.lastTrafficBytes) * 8L;
                                    double elapsedMs = now - player.lastQualityTime;
                                    player.lastQualityTime = now;
                                    player.lastTrafficBytes = trafficBytes;
                                    player.streamQuality.renderFps = ijkPlayer.getVideoOutputFramesPerSecond();
                                    player.streamQuality.decodeFps = ijkPlayer.getVideoDecodeFramesPerSecond();
                                    // bitrate in kbps over the time since the previous sample
                                    player.streamQuality.videoKbps = (long) (bits / 1024.0 / elapsedMs * 1000.0);
                                    player.streamQuality.lossRate = ijkPlayer.getSrtLossrate();
                                    player.streamQuality.latency = player.streamLatency;
                                    new StringBuilder("render fps ").append(player.streamQuality.renderFps).append(" fps ").append(player.streamQuality.decodeFps)
                                            .append(" vkbps ").append(player.streamQuality.videoKbps);
                                }
                                listener.onQualityUpdate(streamId, player.streamQuality);
                            }
                        }
                    }
                }
                // Reposting at the end of each pass keeps a one-second gap between passes; after
                // release, removeCallbacks and the quit thread end the chain.
                if (MultiPlayManager.this.handler != null) {
                    MultiPlayManager.this.handler.postDelayed(MultiPlayManager.this.qualityTask, 1000);
                }
            }
        }
    };
    public Runnable mixTask = new Runnable() {
        @Override
        public final void run() {
            // bshortList collects one converted buffer per player each round, and recordSize
            // counts them; scale carries over between rounds so that gain recovery spans frames.
            List<short[]> audios = new ArrayList<>();
            List<short[]> bshortList = new ArrayList<>();
            int[] audioMix = null;
            short[] mixUshort = null;
            int recordSize = 0;
            float scale = 1.0f;
            int scaleTemp = 0;
            // Loops until release sets released; with an empty map it checks again every 10 ms.
            while (!MultiPlayManager.this.released) {
                if (MultiPlayManager.this.players.size() == 0) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                // A single stream is forwarded as is, tagged 44100 Hz stereo 16-bit; the mixed
                // path below tags its output the same way.
                if (MultiPlayManager.this.players.size() == 1) {
                    // Each pollAudioData call takes at most one buffer; if nothing is ready, it
                    // sleeps 1 ms and the outer loop polls again.
                    for (MultiPlayer player : MultiPlayManager.this.players.values()) {
                        byte[] bytes = player.pollAudioData();
                        if (bytes == null) {
                            try {
                                Thread.sleep(1);
                            } catch (InterruptedException e2) {
                                e2.printStackTrace();
                            }
                            continue;
                        }
                        MultiPlayManager.this.pcmFrame.sampleRate(44100);
                        MultiPlayManager.this.pcmFrame.channelCount(2);
                        MultiPlayManager.this.pcmFrame.bitsPerSample(16);
                        MultiPlayManager.this.pcmFrame.realloc(bytes.length);
                        System.arraycopy(bytes, 0, MultiPlayManager.this.pcmFrame.data(), 0, bytes.length);
                        MultiPlayManager.this.pcmFrame.dataSize(bytes.length);
                        MultiPlayManager.this.pcmFrame.timeStamp(Frame.currentTimeStampNanos());
                        Processor processor = MultiPlayManager.this.frameProcessor;
                        if (processor != null) {
                            processor.onNewFrame(MultiPlayManager.this.pcmFrame);
                        }
                    }
                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException e22) {
                        e22.printStackTrace();
                    }
                    continue;
                }
                // Each player gives at most one buffer per round. The bytes are read as
                // little-endian 16-bit samples, so a buffer of n bytes becomes n/2 shorts.
                for (MultiPlayer player : MultiPlayManager.this.players.values()) {
                    byte[] bytes = player.pollAudioData();
                    if (bytes != null) {
                        recordSize++;
                        short[] shortList = new short[(bytes.length / 2)];
                        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shortList);
                        bshortList.add(shortList);
                        // The mix arrays are sized once, from the first buffer ever received, and
                        // reused in every later round.
                        if (audioMix == null) {
                            audioMix = new int[shortList.length];
                            mixUshort = new short[shortList.length];
                        }
                    }
                }
                // If any player gave no data this round, nothing is sent and the buffers collected
                // this round are dropped along with their count.
                if (recordSize < MultiPlayManager.this.players.size()) {
                    new StringBuilder("dev7 mismatch size ").append(recordSize).append(" ").append(MultiPlayManager.this.players.size());
                    bshortList.clear();
                    recordSize = 0;
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e222) {
                        e222.printStackTrace();
                    }
                    continue;
                }
                if (!bshortList.isEmpty() && recordSize != 1) {
                    scaleTemp = 0;
                    // Samples are summed index by index across all buffers of the round, over the
                    // length of the first buffer, in int so that the sum does not wrap at the
                    // 16-bit limit.
                    for (int i = 0; i < bshortList.get(0).length; i++) {
                        int value = 0;
                        for (int j = 0; j < recordSize; j++) {
                            value += bshortList.get(j)[i];
                        }
                        // scaleTemp tracks the peak of this frame's summed samples.
                        if (scaleTemp < Math.abs(value)) {
                            scaleTemp = Math.abs(value);
                        }
                        audioMix[i] = value;
                    }
                    // scale down so the loudest mixed sample stays within the 16-bit range
                    if (((float) scaleTemp) * scale > 32767.0f) {
                        // For example, a peak of 65534 with scale 1 gives 32767 / 65534 = 0.5,
                        // which brings that peak down to 32767.
                        scale = 32767.0f / ((float) scaleTemp);
                    }
                    for (int index = 0; index < audioMix.length; index++) {
                        mixUshort[index] = (short) ((int) (((float) audioMix[index]) * scale));
                    }
                    byte[] temp = new byte[(mixUshort.length * 2)];
                    ByteBuffer.wrap(temp).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(mixUshort);
                    // Between clipping events, the gain recovers by 1/16 of the remaining gap per
                    // mixed frame: 0.5 becomes 0.53125, then about 0.5605, and so on toward 1.
                    if (scale < 1.0f) {
                        scale += (1.0f - scale) / 16.0f;
                    } else if (scale > 1.0d) {
                        scale = 1.0f;
                    }
                    MultiPlayManager.this.pcmFrame.sampleRate(44100);
                    MultiPlayManager.this.pcmFrame.channelCount(2);
                    MultiPlayManager.this.pcmFrame.bitsPerSample(16);
                    MultiPlayManager.this.pcmFrame.realloc(temp.length);
                    System.arraycopy(temp, 0, MultiPlayManager.this.pcmFrame.data(), 0, temp.length);
                    MultiPlayManager.this.pcmFrame.dataSize(temp.length);
                    MultiPlayManager.this.pcmFrame.timeStamp(Frame.currentTimeStampNanos());
                    Processor processor = MultiPlayManager.this.frameProcessor;
                    if (processor != null) {
                        processor.onNewFrame(MultiPlayManager.this.pcmFrame);
                    }
                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException e2222) {
                        e2222.printStackTrace();
                    }
                    // Round state is reset only after a frame is sent, so the next round starts
                    // with an empty list and a zero count.
                    audios.clear();
                    bshortList.clear();
                    recordSize = 0;
                }
            }
        }
    };
    public ConcurrentHashMap<String, MultiPlayer> players = new ConcurrentHashMap<>();

    /**
     * Players are keyed by userid, not by stream ID, so a second stream for the same user restarts
     * that user's player instead of adding another. synchronized keeps concurrent calls from
     * creating two players for one user.
     */
    public final synchronized void startPlayStream(String userid, String streamId) {
        String playUrl;
        KewlLiveLogger.log(TAG, " startPlayStream ： uid:" + userid + "   streamId: " + streamId);
        boolean useSrt = false;
        String url = null;
        String srturl = IjkMediaPlayer.getSrtTemplate();
        String srtip = IjkMediaPlayer.getBestIp();
        // SRT is chosen only when the player library reports both a template and a best IP. In
        // that case playUrl is the bare stream ID and the FLV address becomes the player's
        // fallbackUrl. In QA mode the stream ID gets a fixed prefix and a test host in both
        // branches.
        if (srtip != null && srturl != null) {
            useSrt = true;
            if (this.qaMode) {
                streamId = "zegotest-YOUR_APP_ID-" + streamId;
            }
            if (this.qaMode) {
                url = "http://test.stream.example/live/" + streamId + ".flv";
            } else {
                url = "http://stream.example/live/" + streamId + ".flv";
            }
            // with SRT the player gets the stream id itself; the FLV address goes to fallbackUrl
            playUrl = streamId;
        } else if (this.qaMode) {
            playUrl = "http://test.stream.example/live/" + ("zegotest-YOUR_APP_ID-" + streamId) + ".flv";
        } else {
            playUrl = "http://stream.example/live/" + streamId + ".flv";
        }
        if (this.players.containsKey(userid)) {
            MultiPlayer multiPlayer = this.players.get(userid);
            // An existing player restarts only when its url field differs from the newly built
            // playUrl; a repeat call with the same address does nothing.
            if (!multiPlayer.url.equals(playUrl)) {
                if (url != null) {
                    multiPlayer.fallbackUrl = url;
                }
                multiPlayer.setSrtConfig(this.host, useSrt);
                multiPlayer.startPlayback(playUrl);
            }
        } else {
            MultiPlayer newmultiPlayer = new MultiPlayer(userid, playUrl);
            if (url != null) {
                newmultiPlayer.fallbackUrl = url;
            }
            newmultiPlayer.setSrtConfig(this.host, useSrt);
            newmultiPlayer.startPlayback(playUrl);
            // The listeners and shared latency are set after startPlayback, and the player goes
            // into the map last, so the mix and quality tasks see it only after it is configured.
            newmultiPlayer.videoOutputListener = this.videoOutputListener;
            newmultiPlayer.volumeListener = this.volumeListener;
            if (this.sampleRate != 0) {
                newmultiPlayer.setStreamLatency(this.sampleRate);
            }
            this.players.put(userid, newmultiPlayer);
        }
    }

    public final void stopPlayStream(String userid) {
        // The player leaves the map before it is stopped, so the mix and quality tasks stop
        // polling it; an unknown userid does nothing.
        if (this.players.containsKey(userid)) {
            MultiPlayer player = this.players.get(userid);
            this.players.remove(userid);
            if (player != null) {
                player.stop();
            }
        }
    }

    public final void release() {
        // stopTasks runs first so that qualityTask stops reposting and the handler thread quits;
        // setting released then ends mixTask's loop.
        stopTasks();
        this.released = true;
        if (!this.players.isEmpty()) {
            // ConcurrentHashMap iteration tolerates removals during the loop, so each player is
            // taken out and then stopped; the final clear removes any entries added in the
            // meantime.
            for (Map.Entry<String, MultiPlayer> entry : this.players.entrySet()) {
                MultiPlayer value = entry.getValue();
                this.players.remove(entry.getKey());
                value.stop();
            }
            this.players.clear();
        }
        // With the listeners and frameProcessor cleared, a mix round still in progress sends no
        // further frames.
        this.videoOutputListener = null;
        this.frameProcessor = null;
        this.volumeListener = null;
        this.qualityListener = null;
        if (this.handler != null) {
            this.handler.removeCallbacks(this.mixTask);
        }
    }

    private void stopTasks() {
        if (this.handler != null) {
            this.handler.removeCallbacks(this.qualityTask);
        }
        this.running = false;
        // quit ends the looper and discards pending messages, so the handler no longer runs tasks;
        // a later postDelayed has no effect.
        this.playThread.quit();
    }
}
