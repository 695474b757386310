package com.cmcm.shortvideo.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.cm.common.download.DownloadListener;
import com.cm.common.download.DownloadUtil;
import com.ralviria.recordlib.service.model.base.WrapBitmap;

/**
 * A chosen sticker's download (Commons.downloadFile): once the file is here its picture goes on
 * the video through the editor, on the main thread; the editor's loading ends either way.
 */
public final class ChartletPresenter$3 implements DownloadListener {
    final ChartletPresenter presenter;
    final String url;
    final int chartletId;

    public ChartletPresenter$3(ChartletPresenter presenter, String url, int chartletId) {
        this.presenter = presenter;
        this.url = url;
        this.chartletId = chartletId;
    }

    @Override
    public void onDownloadStart(String downloadUrl) {
    }

    @Override
    public void onDownloadProgress(String downloadUrl, long read, long total) {
    }

    @Override
    public void onDownloadSuccess(String downloadUrl) {
        // Commons.downloadFile fetches under the "commonDownload" type, to its default file
        final Bitmap bitmap = BitmapFactory.decodeFile(DownloadUtil.getInstance().getFileDir(url, "commonDownload") + ".dat");
        finish(bitmap);
    }

    @Override
    public void onDownloadFailed(String downloadUrl) {
        finish(null);
    }

    @Override
    public void onDownloadCancel(String downloadUrl) {
        finish(null);
    }

    private void finish(final Bitmap bitmap) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ChartletPresenter.ChartletActivityCallback host = presenter.host;
                if (host == null) {
                    return;
                }
                host.hideChartletLoading();
                if (bitmap != null) {
                    host.addChartlet(new WrapBitmap(bitmap, chartletId));
                }
            }
        });
    }
}
