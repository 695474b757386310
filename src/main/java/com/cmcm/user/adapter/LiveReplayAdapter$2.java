package com.cmcm.user.adapter;

import android.content.DialogInterface;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.util.ToastUtils;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountActionUtil;
import com.sensorsdata.analytics.android.runtime.DialogOnClickAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Positive button of the delete dialog: deletes the video on the server, then removes the row.
 */
class LiveReplayAdapter$2 implements DialogInterface.OnClickListener {
    private static final JoinPoint.StaticPart ON_CLICK_PART;
    final LiveReplayAdapter adapter;
    private final int position;

    static {
        Factory factory = new Factory("LiveReplayAdapter.java", LiveReplayAdapter$2.class);
        ON_CLICK_PART = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.user.adapter.LiveReplayAdapter$2", "android.content.DialogInterface:int", "dialog:which", "", "void"), 250);
    }

    LiveReplayAdapter$2(LiveReplayAdapter liveReplayAdapter, int i) {
        this.adapter = liveReplayAdapter;
        this.position = i;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The try/finally always reports this dialog click to the tracking aspect.
        JoinPoint makeJP = Factory.makeJP(ON_CLICK_PART, this, this, dialogInterface, Conversions.intObject(i));
        try {
            ((BaseActivity) this.adapter.activity).showLoading2();
            // If the position is out of range, the loading indicator is hidden at once and nothing
            // is deleted.
            if (this.position < this.adapter.videoList.size()) {
                AccountActionUtil.deleteVideo(((VideoDataInfo) this.adapter.videoList.get(this.position)).videoId, new AsyncActionCallback() {
                    @Override
                    public final void onResult(final int res, Object result) {
                        // The result callback may run off the UI thread, so list changes and UI
                        // work are posted to the UI handler.
                        adapter.handler.post(new Runnable() {
                            @Override
                            public final void run() {
                                // Only a result of 1 removes the row; any other result shows a
                                // network-error toast. The loading indicator is hidden in both
                                // cases.
                                if (res == 1) {
                                    LiveReplayAdapter.removeItem(adapter, position);
                                } else {
                                    ToastUtils.showResource(adapter.activity, R.string.tips_network_error, 0);
                                }
                                ((BaseActivity) adapter.activity).hideLoading2();
                            }
                        });
                    }
                });
            } else {
                ((BaseActivity) this.adapter.activity).hideLoading2();
            }
        } finally {
            DialogOnClickAspectj.aspectOf().onClickAOP(makeJP);
        }
    }
}
