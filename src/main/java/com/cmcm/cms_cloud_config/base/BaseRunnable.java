package com.cmcm.cms_cloud_config.base;

import android.content.Context;

import com.cmcm.cms_cloud_config.bean.ResponseInfo;
import com.cmcm.cms_cloud_config.callback.OperateDataResult;

/**
 * One load of the cloud config on the config thread: it registers the receivers once, loads, and
 * hands what it found to its result.
 */
public abstract class BaseRunnable implements Runnable {
    public final Context context;
    public BaseParamsConfig params;
    private final OperateDataResult result;

    public BaseRunnable(Context context, OperateDataResult result) {
        this.context = context;
        this.result = result;
    }

    public abstract void loadData();

    public void registerReceivers() {
    }

    protected final void deliverResult(ResponseInfo info) {
        if (result != null) {
            result.onResult(info);
        }
    }

    @Override
    public void run() {
        registerReceivers();
        loadData();
    }
}
