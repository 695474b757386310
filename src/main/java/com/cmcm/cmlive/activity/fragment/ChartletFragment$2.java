package com.cmcm.cmlive.activity.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.cmcm.cmlive.activity.VideoChartletMessage;
import com.cmcm.live.utils.Commons;
import com.cmcm.shortvideo.presenter.ChartletPresenter;
import com.cmcm.shortvideo.presenter.ChartletPresenter$3;
import com.sensorsdata.analytics.android.runtime.AdapterViewOnItemClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Choosing a chartlet closes the list and downloads the file; ChartletPresenter$3 takes the result
 * with the url and id.
 */
class ChartletFragment$2 implements AdapterView.OnItemClickListener {
    private static final JoinPoint.StaticPart itemClickStaticPart;
    final ChartletFragment fragment;

    // Join point metadata for the item click tracking aspect
    static {
        Factory factory = new Factory("ChartletFragment.java", ChartletFragment$2.class);
        itemClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onItemClick", "com.cmcm.cmlive.activity.fragment.ChartletFragment$2",
                        "android.widget.AdapterView:android.view.View:int:long", "parent:view:position:id", "", "void"), 81);
    }

    @Override
     public void onItemClick(final AdapterView<?> _parent,  final View _view, final int _position, final long _id) {
        try {
            JoinPoint joinPoint = Factory.makeJP(itemClickStaticPart, this, this,
                    new Object[]{_parent, _view, Conversions.intObject(_position), Conversions.longObject(_id)});
            try {
                if (fragment.presenter != null) {
                    ChartletPresenter presenter = fragment.presenter;
                    // Items must be ChartletInfo or the cast throws. An empty url ignores the tap.
                    String url = ((VideoChartletMessage.ChartletInfo) fragment.adapter.getItem(_position)).imageUrl;
                    int chartletId = ((VideoChartletMessage.ChartletInfo) fragment.adapter.getItem(_position)).index;
                    if (!TextUtils.isEmpty(url) && presenter.callback != null) {
                        // The page closes before the download even when host is null, in which
                        // case nothing is downloaded.
                        presenter.callback.onBack();
                        if (presenter.host != null) {
                            presenter.host.showProcessing();
                            Commons.downloadFile(url, new ChartletPresenter$3(presenter, url, chartletId));
                        }
                    }
                }
            } finally {
                AdapterViewOnItemClickListenerAspectj.aspectOf().onItemClickAOP(joinPoint);
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    ChartletFragment$2(ChartletFragment fragment) {
        this.fragment = fragment;
    }

    // Rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
