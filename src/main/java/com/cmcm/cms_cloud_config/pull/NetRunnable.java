package com.cmcm.cms_cloud_config.pull;

import android.content.Context;

import com.cmcm.cms_cloud_config.base.BaseRunnable;
import com.cmcm.cms_cloud_config.bean.ResponseInfo;
import com.cmcm.cms_cloud_config.callback.OperateDataResult;
import com.cmcm.cms_cloud_config.util.LogUtil;
import com.cmcm.cms_cloud_config.util.NetUtil;
import com.cmcm.http.check.HostDefine;

/**
 * Fetches the cloud config from the server (the configured host's /cms/config), sending the hash
 * of the config it has; the server answers only when its config differs.
 */
public class NetRunnable extends BaseRunnable {
    public static final String PATH = "/cms/config";
    public boolean debug;

    public NetRunnable(Context context, OperateDataResult result) {
        super(context, result);
    }

    public String buildUrl() {
        return HostDefine.getLiveHost() + PATH + params.buildQuery(params.getServerHash(context));
    }

    @Override
    public final void loadData() {
        if (context == null || params == null) {
            return;
        }
        String url = buildUrl();
        ResponseInfo info = NetUtil.fetchData(url, debug ? 30000 : 10000, 3);
        if (info != null) {
            info.hash = info.verifyCode;
            deliverResult(info);
        } else {
            LogUtil.log("NetRunnable: loadData-> nothing new from " + url);
        }
        // The next file load may start now.
        params.netState = 1;
    }
}
