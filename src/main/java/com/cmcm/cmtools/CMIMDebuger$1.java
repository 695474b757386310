package com.cmcm.cmtools;

import android.text.TextUtils;

import com.cmcm.cmim.CMIMBaseHelper;
import com.cmcm.cmim.CMIMCore;

final class CMIMDebuger$1 implements Runnable {
    final CMIMDebuger.CMIMDebugContext context;
    final String domain;
    final String type;

    CMIMDebuger$1(String type, String domain, CMIMDebuger.CMIMDebugContext context) {
        this.type = type;
        this.domain = domain;
        this.context = context;
    }

    @Override
    public final void run() {
        CMIMBaseHelper.init();
        CMIMBaseHelper.ensureReady();
        String str = null;
        long ts;
        if (TextUtils.isEmpty(this.type) || this.type.equalsIgnoreCase("a")) {
            ts = System.currentTimeMillis();
            String[] ip = CMIMCore.parseDomain(this.domain);
            long ts2 = System.currentTimeMillis() - ts;
            if (ip == null || ip.length <= 0) {
                if (CMIMDebuger.listener != null) {
                    CMIMDebuger.listener.onCMIMReportDnsResult(false, this.context, this.type, this.domain, null, null, ts2);
                }
                return;
            } else if (CMIMDebuger.listener != null) {
                CMIMDebuger.listener.onCMIMReportDnsResult(true, this.context, this.type, this.domain, null, ip, ts2);
            }
        } else if (this.type.equalsIgnoreCase("txt")) {
            ts = System.currentTimeMillis();
            str = CMIMCore.parseDomainTxtConfig(this.domain);
            long ts2 = System.currentTimeMillis() - ts;
            if (TextUtils.isEmpty(str)) {
                if (CMIMDebuger.listener != null) {
                    CMIMDebuger.listener.onCMIMReportDnsResult(false, this.context, this.type, this.domain, null, null, ts2);
                }
            } else if (CMIMDebuger.listener != null) {
                CMIMDebuger.listener.onCMIMReportDnsResult(true, this.context, this.type, this.domain, str, null, ts2);
            }
        }
    }
}
