/*
 * Builds and sends two analytics events for a host PK game through DualTracerImpl, one for the
 * matching stage and one for the playing stage. Both tag the current account id and level, the
 * live id, pk id, viewer count, diamonds, rival id and match type, then send with report().
 */
package com.cmcm.game.pkgame;

import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.base.DualTracerImpl;
import com.cmcm.user.account.AccountManager;

public class PKGameReportControl {

    /**
     * The rival viewer, level and diamond fields are always sent as 0. beamstep takes the current
     * static vcallState, so it reflects the call stage at the moment of reporting.
     */
    public static void reportMatching(int matchingt, int matchT, String liveID, String pkId, int person, int diamond, int time, String ruid) {
        BaseTracer tracer = DualTracerImpl.create("kewl_live_pkgame_match").
                putString("userid2", AccountManager.getInstance().getAccountId()).
                putString("liveid2", liveID).
                putString("pkid", pkId);
        tracer.putInt("matching", matchingt);
        tracer.putInt("uv", person);
        tracer.putLong("level2", AccountManager.getInstance().getCurrentInfo().level);
        tracer.putInt("diamond", diamond);
        tracer.putInt("matchingtime", time);
        // Each put after this goes on the object putString returned, and report is called on that
        // same object.
        BaseTracer ruidTracer = tracer.putString("ruid", ruid);
        ruidTracer.putInt("ruv", 0);
        ruidTracer.putInt("rlevel", 0);
        ruidTracer.putInt("rdiamond", 0);
        ruidTracer.putInt("matchtype", matchT);
        ruidTracer.putInt("beamstep", PkGameVcallQavControl.vcallState);
        ruidTracer.report();
    }

    /**
     * Like reportMatching, but also reports an action code, the game time, the PK and punishment
     * titles and their durations.
     */
    public static void reportPlaying(int action, int matchT, String liveID, String pkId, int person, int diamond, int time, String ruid, String pktitle,String punishtitle, int pktime,int punishtime) {
        BaseTracer tracer = DualTracerImpl.create("kewl_live_pkgame_playing").
                putString("pkid", pkId);
        tracer.putInt("action", action);
        BaseTracer userTracer = tracer.putString("userid2", AccountManager.getInstance().getAccountId());
        userTracer.putInt("uv", person);
        userTracer.putLong("level2", AccountManager.getInstance().getCurrentInfo().level);
        userTracer.putInt("diamond", diamond);
        userTracer.putInt("gametime", time);
        BaseTracer ruidTracer = userTracer.putString("ruid", ruid);
        ruidTracer.putInt("ruv", 0);
        ruidTracer.putInt("rlevel", 0);
        ruidTracer.putInt("rdiamond", 0);
        BaseTracer titleTracer = ruidTracer.putString("liveid2", liveID).
                putString("pktitle",pktitle).
                putString("punishtitle",punishtitle);
        titleTracer.putInt("pktime", pktime);
        titleTracer.putInt("punishtime",punishtime);
        titleTracer.putInt("matchtype", matchT);
        titleTracer.report();
    }

}
