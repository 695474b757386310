/*
 * Runs config pull tasks one after another on a single background thread, which is created and
 * started on the first post and reused afterwards.
 */
package com.cmcm.cms_cloud_config.pull;

import android.os.Handler;

import com.cm.common.util.CMHandlerThread;

/**
 * @Description: 获取从网络和互斥文件的单独线程
 */
public class CmsPullHandlerThread extends CMHandlerThread {

  private static CmsPullHandlerThread instance;
  private static Handler handler;

  public CmsPullHandlerThread() {
    super("CmsPullHandlerThread", (byte) 0);
  }

  /**
   * 提交任务
   *
   * @param r 要执行的任务
   */
  public static void post(Runnable r) {
    // The class lock ensures that concurrent first posts create only one thread and one handler.
    synchronized (CmsPullHandlerThread.class) {
      if (instance == null) {
        instance = new CmsPullHandlerThread();
        instance.start();
        handler = new Handler(instance.getLooper());
      }
      handler.post(r);
    }
  }
}
