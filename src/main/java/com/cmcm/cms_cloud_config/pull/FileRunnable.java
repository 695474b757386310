/*
 * Loads the config JSON saved by a previous network pull and passes it on only if the file still
 * matches the hash recorded when it was saved. The run also registers this process's receivers
 * once: in delay-task mode a receiver for the periodic alarm plus the alarm itself, otherwise a
 * receiver for the data-change broadcast. The shared state lives in the params object and in
 * CmsPullManager's static fields.
 */
package com.cmcm.cms_cloud_config.pull;

import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.cmcm.cms_cloud_config.base.BaseParamsConfig;
import com.cmcm.cms_cloud_config.base.BaseRunnable;
import com.cmcm.cms_cloud_config.bean.ResponseInfo;
import com.cmcm.cms_cloud_config.callback.OperateDataResult;
import com.cmcm.cms_cloud_config.receiver.CheckTaskReceiver;
import com.cmcm.cms_cloud_config.receiver.DataChangeReceiver;
import com.cmcm.cms_cloud_config.util.FileUtil;
import com.cmcm.cms_cloud_config.util.LogUtil;
import com.cmcm.cms_cloud_config.util.SpConfig;

/**
 * @Description: 从文件获取本地保存的数据
 */
public class FileRunnable extends BaseRunnable {

  public FileRunnable(Context context, OperateDataResult result) {
    super(context, result);
  }

  @Override
  public final void loadData() {
    if (context == null || params == null) {
      return;
    }
    BaseParamsConfig params = this.params;
    // The file path is derived from the key prefix on first use and kept on params for later runs.
    if (TextUtils.isEmpty(params.filePath)) {
      params.filePath = FileUtil.getFilePath(context, params.getKeyPrefix());
    }
    String localData = FileUtil.readFile(params.filePath);
    String hash = params.getServerHash(context);
    // A missing file or an empty server hash stops the load, so after a hash mismatch clears the
    // server hash, file loads deliver nothing until a network result saves a new hash.
    if (TextUtils.isEmpty(localData) || TextUtils.isEmpty(hash)) {
      return;
    }
    if (TextUtils.isEmpty(params.fileJsonHash)) {
      params.fileJsonHash = new SpConfig(context)
          .getString(params.getKeyPrefix() + "$$json_hash_key_file", "");
    }
    String fileJsonHash = params.fileJsonHash;
    // Uses String.hashCode of the file contents, the same form saveJson2File stores, so any edit
    // to the file almost surely gives a different value.
    String newHash = "" + localData.hashCode();
    if (TextUtils.equals(newHash, fileJsonHash)) {
      ResponseInfo info = new ResponseInfo();
      info.data = localData;
      info.hash = hash;
      // Passes on the file data together with the saved server hash, not the file hash.
      deliverResult(info);
    } else {
      params.saveServerHash(context, "");//本地文件被改动时清空serverHash
      LogUtil.log("FileRunnable本地文件有改动: loadData-> jsonHash = " + newHash +
          ";fileJsonHash =" + fileJsonHash);
    }
  }

  @Override
  public final void registerReceivers() {
    CmsPullManager manager = CmsPullManager.getInstance();
    // The flag on the manager keeps this to a single registration per process, whichever runnable
    // calls it first.
    if (CmsPullManager.appContext != null && !manager.receiverRegistered) {
      if (CmsPullManager.delayTaskMode) {
        CheckTaskReceiver mCheckTaskReceiver = new CheckTaskReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ss_delay_task_action");
        try {
          // If registering on the stored context throws, the same receiver is registered on its
          // application context instead.
          CmsPullManager.appContext.registerReceiver(mCheckTaskReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } catch (Exception e) {
          CmsPullManager.appContext.getApplicationContext().registerReceiver(mCheckTaskReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        // The alarm is scheduled only in delay-task mode, right after its receiver is registered,
        // so the first broadcast has a listener.
        CmsPullManager.scheduleDelayTask();
      } else {//其他进程注册监听数据改变
        DataChangeReceiver dataChangeReceiver = new DataChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cms.loudconfig.DataChangeReceiver.datachange");
        try {
          CmsPullManager.appContext.registerReceiver(dataChangeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } catch (Exception e) {
          CmsPullManager.appContext.getApplicationContext().registerReceiver(dataChangeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
      }
      manager.receiverRegistered = true;
    }
  }
}
