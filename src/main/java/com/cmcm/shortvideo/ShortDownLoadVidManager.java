/*
 * Downloads the video named by a watermark info into the shared download directory, preferring the
 * player cache's URL for it, and reports progress, success or failure to a DownLoadCallback.
 * download resolves the URL, pre-creates an empty target file named by the URL's MD5 and queues
 * the job under that URL. cancel stops the job by the same URL. A successful download and a cancel
 * both set the info's state to 3.
 */
package com.cmcm.shortvideo;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.cm.common.download.DownloadInfo;
import com.cm.common.download.DownloadListener;
import com.cm.common.download.DownloadUtil;
import com.cm.common.util.MD5Util;
import com.cmcm.kewlplayer.VideoCacheMgr;
import com.ralviria.recordlib.service.util.LogHelper;

import java.io.File;
import java.io.IOException;
import java.util.Random;

public class ShortDownLoadVidManager {

    static final String TAG = "ShortDownLoadVidManager";
    /**
     * Replaced on each download by one of the four values in randomRatios.
     */
    float ratio = 0.5f;
    private Context context;
    Handler handler;
    DownLoadCallback callback;
    private String downloadUrl;

    private float[] randomRatios = {0.35f, 0.4f, 0.45f, 0.5f};
    /**
     * Set when a download is queued and again when it starts; reset to 0 on success.
     */
    long startTime = 0;

    public ShortDownLoadVidManager(Context context, Handler handler, DownLoadCallback callback) {
        this.context = context;
        this.handler = handler;
        this.callback = callback;

    }

    ShortVidWatermarkManager.VideoWatermarkInfo watermarkInfo;

    public interface DownLoadCallback {
        void onSuccess(String desurl);

        void onProgress(float pro, float total);

        void onFailed();
    }

    /**
     * 开始请求视频资源
     */
    public final void download(ShortVidWatermarkManager.VideoWatermarkInfo info) {

        watermarkInfo = info;
        // A missing info or URL fails at once through onFailed; watermarkInfo is still replaced,
        // by null in the first case.
        if (watermarkInfo == null || TextUtils.isEmpty(info.url)) {
            LogHelper.d(TAG, " downLoadUrl is empty");
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }

        String desurl = "";
        try {
            // Lookup errors are only logged; an empty result falls back to the original URL below.
            desurl = VideoCacheMgr.getInstance(context).getCacheUrl(info.url);
            LogHelper.d(TAG, " desUrl: " + desurl);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.d(TAG, " desUrl is error   desUrl:" + desurl);
        }

        if (TextUtils.isEmpty(desurl)) {
            desurl = info.url;
        }

        Random r = new Random();
        // nextInt(4) yields an index from 0 to 3, one per ratio.
        ratio = randomRatios[r.nextInt(4)];
        final String outPath = buildOutputPath(desurl);
        if (TextUtils.isEmpty(outPath)) {
            LogHelper.d(TAG, " outPath 为空");
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }
        // Kept so that cancel can stop the job; it is the URL actually queued, which is the cached
        // one when one was found.
        downloadUrl = desurl;
        DownloadInfo.Builder builder = new DownloadInfo.Builder(desurl);
        builder.filePath = outPath;
        builder.businessType = "shareDownload";
        builder.priority = 3;
        DownloadInfo downloadInfo = builder.build();

        DownloadUtil.getInstance().download(downloadInfo, new DownloadListener() {
            @Override
            public void onDownloadStart(String url) {
                LogHelper.d(TAG, " downloadStart url " + url);
                startTime = System.currentTimeMillis();
            }

            @Override
            public void onDownloadProgress(String url, long read, long total) {
                if (callback != null) {
                    callback.onProgress(read, total);
                }
            }

            @Override
            public void onDownloadSuccess(String url) {
                LogHelper.d(TAG, " download Successful " + url);
                if (callback != null) {
                    // onSuccess receives the local file path, not the URL.
                    callback.onSuccess(outPath);

                }
                startTime = 0;
                // The field is read when the download ends, so if download was called again in the
                // meantime, the newer info is the one marked.
                watermarkInfo.state = 3;
            }

            @Override
            public void onDownloadFailed(String url) {
                LogHelper.d(TAG, " downloadFailed " + url);
                // A failure leaves state and startTime unchanged.
                if (callback != null) {
                    callback.onFailed();
                }
            }

            @Override
            public void onDownloadCancel(String url) {
                LogHelper.d(TAG, " downloadCancel " + url);
            }
        });
        startTime = System.currentTimeMillis();


    }

    public final void cancel() {
        if (!TextUtils.isEmpty(downloadUrl)) {
            DownloadUtil.getInstance().cancel(downloadUrl);
        }
        // Skipped if download() was never called, since watermarkInfo would then still be null.
        if (watermarkInfo != null) {
            watermarkInfo.state = 3;
        }
    }

    /**
     * Returns a path in the download directory named by the MD5 of the URL plus .mp4. Any earlier
     * file there is deleted, missing parent folders are created and an empty file is created.
     * Returns null when that file does not exist afterwards.
     */
    private static String buildOutputPath(String url) {
        String outFile = "";
        //下载地址md5之后加.mp4，拼上下载目录得到输出路径
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(getDownloadDir())) {
            outFile = getDownloadDir() + MD5Util.md5(url) + ".mp4";
        }
        //输出路径存在则删除，然后新建文件，新建失败则返回null
        File outFileS = new File(outFile);
        if (outFileS.exists()) {
            outFileS.delete();
        }

        if (outFileS.getParentFile() != null && !outFileS.getParentFile().exists()) {
            outFileS.getParentFile().mkdirs();
        }

        try {
            outFileS.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!outFileS.exists()) {
            return null;
        }

        LogHelper.d(TAG, "outFile.exists :" + outFileS.exists());
        return outFile;
    }

    private static String getDownloadDir() {
        // Uses the same shareDownload business type that download gives the job.
        return DownloadUtil.getInstance().getDownloadDir("shareDownload", true);
    }

}
