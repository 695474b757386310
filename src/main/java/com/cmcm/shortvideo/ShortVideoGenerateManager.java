/*
 * Holds, as a singleton, the list of short-video tasks and takes each through two stages on the
 * main thread: making its file with its own generator, then, once published, uploading the file
 * and posting it. createTask builds a task and its generator; addTask queues it and calls
 * generate. The generator's callbacks are posted to a main-looper handler and reach onFileMade or
 * onFileFailed, which may first draw covers, tell the file listeners, and call upload for a
 * published task. upload's callbacks lead to post, whose PublishMessage reply ends the task.
 * publish may come before or after the file is made.
 */
package com.cmcm.shortvideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.dynamic.model.MessageUtil;
import com.cmcm.dynamic.presenter.bo.FeedBO;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.live.utils.cloudconfig.RemoteConfig;
import com.cmcm.shortvideo.presenter.BaseUploader;
import com.cmcm.shortvideo.presenter.PublishVidInfo;
import com.cmcm.shortvideo.presenter.TencentUploader;
import com.cmcm.shortvideo.presenter.VidInfo;
import com.cmcm.user.account.SessionManager;
import com.cmcm.util.TagMatcher;
import com.torrovex.cmvideo.chat.SignatureGen;
import com.ralviria.recordlib.service.core.KsyRecordClientConfig;
import com.ralviria.recordlib.service.core.ShortVideoGenerateClient;
import com.ralviria.recordlib.service.core.ShortVideoRecorder;
import com.ralviria.recordlib.service.model.processor.GenerateScreenShots;
import com.ralviria.recordlib.service.util.MediaEditHelper;
import com.ralviria.recordlib.service.util.MediaRecHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Makes and publishes the user's short videos. A task renders the edited video to its file
 * through the short-video generator as soon as it is added (the editor's file listeners are told
 * when the file is made or not); publishing it uploads the file and its cover, then posts the
 * video with its description and tags, telling the short-video lists each step. A task's status:
 * 0 failed to make its file, 1 making it, 2 made, 5 failed to publish, 6 uploading, 7 uploaded,
 * 8 published.
 */
public class ShortVideoGenerateManager {

    /** Told how the file of a task is made; each form ends in the next, so one set is enough. */
    public interface OnGenFileListener {
        /**
         * A listener may override any link of the chain. For example, the manager calls onSuccess,
         * which runs onGenFileSuccess, then onGenerateFinished, which does nothing unless
         * overridden. An override that does not call on stops the rest of the chain.
         */
        default void onSuccess(GenerateTask task) {
            onGenFileSuccess(task);
        }

        default void onGenFileSuccess(GenerateTask task) {
            onGenerateFinished(task);
        }

        default void onGenerateFinished(GenerateTask task) {
        }

        /**
         * The failure chain works the same way, ending in onGenerateError. The manager passes the
         * task's progress value as the code.
         */
        default void onFailed(GenerateTask task, int code, String msg) {
            onFailure(task, code, msg);
        }

        default void onFailure(GenerateTask task, int code, String msg) {
            onGenFileFailure(task, code, msg);
        }

        default void onGenFileFailure(GenerateTask task, int code, String msg) {
            onGenerateError(task, code, msg);
        }

        default void onGenerateError(GenerateTask task, int code, String msg) {
        }
    }

    /** What the short-video lists are told of the task being published. */
    public interface OnShortVideoTaskListener {
        void onTaskStart(GenerateTask task);

        void onTaskFailure();

        void onUploadFinish();

        void onUploadProgress(int progress);

        void onTaskSuccess(FeedBO feed);

        default void onTaskRestart() {
        }
    }

    /** The covers drawn from a made file: their files and pictures. */
    public interface CoverCallback {
        /**
         * Paths whose file does not decode are left out of covers but kept in coverPaths, so the
         * two lists can differ in length.
         */
        void onCoversReady(List<String> coverPaths, List<Bitmap> covers);
    }

    /**
     * tags holds only the text of topic tags; nameTags holds whole mention tags, whose targetUid
     * values are sent as at_uids.
     */
    public static class TagInfo {
        public List<String> tags = new ArrayList<>();
        public List<TagMatcher.Tag> nameTags = new ArrayList<>();
    }

    public static class CoverInfo {
        public List<String> paths = new ArrayList<>();
    }

    public static class GenerateTask {
        public String taskId;
        public final int editType;
        public final String videoPath;
        public final String audioPath;
        public final MediaEditHelper editHelper;
        /** The generator, under both names the editor reads it by. */
        public ShortVideoGenerateClient generator;
        /**
         * The same object as generator; it is assigned from it in createTask.
         */
        public ShortVideoGenerateClient recorder;
        public BaseUploader uploader;
        public TagInfo tagInfo;
        public final CoverInfo coverInfo = new CoverInfo();
        public FeedBO feed;
        public String description;
        /**
         * Sent as cut_time through String.valueOf; for example, 3.5f is sent as "3.5".
         */
        public float cutTime;
        /**
         * The last upload percent. publish sets it to 0, and onFileFailed passes it to the file
         * listeners as the failure code.
         */
        public int progress;
        /**
         * Checks of status >= 2 treat every publish status as "file made". For example, a task at
         * 5 still has its file, so publish uploads again instead of regenerating.
         */
        private int status = 1;
        /**
         * Set only by publish and never cleared here. It decides whether a made file goes straight
         * to upload, and whether release keeps the task.
         */
        private boolean started;
        private CoverCallback coverCallback;
        /**
         * Created in onFileMade; upload reads it without a check, so upload must come after the
         * file is made.
         */
        private VidInfo vidInfo;

        GenerateTask(int editType, String videoPath, String audioPath, MediaEditHelper editHelper) {
            this.editType = editType;
            this.videoPath = videoPath;
            this.audioPath = audioPath;
            this.editHelper = editHelper;
        }

        public int getStatus() {
            return status;
        }

        public int getState() {
            return status;
        }

        /** Whether the user published it (its upload began). */
        public boolean isStarted() {
            return started;
        }

        /** The made file and its cover, as the publish and the letters hand them on; null before. */
        public VidInfo getVidInfo() {
            return vidInfo;
        }

        /**
         * If the file is already made, the callback is told at once; otherwise onFileMade tells it
         * through tellCovers.
         */
        public void setCoverCallback(CoverCallback callback) {
            this.coverCallback = callback;
            if (callback != null && status >= 2) {
                tellCovers();
            }
        }

        /**
         * Decodes every cover file on the calling thread, which is the main thread when called
         * from onFileMade.
         */
        void tellCovers() {
            CoverCallback callback = coverCallback;
            if (callback == null) {
                return;
            }
            List<String> paths = new ArrayList<>(coverInfo.paths);
            List<Bitmap> covers = new ArrayList<>();
            // For example, three paths with one unreadable file give three paths and two bitmaps.
            for (String path : paths) {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                if (bitmap != null) {
                    covers.add(bitmap);
                }
            }
            callback.onCoversReady(paths, covers);
        }

        /** A task that failed goes again from where it failed: its file, or its publishing. */
        public static void restart(GenerateTask task) {
            if (task == null) {
                return;
            }
            ShortVideoGenerateManager manager = getInstance();
            if (task.status == 0) {
                manager.generate(task);
            } else if (task.status == 5) {
                manager.upload(task);
            }
        }
    }

    private static ShortVideoGenerateManager instance;

    /**
     * Synchronized, so two threads asking at once still share one manager.
     */
    public static synchronized ShortVideoGenerateManager getInstance() {
        if (instance == null) {
            instance = new ShortVideoGenerateManager();
        }
        return instance;
    }

    /**
     * Every generator, cover, upload and post result is posted here, so task state changes after
     * those callbacks happen on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write lets release loop over tasks while removeTask takes items out of the same
     * list.
     */
    private final List<GenerateTask> tasks = new CopyOnWriteArrayList<>();
    /**
     * Listeners can add or remove themselves while being told, without disturbing the loop that
     * tells them.
     */
    private final List<OnGenFileListener> genFileListeners = new CopyOnWriteArrayList<>();
    /** The lists told of the task being published, under both names they are read by. */
    public final List<OnShortVideoTaskListener> taskListeners = new CopyOnWriteArrayList<>();
    /**
     * The same list object, so adding to either name reaches both.
     */
    public final List<OnShortVideoTaskListener> listeners = taskListeners;
    /** The task being published, whose state the lists show. */
    public GenerateTask currentTask;

    public void addGenFileListener(OnGenFileListener listener) {
        // Null and repeated listeners are ignored, so a listener is told once per event.
        if (listener != null && !genFileListeners.contains(listener)) {
            genFileListeners.add(listener);
        }
    }

    public void removeGenFileListener(OnGenFileListener listener) {
        genFileListeners.remove(listener);
    }

    /**
     * addListener and removeListener are the same operations under another name.
     */
    public void addListener(OnGenFileListener listener) {
        addGenFileListener(listener);
    }

    public void removeListener(OnGenFileListener listener) {
        removeGenFileListener(listener);
    }

    /** Whether the newest task's file is made. */
    public boolean isFileGenerated() {
        // Only the last task added counts; with no tasks the answer is false.
        GenerateTask last = tasks.isEmpty() ? null : tasks.get(tasks.size() - 1);
        return last != null && last.status >= 2;
    }

    public GenerateTask getTask(String taskId) {
        for (GenerateTask task : tasks) {
            // TextUtils.equals treats two nulls as equal, so getTask(null) returns the first task
            // whose taskId is null.
            if (TextUtils.equals(task.taskId, taskId)) {
                return task;
            }
        }
        return null;
    }

    /** A task for the edited video; null when the video can't be read. */
    public GenerateTask createTask(Context context, int editType, int width, int height, int rotation,
                                   String videoPath, String audioPath, MediaEditHelper editHelper) {
        // A missing path or a non-positive size gives no task.
        if (TextUtils.isEmpty(videoPath) || width <= 0 || height <= 0) {
            return null;
        }
        KsyRecordClientConfig config;
        try {
            KsyRecordClientConfig.Builder builder = new KsyRecordClientConfig.Builder();
            // Size comes from the caller and the rest from remote config. Any exception while
            // building returns null, so no task exists without a config.
            builder.setMode(2);
            builder.setVideoProfile(MediaRecHelper.getQuality(RemoteConfig.getShortRecLevel()));
            builder.setVideoWidth(width);
            builder.setVideoHeigh(height);
            builder.setVideoBitRate(RemoteConfig.getShortRecVbr());
            builder.setVideoFrameRate(RemoteConfig.getShortRecVfr());
            builder.setVideoKeyframeInterval(RemoteConfig.getShortRecVki());
            builder.setAudioBitRate(RemoteConfig.getShortRecAbr());
            builder.setMediaCodecEnabled(true);
            builder.setRotateByCodec(false);
            config = builder.build();
        } catch (Exception e) {
            return null;
        }
        // The task's generator is made after the config succeeds and uses the application context
        // and the main-looper handler.
        GenerateTask task = new GenerateTask(editType, videoPath, audioPath, editHelper);
        task.generator = new ShortVideoGenerateClient(context.getApplicationContext(), width, height, rotation,
                RemoteConfig.getShortRecVfr(), 0, 1, handler);
        task.recorder = task.generator;
        task.generator.setConfig(config);
        return task;
    }

    /** Queues the task and starts making its file. */
    public void addTask(GenerateTask task) {
        // A task already in the list is not added again, so it is not generated twice.
        if (task == null || tasks.contains(task)) {
            return;
        }
        tasks.add(task);
        generate(task);
    }

    public void removeTask(GenerateTask task) {
        if (task == null) {
            return;
        }
        // After removal, generator results for this task are ignored by the contains checks in
        // onFileMade and onFileFailed.
        tasks.remove(task);
        if (task.generator != null) {
            task.generator.stopVideoClient(false);
        }
        if (currentTask == task) {
            currentTask = null;
        }
    }

    final void generate(final GenerateTask task) {
        // Sets status 1 and replaces the generator's listener, so on a restart only the newest
        // listener is told.
        task.status = 1;
        task.generator.getShortVideoRecorder().setOnVideoListener(new ShortVideoRecorder.OnVideoListener() {
            @Override
            public void onFileGenStarted() {
            }

            @Override
            public void onFileGenFinished() {
                // Posting moves onFileMade and its state changes onto the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onFileMade(task);
                    }
                });
            }

            @Override
            public void onFileGenError(ShortVideoRecorder.RecorderError error, final String msg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onFileFailed(task, msg);
                    }
                });
            }

            @Override
            public void onEncoderStarted(int encoderFlag) {
            }

            @Override
            public void onEncoderFinished() {
            }

            @Override
            public void onEncoderError(ShortVideoRecorder.RecorderError error, final String msg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onFileFailed(task, msg);
                    }
                });
            }

            @Override
            public void onEncoderSuspended(int encoderFlag) {
            }
        });
        // A null audio path is passed as an empty string.
        task.generator.setInPath(task.videoPath, task.audioPath == null ? "" : task.audioPath);
        // End is the editor's getDurationMs() value, or 0 without an editor. For example, a 15000
        // ms edit calls setUpEncoder(0, 15000, null, null).
        long end = task.editHelper == null ? 0 : task.editHelper.getDurationMs();
        task.generator.setUpEncoder(0, end, null, null);
    }

    final void onFileMade(GenerateTask task) {
        // A task removed meanwhile, for example by release, gets no status change or events.
        if (!tasks.contains(task)) {
            return;
        }
        // First pass: no covers and the editor asks for them, so makeCovers runs and returns here.
        // makeCovers turns the flag off, so when it calls back into onFileMade the second pass
        // goes on.
        if (task.coverInfo.paths.isEmpty() && task.editHelper != null && task.editHelper.isNeedCreateCover()) {
            makeCovers(task);
            return;
        }
        // Status 2 is set before vidInfo is made; both happen before any listener or upload sees
        // the task.
        task.status = 2;
        PublishVidInfo info = new PublishVidInfo();
        info.videoPath = task.generator.getMediaRecHelper().getOutputPath();
        task.vidInfo = info;
        // makeCovers writes into the editor's cover list, not into coverInfo, so its pictures are
        // copied in here. If none were made, paths stays empty and upload sends no cover path.
        if (task.coverInfo.paths.isEmpty() && task.editHelper != null) {
            task.coverInfo.paths.addAll(task.editHelper.getCoverAnimationPaths());
        }
        task.tellCovers();
        for (OnGenFileListener listener : genFileListeners) {
            listener.onSuccess(task);
        }
        // This covers a task published while its file was still being made; publish itself only
        // uploads when status is already at least 2.
        if (task.started) {
            upload(task);
        }
    }

    /**
     * The made file's covers, as the cover page (PublishChooseVideoFragment) makes them at its
     * default place: its pictures (kind 3) into the editor's cover list, made once; then the file
     * counts as made.
     */
    private void makeCovers(final GenerateTask task) {
        // The success flag is ignored, so the file counts as made even if no covers were drawn.
        final MediaEditHelper helper = task.editHelper;
        helper.setNeedCreateCover(false);
        final GenerateScreenShots screenShots = new GenerateScreenShots(helper);
        screenShots.generateScreenShotsPicture(null, -1, 3, task.generator.getMediaRecHelper().getOutputPath(),
                helper.getWidth(), helper.getHeight(), helper.getCoverAnimationPaths(),
                new GenerateScreenShots.GenerateScreenShotsProgressCallback() {
                    @Override
                    public void onProgress(long pos, long duration) {
                    }

                    @Override
                    public void onOneShortCutGen(String path) {
                    }

                    @Override
                    public void generateShortCutOver(boolean success) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                onFileMade(task);
                            }
                        });
                        // Released right after posting, on the thread that reported the end.
                        screenShots.release();
                    }
                }, 132);
    }

    final void onFileFailed(GenerateTask task, String msg) {
        if (!tasks.contains(task)) {
            return;
        }
        // The task stays in the list at status 0, so restart or publish can make its file again.
        task.status = 0;
        for (OnGenFileListener listener : genFileListeners) {
            listener.onFailed(task, task.progress, msg);
        }
        // Task lists hear of a file failure only once the user has published the task.
        if (task.started) {
            for (OnShortVideoTaskListener listener : taskListeners) {
                listener.onTaskFailure();
            }
        }
    }

    /**
     * The user publishes the task: its description, topics and mentions go with it, and the lists
     * show it from now; it is uploaded once its file is made.
     */
    public void publish(GenerateTask task, String description, ArrayList<TagMatcher.Tag> topicTags,
                        List<TagMatcher.Tag> nameTags, float cutTime) {
        if (task == null) {
            return;
        }
        // Each call overwrites the text and cut time and builds a new TagInfo; null tag lists
        // leave it empty.
        task.description = description;
        task.cutTime = cutTime;
        TagInfo tagInfo = new TagInfo();
        if (topicTags != null) {
            for (TagMatcher.Tag tag : topicTags) {
                tagInfo.tags.add(tag.text);
            }
        }
        if (nameTags != null) {
            tagInfo.nameTags.addAll(nameTags);
        }
        task.tagInfo = tagInfo;
        // started, progress 0 and currentTask are set, and onTaskStart is told, before any upload
        // begins.
        task.started = true;
        task.progress = 0;
        currentTask = task;
        for (OnShortVideoTaskListener listener : taskListeners) {
            listener.onTaskStart(task);
        }
        // Status 0 makes the file again; 2 and above upload. Status 1 does nothing here, because
        // onFileMade uploads once started is set. For example, publish while making leads to
        // upload right after the file is done.
        if (task.status == 0) {
            generate(task);
        } else if (task.status >= 2) {
            upload(task);
        }
    }

    final void upload(final GenerateTask task) {
        // A new uploader is made on every call, so a retry starts a fresh upload.
        task.status = 6;
        // the cover the user chose on the publish page: the first of the pictures it shows
        task.vidInfo.coverPath = task.coverInfo.paths.isEmpty() ? null : task.coverInfo.paths.get(0);
        task.uploader = new TencentUploader();
        task.uploader.upload(task.vidInfo, new VidInfo.OnUploadListener() {
            @Override
            public void onUploadProgress(final int percent) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        task.progress = percent;
                        for (OnShortVideoTaskListener listener : taskListeners) {
                            listener.onUploadProgress(percent);
                        }
                    }
                });
            }

            @Override
            public void onUploadSuccess(final FeedBO uploaded) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        task.status = 7;
                        for (OnShortVideoTaskListener listener : taskListeners) {
                            listener.onUploadFinish();
                        }
                        post(task);
                    }
                });
            }

            @Override
            public void onUploadFailure(VidInfo.ErrorCode errorCode) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        failPublish(task);
                    }
                });
            }
        });
    }

    /**
     * Status 5 lets restart or publish upload the file again without making it again.
     */
    final void failPublish(GenerateTask task) {
        task.status = 5;
        for (OnShortVideoTaskListener listener : taskListeners) {
            listener.onTaskFailure();
        }
    }

    /** Posts the uploaded video with its text and tags; the answer is the new post. */
    final void post(final GenerateTask task) {
        HttpManager.sendRequest(new PublishMessage(task, new AsyncActionCallback() {
            @Override
            public void onResult(final int code, final Object result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Success needs both code 1 and a FeedBO result. Anything else sets status
                        // 5, and a retry starts again from the upload, not from this post.
                        if (code != 1 || !(result instanceof FeedBO)) {
                            failPublish(task);
                            return;
                        }
                        task.status = 8;
                        task.feed = (FeedBO) result;
                        // Keeps the local file path on the new post, taken from the uploaded file
                        // info.
                        task.feed.localVideoPath = task.vidInfo.getLocalVideo();
                        // Only removed from the list; the generator is not stopped, and
                        // currentTask still points at this task.
                        tasks.remove(task);
                        for (OnShortVideoTaskListener listener : taskListeners) {
                            listener.onTaskSuccess(task.feed);
                        }
                    }
                });
            }
        }));
    }

    /** The home screen closes: tasks not being published are dropped with their generators. */
    public void release() {
        // Tasks the user has published stay, along with their task listeners; the file listeners
        // are all cleared.
        for (GenerateTask task : tasks) {
            if (!task.started) {
                removeTask(task);
            }
        }
        genFileListeners.clear();
    }

    /** Posts a short video whose file and cover are on the server; code 1 with the new FeedBO. */
    static final class PublishMessage extends SessionManager.BaseSessionHttpMsg2 {
        private final GenerateTask task;

        PublishMessage(GenerateTask task, AsyncActionCallback callback) {
            super(true);
            this.task = task;
            setCallback(callback);
            build();
        }

        @Override
        public String getBaseUrl() {
            return ServerAddressUtils.getApiHost() + "/video/publish";
        }

        @Override
        protected Map<String, String> getGetTextParam() {
            // No query values are sent; everything goes in the signed body.
            return null;
        }

        @Override
        protected String getPostTextParam() {
            Map<String, String> params = new HashMap<>();
            // videoUrl is put as it is; the other text values fall back to "" when missing.
            params.put("video_url", task.vidInfo.videoUrl);
            params.put("cover_url", task.vidInfo.coverUrl == null ? "" : task.vidInfo.coverUrl);
            params.put("desc", task.description == null ? "" : task.description);
            // Topic texts are joined with commas. For example, ["a","b"] becomes "a,b", and no
            // tags become "".
            params.put("tags", task.tagInfo == null ? "" : TextUtils.join(",", task.tagInfo.tags));
            List<String> uids = new ArrayList<>();
            if (task.tagInfo != null) {
                for (TagMatcher.Tag tag : task.tagInfo.nameTags) {
                    // Mentions with an empty targetUid are left out of at_uids.
                    if (!TextUtils.isEmpty(tag.targetUid)) {
                        uids.add(tag.targetUid);
                    }
                }
            }
            params.put("at_uids", TextUtils.join(",", uids));
            params.put("cut_time", String.valueOf(task.cutTime));
            // A copy of the map is passed to SignatureGen.sign, whose returned string is the post
            // body.
            return SignatureGen.sign(new HashMap<>(params));
        }

        @Override
        protected int onRawResultContent(String content) {
            try {
                JSONObject json = new JSONObject(content);
                // Only a status of 200 with a data object that parses to a FeedBO gives 1. A
                // JSONException or NullPointerException while reading gives 2.
                if (json.optInt("status") != 200) {
                    return 2;
                }
                FeedBO feed = MessageUtil.parseFeed(json.optJSONObject("data"));
                if (feed == null) {
                    return 2;
                }
                setResultObject(feed);
                return 1;
            } catch (JSONException | NullPointerException e) {
                return 2;
            }
        }
    }
}
