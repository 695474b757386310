package com.cmcm.shortvideo.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.download.DownloadListener;
import com.cm.common.download.DownloadUtil;
import com.cm.common.http.HttpManager;
import com.cmcm.cmlive.activity.VideoChartletMessage;
import com.cmcm.shortvideo.view.adapter.ChartletListAdapter;
import com.ralviria.recordlib.service.model.base.WrapBitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * The short-video editor's stickers (chartlets): their pages, loaded from the first again on a
 * pull from the start and the next one on a pull from the end while more follow, shown by the
 * sticker page (callback); a chosen sticker is downloaded (ChartletDownloadListener) and put on the
 * video by the editor (host).
 */
public class ChartletPresenter {

    /** The sticker page. */
    public interface ChartletFragmentCallback {
        void onBack();

        boolean isPageInvisible();

        ChartletListAdapter getAdapter();

        void onLoadComplete();

        void enablePullFromStart();

        void enableBothPull();
    }

    /** The editor that puts a sticker on the video. */
    public interface ChartletActivityCallback {
        void showChartletLoading();

        void hideChartletLoading();

        void addChartlet(WrapBitmap wrapBitmap);

        /** A chosen sticker is being fetched. */
        default void showProcessing() {
            showChartletLoading();
        }
    }

    public ChartletFragmentCallback callback;
    public ChartletActivityCallback host;
    public ChartletListAdapter adapter;
    public List<VideoChartletMessage.ChartletInfo> chartletList = new ArrayList<>();
    public boolean isRequesting;
    public VideoChartletMessage request;
    /** The next page to ask for, from 1. */
    private int nextPage = 1;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** From the first page again (fromStart), or the next one. */
    public void loadChartlets(final boolean fromStart) {
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        final int page = fromStart ? 1 : nextPage;
        request = new VideoChartletMessage(page, new AsyncActionCallback() {
            @Override
            public void onResult(final int code, final Object result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPage(fromStart, page, code, result);
                    }
                });
            }
        });
        HttpManager.sendRequest(request);
    }

    final void onPage(boolean fromStart, int page, int code, Object result) {
        isRequesting = false;
        VideoChartletMessage.ChartletListResult list = result instanceof VideoChartletMessage.ChartletListResult
                ? (VideoChartletMessage.ChartletListResult) result : null;
        if (code == 1 && list != null) {
            if (chartletList == null) {
                chartletList = new ArrayList<>();
            }
            if (fromStart) {
                chartletList.clear();
            }
            if (list.chartlets != null) {
                chartletList.addAll(list.chartlets);
            }
            nextPage = page + 1;
        }
        ChartletFragmentCallback shown = callback;
        if (shown == null || shown.isPageInvisible()) {
            return;
        }
        if (adapter != null && chartletList != null) {
            adapter.setData(chartletList);
            adapter.notifyDataSetChanged();
        }
        if (list != null && list.hasNext == 0) {
            shown.enablePullFromStart();
        } else {
            shown.enableBothPull();
        }
        shown.onLoadComplete();
    }

    /**
     * A chosen sticker's download (Commons.downloadFile): once the file is here its picture goes on
     * the video through the editor, on the main thread; the editor's loading ends either way.
     */
    public static final class ChartletDownloadListener implements DownloadListener {
        final ChartletPresenter presenter;
        final String url;
        final int chartletId;

        public ChartletDownloadListener(ChartletPresenter presenter, String url, int chartletId) {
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
}
