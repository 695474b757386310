/*
 * Sends a tracer event for a forbidden click in a live room, carrying the current account id, a
 * fixed role of 1, the live id, click type, result and creator id; report is a plain alias of
 * reportForbiddenClick.
 */
package com.torrovex.cmvideo.chat.manager.entry;

import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.base.DualTracerImpl;
import com.cmcm.user.account.AccountManager;

public class LiveBottomEntryReporter {
  public static void reportForbiddenClick(String liveId, int clickType, int result, String creator) {
    BaseTracer tracer = DualTracerImpl.create("kewl_liveroom_forbbiden")
      .putString("userid2", AccountManager.getInstance().getAccountId());
    tracer.putInt("role", 1);
    BaseTracer liveTracer = tracer.putString("liveid2", liveId);
    liveTracer.putInt("clicktype", clickType);
    liveTracer.putInt("act", result);
    liveTracer.putString("f_userid", creator).report();
  }

  public static void report(String liveId, int clickType, int result, String creator) {
    reportForbiddenClick(liveId, clickType, result, creator);
  }
}
