/*
 * Runs on the IO thread to fetch the splash zip pack and unpack it into the splashRes directory.
 * When the URL differs from the one stored under splash_bak_zip_download_url, the old directory is
 * cleared first. The new URL is stored right after the download is handed to DownloadUtil, not
 * when the download completes.
 */
package com.cmcm.user.login.presenter;

import android.text.TextUtils;

import com.cm.common.download.DownloadInfo;
import com.cm.common.download.DownloadUtil;
import com.cm.crash.ServiceConfigManager;
import com.cmcm.BloodEyeApplication;
import com.ralviria.recordlib.service.util.LogHelper;

/**
 * ClassName SplashZipDownloadTask:下载启动页资源压缩包 <br>
 */
public final class SplashZipDownloadTask implements Runnable {
    final String zipUrl;
    final SplashAdPresenter presenter;

    public SplashZipDownloadTask(SplashAdPresenter filenamePresenter,String url) {
        presenter = filenamePresenter;
        zipUrl = url;
    }

    @Override
    public void run() {
        String lastDownloadUrl = ServiceConfigManager.getInstance(BloodEyeApplication.getContext()).getString(
                "splash_bak_zip_download_url","");
        // An empty stored URL, as on the first run, also differs from a non-empty zipUrl and
        // triggers the cleanup.
        if (!TextUtils.equals(zipUrl,lastDownloadUrl)) {
            LogHelper.d("SplashAdPresenter", "delete expire file, lastDownloadUrl = " + lastDownloadUrl);
            presenter.clearExpiredTask.run();
        }

        DownloadInfo.Builder builder = new DownloadInfo.Builder(zipUrl);
        builder.isZip = true;
        builder.isUiG = true;
        builder.unZip = true;
        // zipName is set to the splashRes path that loadTodaySplashBitmap reads.
        builder.zipName = SplashAdPresenter.getSplashResDir();
        builder.type = "splashRes";
        builder.priority = 1;
        DownloadInfo info = builder.build();

        DownloadUtil.getInstance().download(info, presenter.downloadObserver);
        ServiceConfigManager.getInstance(BloodEyeApplication.getContext()).putString(
                "splash_bak_zip_download_url",zipUrl);
    }
}
