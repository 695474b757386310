/*
 * handleDebugMessage checks and parses a message on the caller's thread, then copies the ids a
 * result must answer into a CMIMDebugContext. It posts a DnsLookupTask to the background thread,
 * so the lookup does not block the caller. The task readies the IM core, times one lookup, and
 * reports success or failure through the single static listener. With no listener set, the lookup
 * still runs but nothing is reported.
 */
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
    /**
     * The task reads this field when its lookup ends, so the listener in place at that moment gets
     * the result, not the one set when the command arrived.
     */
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
            // Any failure, such as content that is not a JSON object, drops the message without a
            // report.
            cmd = new JSONObject(new String(msg.contentBytes, "UTF-8"));
        } catch (Exception e) {
            return;
        }
        String domain = cmd.optString("domain");
        // The command name matches in any case, so "DNS" works. An absent domain gives optString's
        // empty text and ends here.
        if (!"dns".equalsIgnoreCase(cmd.optString("cmd")) || TextUtils.isEmpty(domain)) {
            return;
        }
        CMIMDebugContext context = new CMIMDebugContext();
        context.sMsgId = msg.sMsgId;
        context.targetId = msg.targetId;
        context.sessionId = msg.sessionId;
        // type may be empty here; the task treats an empty type as an "a" lookup.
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
            // Both calls run before either parse call, so the core is prepared on this background
            // thread before it is used.
            CMIMBaseHelper.init();
            CMIMBaseHelper.ensureReady();
            String txt = null;
            long start;
            // An empty type or "a" does an address lookup, and "txt" does a TXT config lookup. Any
            // other type does nothing and reports nothing.
            if (TextUtils.isEmpty(this.type) || this.type.equalsIgnoreCase("a")) {
                start = System.currentTimeMillis();
                String[] ips = CMIMCore.parseDomain(this.domain);
                // The time is wall-clock time around the call only; for example, a start of 1000
                // and an end of 1042 give costMs 42.
                long costMs = System.currentTimeMillis() - start;
                // A null or empty array counts as failure and is reported with no addresses.
                if (ips == null || ips.length <= 0) {
                    if (CMIMDebuger.listener != null) {
                        CMIMDebuger.listener.onCMIMReportDnsResult(false, this.context, this.type, this.domain, null, null, costMs);
                    }
                    return;
                } else if (CMIMDebuger.listener != null) {
                    CMIMDebuger.listener.onCMIMReportDnsResult(true, this.context, this.type, this.domain, null, ips, costMs);
                }
            } else if (this.type.equalsIgnoreCase("txt")) {
                start = System.currentTimeMillis();
                txt = CMIMCore.parseDomainTxtConfig(this.domain);
                long costMs = System.currentTimeMillis() - start;
                // Null or empty text counts as failure; the text found is sent only on success.
                if (TextUtils.isEmpty(txt)) {
                    if (CMIMDebuger.listener != null) {
                        CMIMDebuger.listener.onCMIMReportDnsResult(false, this.context, this.type, this.domain, null, null, costMs);
                    }
                } else if (CMIMDebuger.listener != null) {
                    CMIMDebuger.listener.onCMIMReportDnsResult(true, this.context, this.type, this.domain, txt, null, costMs);
                }
            }
        }
    }
}
