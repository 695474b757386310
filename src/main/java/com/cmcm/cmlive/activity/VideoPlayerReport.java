/*
 * Sends two analytics records through DualTracerImpl: reportPlayback writes a kewl_70001 record
 * for a watched stream, and reportStreamStart writes a kewl_70002 record for a stream start.
 * reportPlayback builds and reports its record on BackgroundThread, so its arguments are captured
 * as finals, while reportStreamStart does all its work on the calling thread. Each method chains
 * put calls on the tracer objects they return and ends with report().
 */
package com.cmcm.cmlive.activity;

import com.cm.common.util.BackgroundThread;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.base.DualTracerImpl;
import com.cmcm.user.account.AccountManager;
import com.cmcm.util.CloudConfigDefine;
import com.cmcm.vcall.dimensutils.Beam9DimensUtils;

public class VideoPlayerReport {
    /**
     * The length2 argument is written under "length" and length under "length2"; the account ID is
     * read when the Runnable runs, not when this method is called.
     */
    public static void reportPlayback(final String liveId, final int kid, final int source, final int source2, final long length2, final long length, final int topK, final String fans, final int is_verified, final int isGame, final int types, final int level2, final int istrivia, final int loss_rate, final int fluency, final int fans2, final long fans3, final int official_userID, final int playMode, final boolean birthday, final boolean filter) {
        BackgroundThread.post(new Runnable() {
            @Override
            public final void run() {
                BaseTracer tracer = new DualTracerImpl("kewl_70001");
                tracer.putInt("kid", kid);
                BaseTracer lengthTracer = tracer.putString("liveid2", liveId).putLong("length", length2);
                lengthTracer.putInt("source", source);
                lengthTracer.putInt("source2", source2);
                BaseTracer userTracer = lengthTracer.putString("userid2", AccountManager.getInstance().getAccountId()).putLong("length2", length);
                userTracer.putInt("k_top", topK);
                BaseTracer fansTracer = userTracer.putString("fans", fans);
                fansTracer.putInt("is_verified", is_verified);
                fansTracer.putInt("isgame", isGame);
                fansTracer.putInt("types", types);
                fansTracer.putInt("fans2", fans2);
                BaseTracer fans3Tracer = fansTracer.putLong("fans3", fans3);
                // fans4 is fans2 divided by fans3 in whole numbers, and 0 when fans3 is 0 so no
                // division by zero happens: fans2 7 and fans3 2 give 3.
                fans3Tracer.putInt("fans4", fans3 == 0 ? 0 : (int) (((long) fans2) / fans3));
                fans3Tracer.putInt("f_length", 0);
                fans3Tracer.putInt("level2", level2);
                fans3Tracer.putInt("istrivia", istrivia);
                fans3Tracer.putInt("loss_rate", loss_rate);
                fans3Tracer.putInt("fluency", fluency);
                // These two fields carry the cloud-config thresholds: is_verified_total the high
                // loss-rate threshold and fluenct_total the fluency threshold.
                fans3Tracer.putInt("is_verified_total", CloudConfigDefine.getLossRateHighThreshold());
                fans3Tracer.putInt("fluenct_total", CloudConfigDefine.getFluencyThreshold());
                fans3Tracer.putInt("offficialid", official_userID);
                fans3Tracer.putInt("playmode", playMode);
                // Booleans are sent as shorts, 1 for true and 2 for false.
                fans3Tracer.putShort("is_birthday", birthday ? (short) 1 : (short) 2).putShort("filter", filter ? (short) 1 : (short) 2).report();
            }
        });
    }

    public static void reportStreamStart(String postId, int kid, int beautyLvl, String liveId, int source, int source2, int k_top, String fans, int is_verified, int isGame, int types, int istrivia, int level2, boolean birthday, Beam9DimensUtils.NineBeamMode beamMode, boolean g_type) {
        // For isGame 8 the beam mode picks the code, with g_type true choosing the first value:
        // two 15/11, four 16/12, six 17/13, nine 14/8. Any other mode, or a null beamMode, keeps
        // 8.
        if (isGame == 8) {
            if (beamMode == Beam9DimensUtils.NineBeamMode.TOW_MODE) {
                isGame = g_type ? 15 : 11;
            } else if (beamMode == Beam9DimensUtils.NineBeamMode.FOUR_MODE) {
                isGame = g_type ? 16 : 12;
            } else if (beamMode == Beam9DimensUtils.NineBeamMode.SIX_MODE) {
                isGame = g_type ? 17 : 13;
            } else if (beamMode == Beam9DimensUtils.NineBeamMode.NINE_MODE) {
                isGame = g_type ? 14 : 8;
            }
        }
        BaseTracer tracer = new DualTracerImpl("kewl_70002");
        tracer.putInt("kid", kid);
        BaseTracer liveTracer = tracer.putString("liveid2", postId);
        liveTracer.putInt("beauty", beautyLvl);
        // userid2 carries the liveId argument, while liveid2 above carries postId.
        BaseTracer userTracer = liveTracer.putString("userid2", liveId);
        userTracer.putInt("source", source);
        userTracer.putInt("source2", source2);
        userTracer.putInt("k_top", k_top);
        BaseTracer fansTracer = userTracer.putString("fans", fans);
        fansTracer.putInt("is_verified", is_verified);
        fansTracer.putInt("types", types);
        fansTracer.putInt("isgame", isGame);
        fansTracer.putInt("istrivia", istrivia);
        fansTracer.putInt("level2", level2);
        // Same encoding as in reportPlayback: 1 for true, 2 for false.
        fansTracer.putShort("is_birthday", birthday ? (short) 1 : (short) 2).report();
    }
}
