package com.ralviria.recordlib.service.model.processor;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.ralviria.recordlib.service.util.BaseMediaHelper;
import com.ralviria.recordlib.service.util.KewlLiveLogger;
import com.ralviria.recordlib.service.util.MediaEditHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Takes pictures out of a video on its own thread and writes them as JPEG files, one folder per
 * kind (0 the picked video's strip, 1 and 2 the sound bar's strip, 3 the cover's animation). With
 * a negative position the pictures are spread evenly over the whole video; with a position from 0
 * to 1 they are the frames one after another (30 a second) from that point of the video, for the
 * cover. Each picture is added to the caller's list and told to the callback, with the progress;
 * the end tells whether any picture was made. The list as it stood before a kind's first run is
 * kept: deleteStartPic keeps the list's pictures and deletes the others (a new cover confirmed),
 * deleteLastPic deletes the list's new pictures and puts the earlier ones back (editing undone).
 */
public class GenerateScreenShots {
    private static final String TAG = "GenerateScreenShots";
    private static final long COVER_FRAME_STEP_MS = 1000L / 30;

    private final MediaEditHelper mEditHelper;
    private ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Map<Integer, ArrayList<String>> mStartPics = new HashMap<>();
    private volatile boolean mReleased = false;
    private volatile int mGeneration = 0;
    private float mCutCoverTime = -1f;

    public interface GenerateScreenShotsProgressCallback {
        void onProgress(long pos, long duration);

        void onOneShortCutGen(String path);

        void generateShortCutOver(boolean success);
    }

    public GenerateScreenShots(MediaEditHelper editHelper) {
        mEditHelper = editHelper;
    }

    /** The cover's place, 0 to 1 of the video, or negative for the default place. */
    public void setCutCoverTime(float position) {
        mCutCoverTime = position;
    }

    public float getCutCoverTime() {
        return mCutCoverTime;
    }

    public void generateScreenShotsPicture(final Context context, final float position, final int type,
                                           final String videoPath, final int width, final int height,
                                           final List<String> outList,
                                           final GenerateScreenShotsProgressCallback callback, final int count) {
        if (mReleased || outList == null) {
            if (callback != null) {
                callback.generateShortCutOver(false);
            }
            return;
        }
        synchronized (mStartPics) {
            ArrayList<String> start = mStartPics.get(type);
            if (start == null) {
                mStartPics.put(type, new ArrayList<>(outList));
            } else {
                // The pictures of an earlier run that were never kept are replaced by this run.
                for (String path : new ArrayList<>(outList)) {
                    if (!start.contains(path)) {
                        new File(path).delete();
                    }
                }
            }
            outList.clear();
        }
        final int generation = ++mGeneration;
        final File dir = typeDir(context, type);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                boolean success = generate(generation, position, type, videoPath, width, height, outList, callback,
                        count, dir);
                if (callback != null && generation == mGeneration && !mReleased) {
                    callback.generateShortCutOver(success);
                }
            }
        });
    }

    private boolean generate(int generation, float position, int type, String videoPath, int width, int height,
                             List<String> outList, GenerateScreenShotsProgressCallback callback, int count, File dir) {
        if (videoPath == null || count <= 0 || !new File(videoPath).exists()) {
            return false;
        }
        dir.mkdirs();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        int made = 0;
        try {
            retriever.setDataSource(videoPath);
            String durationText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long duration = durationText == null ? 0L : Long.parseLong(durationText);
            if (duration <= 0) {
                return false;
            }
            long startMs = position < 0 ? 0L : (long) (duration * Math.min(position, 1f));
            String prefix = type + "_" + System.currentTimeMillis() + "_";
            for (int i = 0; i < count; i++) {
                if (mReleased || generation != mGeneration) {
                    return false;
                }
                long timeMs = position < 0 ? duration * i / count : startMs + i * COVER_FRAME_STEP_MS;
                if (timeMs > duration) {
                    break;
                }
                Bitmap frame = retriever.getFrameAtTime(timeMs * 1000L, position < 0
                        ? MediaMetadataRetriever.OPTION_CLOSEST_SYNC : MediaMetadataRetriever.OPTION_CLOSEST);
                if (frame == null) {
                    continue;
                }
                Bitmap scaled = width > 0 && height > 0 ? Bitmap.createScaledBitmap(frame, width, height, true) : frame;
                File file = new File(dir, prefix + i + ".jpg");
                if (writeJpeg(scaled, file)) {
                    made++;
                    synchronized (mStartPics) {
                        outList.add(file.getAbsolutePath());
                    }
                    if (callback != null) {
                        callback.onOneShortCutGen(file.getAbsolutePath());
                        callback.onProgress(timeMs, duration);
                    }
                }
                if (scaled != frame) {
                    scaled.recycle();
                }
                frame.recycle();
            }
        } catch (RuntimeException e) {
            KewlLiveLogger.log(TAG, "generate failed " + e);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return made > 0;
    }

    private static boolean writeJpeg(Bitmap bitmap, File file) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private File typeDir(Context context, int type) {
        Context ctx = context != null ? context : mEditHelper == null ? null : mEditHelper.getContext();
        String root = ctx == null ? System.getProperty("java.io.tmpdir") : BaseMediaHelper.getTmpCoverPath(ctx);
        return new File(root, "screenshots" + File.separator + type);
    }

    /** Keeps the list's pictures as the kind's pictures and deletes the earlier ones. */
    public void deleteStartPic(int type, List<String> current) {
        synchronized (mStartPics) {
            ArrayList<String> start = mStartPics.get(type);
            if (start != null && current != null) {
                for (String path : start) {
                    if (!current.contains(path)) {
                        new File(path).delete();
                    }
                }
            }
            mStartPics.put(type, current == null ? new ArrayList<String>() : new ArrayList<>(current));
        }
    }

    /** Deletes the list's new pictures and puts the kind's earlier pictures back in it. */
    public void deleteLastPic(int type, List<String> current) {
        synchronized (mStartPics) {
            ArrayList<String> start = mStartPics.get(type);
            if (start == null || current == null) {
                return;
            }
            for (String path : current) {
                if (!start.contains(path)) {
                    new File(path).delete();
                }
            }
            current.clear();
            current.addAll(start);
        }
    }

    /** Deletes every picture of the kind and forgets its earlier pictures. */
    public void deleteDir(int type) {
        mGeneration++;
        synchronized (mStartPics) {
            mStartPics.remove(type);
        }
        File[] files = typeDir(null, type).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /** Stops a run and ends the generator's thread. */
    public void release() {
        mReleased = true;
        mGeneration++;
        mExecutor.shutdownNow();
    }
}
