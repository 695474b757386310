/*
 * Supplies splash-screen images from two caches. DownloadAdImageMsg downloads one ad picture and
 * saves it as a JPEG file named ad_splash in the cache download directory. getSplashBitmap shows
 * that picture only after a successful save, and only while the current time falls inside the date
 * range stored under ad_splash_val. checkSplashBak schedules SplashZipDownloadTask to fetch a zip
 * pack into the splashRes download directory, and the static loadTodaySplashBitmap picks the
 * picture there whose name starts with today's date. The downloadDir and splashFile fields are
 * shared between the download listener and getSplashBitmap, which resets them on every call.
 */
package com.cmcm.user.login.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.cm.common.download.DownloadObserver;
import com.cm.common.download.DownloadRequest;
import com.cm.common.download.DownloadUtil;
import com.cm.common.http.HttpMsg;
import com.cm.common.io.FileUtils;
import com.cm.common.run.IOThreadHandler;
import com.cm.crash.ServiceConfigManager;
import com.cmcm.BloodEyeApplication;
import com.cmcm.live.utils.Commons;
import com.cmcm.live.utils.StatHttpMsg;
import com.cmcm.util.CloudConfigDefine;
import com.ralviria.recordlib.service.util.LogHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 功能描述：splash ad Presenter<br>
 */

public class SplashAdPresenter {
    /**
     * The file name is fixed, so each ad download overwrites the previous picture.
     */
    private final String cacheFileName = "ad_splash";
    /**
     * Observer handed to the zip download; it only logs a request that has failed.
     */
    final DownloadObserver downloadObserver = new DownloadObserver() {
        @Override
        public void onStateChanged(DownloadRequest r) {
            if (!r.isDownloadReady() && r.isFailed()) {
                LogHelper.d("SplashAdPresenter", "download splash res error, " + r.toString());
            }
        }
    };
    /**
     * Deletes the whole splashRes directory, and SplashZipDownloadTask runs it when the configured
     * pack URL has changed. Throwable is caught so a failed delete does not end that task.
     */
    public Runnable clearExpiredTask = new Runnable() {
        @Override
        public void run() {
            try {
                FileUtils.deleteFile(new File(getSplashResDir()));
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };
    private File downloadDir = null;    // 缓存图片下载路径
    private File splashFile = null;
    /**
     * Holds the decoded picture only while it is being written, and the finally block drops it.
     */
    private Bitmap bitmap = null;

    public final class DownloadAdImageMsg extends StatHttpMsg {
        String url;

        public DownloadAdImageMsg(String url) {
            super(url);
            this.url = url;
        }

        @Override
        public boolean beforeRequestStart() {
            String url = this.url;
            if (TextUtils.isEmpty(url))
                throw new NullPointerException("url null");

            setUrl(url);
            setMethod(HttpMsg.Method.GET);
            setType(HttpMsg.ResponseType.STREAM);

            setListener(new HttpMsg.AbstractHttpMsgListener() {
                @Override
                public void onPrepare() {
                }

                @Override
                public void onFailure(Exception e) {
                }

                @Override
                public void onResponse(int statusCode, HashMap<String, String> headers, int streamLength, InputStream stream, int newSetCookieCount) {
                    // The success flag is cleared before writing, so a save that fails or is
                    // interrupted keeps getSplashBitmap from showing a half-written file.
                    ServiceConfigManager.getInstance(BloodEyeApplication.getContext())
                            .putBoolean("splash_img_download_success", false);

                    if (downloadDir == null) {
                        downloadDir = new File(Commons.getCacheFile(Environment.DIRECTORY_DOWNLOADS) + File.separator);
                    }
                    if (!downloadDir.exists() || !downloadDir.isDirectory()) {
                        downloadDir.mkdirs();
                    }

                    if (splashFile == null) {
                        splashFile = new File(downloadDir.getAbsolutePath(), cacheFileName);
                    }
                    if (!splashFile.exists() || !splashFile.isFile()) {
                        try {
                            splashFile.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    FileOutputStream fos = null;
                    try {
                        // Opening the output stream empties the old file before decoding starts,
                        // so a response that is not an image also removes the previous picture.
                        fos = new FileOutputStream(splashFile);
                        // A stream that is not an image makes decodeStream return null; nothing
                        // is written then and the success flag stays false.
                        bitmap = BitmapFactory.decodeStream(stream);
                        if (bitmap == null) {
                            return;
                        }
                        // Re-encodes the picture as JPEG at quality 100, whatever format the
                        // download had.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap = null;
                        }
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Reached after the write block unless decoding returned null, which returns
                    // early above.
                    ServiceConfigManager.getInstance(BloodEyeApplication.getContext())
                            .putBoolean("splash_img_download_success", true);
                }

                @Override
                public void onReceive() {
                }

                @Override
                public void onRelease() {
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                }

                @Override
                public void onSend() {
                }

                @Override
                public void onError(Exception e) {
                    super.onError(e);
                }

                @Override
                public void onConnect() {
                }
            });
            return true;
        }
    }

    /**
     * Rebuilds the directory and file paths on each call. Returns null when either is missing,
     * when the stored range cannot be parsed, or when the download flag is false.
     */
    public Bitmap getSplashBitmap() {
        downloadDir = new File(Commons.getCacheFile(Environment.DIRECTORY_DOWNLOADS) + File.separator);
        if (!downloadDir.exists() || !downloadDir.isDirectory()) {
            return null;
        }
        splashFile = new File(downloadDir.getAbsolutePath(), cacheFileName);
        if (!splashFile.exists() || !splashFile.isFile()) {
            return null;
        }
        ServiceConfigManager manager = ServiceConfigManager.getInstance(BloodEyeApplication.getContext().getApplicationContext());
        String currentTimeInterval = manager
                .getString("ad_splash_val", "");
        Date[] filterPeriod = null;
        try {
            filterPeriod = Commons.parseDateRange(currentTimeInterval);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (filterPeriod != null) {
            Date today = new Date(System.currentTimeMillis());
            boolean downloadSuc =
                    ServiceConfigManager.getInstance(BloodEyeApplication.getContext())
                            .getBoolean("splash_img_download_success", false);
            // The start of the range is exclusive and the end inclusive: a current time exactly
            // equal to filterPeriod[0] shows nothing, while one equal to filterPeriod[1] still
            // shows the picture.
            if (downloadSuc && today.compareTo(filterPeriod[0]) > 0
                    && filterPeriod[1].compareTo(today) >= 0) {
                // 从文件中获得图片， 展示
                return decodeSplashFile();
            } else {
                return null;
            }
        }
        // A null range from Commons.parseDateRange also means no picture.
        return null;
    }

    /**
     * Reads the file chosen by the last getSplashBitmap call; a decode that fails returns null.
     */
    private Bitmap decodeSplashFile() {
        if (splashFile != null) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(splashFile);
                Bitmap bitmap = BitmapFactory.decodeStream(fis);
                return bitmap;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Static and independent of the instance fields: scans the splashRes directory for a non-empty
     * file whose name starts with today's yyyyMMdd date in the default time zone.
     */
    final public static Bitmap loadTodaySplashBitmap() {
        File fileDir = new File(getSplashResDir());
        if (!fileDir.exists() || !fileDir.isDirectory()) {
            return null;
        }
        // Locale.US keeps the formatted digits ASCII whatever the device language.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        String date = format.format(new Date());
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        File[] cacheFiles = fileDir.listFiles();
        if (cacheFiles == null) {
            return null;
        }
        File todayFile = null;
        for (File file : cacheFiles) {
            if (file == null) {
                continue;
            }
            if (!file.exists() || !file.isFile() || file.length() <= 0) {
                continue;
            }
            String fileName = file.getName();
            if (TextUtils.isEmpty(fileName)) {
                continue;
            }
            // The first match in listFiles order wins; that order is not guaranteed, so when two
            // files share the same day either one may be picked.
            if (fileName.startsWith(date)) {
                todayFile = file;
                break;
            }
        }
        if (todayFile == null) {
            return null;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(todayFile);
            Bitmap bitmap = BitmapFactory.decodeStream(fis);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Fetches the cloud config's backup splash pack (the daily pictures that loadTodaySplashBitmap
     * reads) delaySeconds from now, off the main thread; nothing when no pack is configured.
     */
    public final void checkSplashBak(int delaySeconds) {
        String zipUrl = CloudConfigDefine.getSplashBakZip();
        if (TextUtils.isEmpty(zipUrl)) {
            return;
        }
        // The delay is multiplied as a long, so 30 seconds becomes 30000 ms and large values do
        // not overflow int.
        IOThreadHandler.getHandler().postDelayed(new SplashZipDownloadTask(this, zipUrl), delaySeconds * 1000L);
    }

    /**
     * This directory is shared by the zip download, as its unzip target, and by
     * loadTodaySplashBitmap and clearExpiredTask.
     */
    static String getSplashResDir() {
        DownloadUtil.getInstance();
        return DownloadUtil.getDownloadPath("splashRes", true);
    }
}
