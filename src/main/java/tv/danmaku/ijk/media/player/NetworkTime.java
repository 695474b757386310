package tv.danmaku.ijk.media.player;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import java.util.ArrayList;

public class NetworkTime {

    ///////////////////////////////////////////////////////////////////////////
    // NTP server list
    ///////////////////////////////////////////////////////////////////////////
    private static final String DEFAULT_NTP_SERVER = "pool.ntp.org";
    private static final String DEFAULT_NTP_SERVER_NORTH_AMERICA = "north-america.pool.ntp.org";
    private static final String DEFAULT_NTP_SERVER_EUROPE = "europe.pool.ntp.org";
    private static ArrayList<String> serverList = new ArrayList<>();

    ///////////////////////////////////////////////////////////////////////////
    // NetworkTime variables
    ///////////////////////////////////////////////////////////////////////////
    private static final String TAG = "NetTimeHelper";
    private static NetworkTime sInstance;
    private static final Object sInstanceLock;
    private long mOffset = -1L;
    private boolean mReady = false;

    ///////////////////////////////////////////////////////////////////////////
    // Singleton relative variables
    ///////////////////////////////////////////////////////////////////////////
    private HandlerThread mUpdateThread;
    private Handler mUpdateHandler;
    private boolean mUpdateThreadStarted;

    ///////////////////////////////////////////////////////////////////////////
    // NTP variables
    ///////////////////////////////////////////////////////////////////////////
    private static final int DEFAULT_NTP_TIMEOUT_MS = 5000;
    private static final long DEFAULT_REFRESH_INTERVAL_MS = 5 * 60 * 1000; // 5 min
    private static final long MIN_RETRY_INTERVAL_MS = 500; // 500 ms
    private static final long MAX_RETRY_INTERVAL_MS = 30 * 1000; // 30 sec (30 * 1000)
    private long mRetryDelay;
    /**
     * Tries the servers in list order and stops at the first that answers. On failure the retry
     * delay grows linearly by 500 ms per attempt, 500, 1000, 1500 … capped at 30 s; success resets
     * it and schedules the next sync in 5 min.
     */
    private Runnable mUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            // Drops any queued copy so only one pending run exists after this one reschedules
            // itself.
            mUpdateHandler.removeCallbacks(this);

            NtpClient Client = new NtpClient();
            boolean recvUpdate = false;
            for (String server: serverList) {
                if (Client.requestTime(server, DEFAULT_NTP_TIMEOUT_MS)) {
                    recvUpdate = true;
                    break;
                }
            }

            long delay;
            if (recvUpdate) {
                update(Client.getNtpTime(), Client.getNtpTimeReference());
                delay = DEFAULT_REFRESH_INTERVAL_MS;
                mRetryDelay = MIN_RETRY_INTERVAL_MS;
            } else {
                delay = mRetryDelay;
                mRetryDelay = Math.min(MAX_RETRY_INTERVAL_MS, mRetryDelay + MIN_RETRY_INTERVAL_MS);
            }

            if (delay > 0) {
                mUpdateHandler.postDelayed(this, delay);
            }
        }
    };

    static {
        // register NTP server
        serverList.add(DEFAULT_NTP_SERVER);
        serverList.add(DEFAULT_NTP_SERVER_NORTH_AMERICA);
        serverList.add(DEFAULT_NTP_SERVER_EUROPE);

        sInstanceLock = new Object();
    }

    private NetworkTime() {
    }

    private void startUpdateThread() {
        if (!mUpdateThreadStarted) {
            // Reset here so a restart after stop begins with the short retry delay.
            mRetryDelay = MIN_RETRY_INTERVAL_MS;
            mUpdateThread = new HandlerThread(TAG + ".updateThread");
            mUpdateThread.start();
            mUpdateThreadStarted = true;
            // The handler is bound to the new thread's looper, so every NTP request runs off the
            // caller's thread.
            mUpdateHandler = new Handler(mUpdateThread.getLooper());
            // start update at 10 ms
            mUpdateHandler.postDelayed(mUpdateRunnable, 10);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void stopUpdateThread() {
        if (mUpdateThreadStarted && mUpdateThread != null) {
            mUpdateHandler.removeCallbacks(mUpdateRunnable);
            // quitSafely needs API 18, hence the TargetApi mark; the HandlerThread cannot be
            // restarted, so the next start makes a new one.
            mUpdateThread.quitSafely();
            mUpdateThreadStarted = false;
        }
    }

    private void update(long ntpTime, long ntpTimeRef) {
        new StringBuilder("ntpTime:").append(ntpTime).append(", ntpTimeRef:").append(ntpTimeRef);
        // Offset maps elapsedRealtime to network time: with ntpTime 1000500 and reference 500, an
        // elapsedRealtime of 800 gives 1000800.
        mOffset = ntpTime - ntpTimeRef;
        // mOffset and mReady are written on the update thread and read from others without
        // synchronization.
        mReady = true;
    }

    /**
     * Get current network timestamp
     * @return the network time in ms, -1 if not sync now
     */
    public long currentTime() {
        return timeOfElapsedRealtime(SystemClock.elapsedRealtime());
    }

    /**
     * Get network timestamp of input local hardware time
     * @param realtimeMs elapsed real-time in milliseconds
     * @return The time in milliseconds that correspond to elapsedRealtime, -1 if not sync now
     * @see SystemClock#elapsedRealtime()
     */
    public long timeOfElapsedRealtime(long realtimeMs) {
        // Until the first successful sync this returns -1, which callers must not treat as a
        // timestamp.
        if (mReady) {
            return realtimeMs + mOffset;
        } else {
            return -1;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Public API
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Get NetworkTime instance
     * @return static NetworkTime instance
     */
    public static NetworkTime getInstance() {
        // The lock makes the lazy creation give one instance even when first called from several
        // threads at once.
        synchronized (sInstanceLock) {
            if (sInstance == null) {
                sInstance = new NetworkTime();
            }
            return sInstance;
        }
    }

    /**
     * Start sync network time
     */
    public static void start() {
        getInstance().startUpdateThread();
    }

    /**
     * Stop sync network time
     */
    public static void stop() {
        getInstance().stopUpdateThread();
    }

    /**
     * Get current synced network timestamp
     * @return the network time in ms, -1 if not sync now
     */
    public static long currentTimeMillis() {
        return getInstance().currentTime();
    }

    /**
     * Get network timestamp of input local hardware time
     * @param elapsedRealtimeMs elapsed real-time in milliseconds
     * @return The time in milliseconds that correspond to elapsedRealtime, -1 if not sync now
     * @see SystemClock#elapsedRealtime()
     */
    public static long timeMillisOfElapsedRealtime(long elapsedRealtimeMs) {
        return getInstance().timeOfElapsedRealtime(elapsedRealtimeMs);
    }
}
