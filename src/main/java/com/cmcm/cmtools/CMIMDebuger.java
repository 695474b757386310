package com.cmcm.cmtools;

import android.text.TextUtils;

import com.cm.common.util.BackgroundThread;
import com.cmcm.cmim.CMIMBaseHelper;
import com.cmcm.cmim.CMIMCore;
import com.cmcm.cmim.CMIMMsg;

import org.json.JSONObject;

/**
 * The IM server's debug commands (messages of subtype 101, not shown to the user). A "dns"
 * command resolves its domain on this device (its "a" records, or its "txt" config) and tells the
 * listener the result with the time it took, so that the server learns what the client sees.
 * The command is the message's content: {"cmd":"dns","type":"a"|"txt","domain":"..."}.
 */
public class CMIMDebuger {
    static CMIMDebugListener listener;

    public interface CMIMDebugListener {
        void onCMIMReportDnsResult(boolean success, CMIMDebugContext context, String type, String domain,
                                   String txt, String[] ips, long costMs);
    }

    /** The debug message that a result answers. */
    public static class CMIMDebugContext {
        public long sMsgId;
        public String targetId;
        public String sessionId;
    }

    public static void setListener(CMIMDebugListener l) {
        listener = l;
    }

    public static void handleDebugMessage(CMIMMsg msg) {
        if (msg == null || msg.contentBytes == null) {
            return;
        }
        JSONObject cmd;
        try {
            cmd = new JSONObject(new String(msg.contentBytes, "UTF-8"));
        } catch (Exception e) {
            return;
        }
        String domain = cmd.optString("domain");
        if (!"dns".equalsIgnoreCase(cmd.optString("cmd")) || TextUtils.isEmpty(domain)) {
            return;
        }
        CMIMDebugContext context = new CMIMDebugContext();
        context.sMsgId = msg.sMsgId;
        context.targetId = msg.targetId;
        context.sessionId = msg.sessionId;
        BackgroundThread.post(new DnsLookupTask(cmd.optString("type"), domain, context));
    }

    static final class DnsLookupTask implements Runnable {
        final CMIMDebuger.CMIMDebugContext context;
        final String domain;
        final String type;

        DnsLookupTask(String type, String domain, CMIMDebuger.CMIMDebugContext context) {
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
}
