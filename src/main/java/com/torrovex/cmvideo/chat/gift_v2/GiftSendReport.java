package com.torrovex.cmvideo.chat.gift_v2;

import com.cm.kinfoc.BaseTracerImpl;

/**
 * The gift panel's report rows: an action in the panel (its opening, a send, a tab), the gift it
 * concerns, and the room it happens in. The rooms describe the room with their own five details
 * (its kinds, area, title...), which go in as they are given.
 */
public class GiftSendReport {
    public static final GiftSendReport INSTANCE = new GiftSendReport();

    public static void report(int action, int giftId, int source, int kind, String giftName, String giftUrl, int price,
                              String payType, String packageId, int count, String extra, String vid, String hostUid,
                              Object detail1, Object detail2, Object detail3, Object detail4, Object detail5,
                              int multiBeam, int role) {
        new BaseTracerImpl("kewl_gift_send").putInt("act", action).putInt("giftid", giftId).putInt("source", source)
                .putInt("kind", kind).put("giftname", giftName).put("gifturl", giftUrl).putInt("price", price)
                .put("paytype", payType).put("packageid", packageId).putInt("count", count).put("extra", extra)
                .put("vid", vid).put("hostuid", hostUid).put("detail1", String.valueOf(detail1))
                .put("detail2", String.valueOf(detail2)).put("detail3", String.valueOf(detail3))
                .put("detail4", String.valueOf(detail4)).put("detail5", String.valueOf(detail5))
                .putInt("multibeam", multiBeam).putInt("role", role).report();
    }

    /** The panel opened from the room's gift entry. */
    public static void reportGiftEntry(int action, int giftId, int source, int kind, String giftName, String giftUrl,
                                       int price, String payType, String packageId, int count, String extra, String vid,
                                       String hostUid, Object detail1, Object detail2, Object detail3, Object detail4,
                                       Object detail5, int multiBeam, int role) {
        report(action, giftId, source, kind, giftName, giftUrl, price, payType, packageId, count, extra, vid, hostUid,
                detail1, detail2, detail3, detail4, detail5, multiBeam, role);
    }
}
