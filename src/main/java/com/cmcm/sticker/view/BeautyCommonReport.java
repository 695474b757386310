package com.cmcm.sticker.view;

import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.base.DualTracerImpl;
import com.cmcm.user.account.AccountManager;

/**
 * The report rows of the broadcaster's beauty panel: the panel opened (action 1) or one of its tabs
 * chosen (2 on), a sticker used (with how long), a filter chosen, and the beauty levels set. The
 * source tells where the panel was opened from.
 */
public class BeautyCommonReport {
    /** The panel opened from the page before going live. */
    public static final int FROM_PREPARE = 1;

    public static final int ACTION_OPEN = 1;

    public static final int TYPE_STICKER = 1;
    /** A magic sticker (type 3002). */
    public static final int TYPE_MAGIC = 2;

    private BeautyCommonReport() {
    }

    private static BaseTracer tracer(String table, String liveId, int source) {
        BaseTracer tracer = DualTracerImpl.newTracer(table);
        tracer.putString("userid2", AccountManager.getInstance().getAccountId());
        tracer.putString("liveid2", liveId == null ? "" : liveId);
        tracer.putInt("source", source);
        return tracer;
    }

    public static void reportPanel(String liveId, int source, int action) {
        tracer("kewl_beauty_panel", liveId, source).putInt("action", action).report();
    }

    public static void reportSticker(int stickerId, int action, long durationMs, String liveId, int source, int type) {
        tracer("kewl_beauty_sticker", liveId, source)
                .putInt("stickerid", stickerId)
                .putInt("action", action)
                .putLong("duration", durationMs)
                .putInt("typeid", type)
                .report();
    }

    public static void reportFilter(String liveId, int source, int position, String name) {
        tracer("kewl_beauty_filter", liveId, source)
                .putInt("position", position)
                .putString("name", name == null ? "" : name)
                .report();
    }

    public static void reportBeauty(String liveId, int source, int buff, int white, int eye, int face) {
        tracer("kewl_beauty_level", liveId, source)
                .putInt("buff", buff)
                .putInt("white", white)
                .putInt("eye", eye)
                .putInt("face", face)
                .report();
    }
}
