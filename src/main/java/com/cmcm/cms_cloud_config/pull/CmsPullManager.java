/*
 * Entry point for the remote config pull: a lazily created singleton loads saved config from a
 * file, then may fetch newer config from the network, and answers typed lookups by section and
 * key. Both loads run on CmsPullHandlerThread and feed jsonToMap, which swaps configMap under a
 * write lock while getValue reads under the read lock and caches parsed values. A network result
 * is also saved to a file with its hashes and broadcast to other processes of the app. init must
 * run before getInstance, which returns null until then, and loadFromFile must succeed before
 * loadFromNet does anything.
 */
package com.cmcm.cms_cloud_config.pull;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cmcm.cms_cloud_config.base.BaseLog;
import com.cmcm.cms_cloud_config.base.BaseParamsConfig;
import com.cmcm.cms_cloud_config.bean.ConfigInfo;
import com.cmcm.cms_cloud_config.bean.ResponseInfo;
import com.cmcm.cms_cloud_config.callback.OperateDataResult;
import com.cmcm.cms_cloud_config.util.FileUtil;
import com.cmcm.cms_cloud_config.util.LogUtil;
import com.cmcm.cms_cloud_config.util.SpConfig;
import com.ralviria.recordlib.service.util.NetworkMonitor;

import java.util.HashMap;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 拉取cms数据的入口
 */
public class CmsPullManager {

  /**
   * Set only by init and read by the constructor, so init must run before the first getInstance
   * creates the singleton.
   */
  static Context appContext;
  /**
   * True in the process that pulls from the network and schedules the repeating alarm; other
   * processes listen for data-change broadcasts.
   */
  static boolean delayTaskMode;
  private static boolean debugMode;
  private static boolean initialized;
  /**
   * Set by FileRunnable.registerReceivers so receivers are registered at most once per process.
   */
  boolean receiverRegistered;
  public BaseParamsConfig params;
  private ReadWriteLock lock = new ReentrantReadWriteLock();

  /**
   * 存放所有配置项关键的key，value,status
   */
  private HashMap<String, ConfigInfo> configMap;
  /**
   * 内存缓存,存放格式：
   * key：section^6^!^6^key
   * value:通过key获取到的json值
   */
  private HashMap<String, Object> valueCache;

  private FileRunnable fileRunnable;
  private NetRunnable netRunnable;

  private CmsPullManager() {
    // The file result only rebuilds the maps, because the data already came from the saved file.
    fileRunnable = new FileRunnable(appContext, new OperateDataResult() {
      @Override
      public final void onResult(ResponseInfo info) {
        if (info != null) {
          jsonToMap(info.data);
          LogUtil.log("CmsPullManager: handleFileData-> hash = " + info.hash);
        }
      }
    });
    // The network result rebuilds the maps, saves the JSON and its hashes, and then tells other
    // processes, so they can reload from the saved file.
    netRunnable = new NetRunnable(appContext, new OperateDataResult() {
      @Override
      public final void onResult(ResponseInfo info) {
        if (info != null) {
          String newHash = info.hash;
          String json = info.data;
          jsonToMap(json);
          saveJson2File(newHash, json);
          notifyOtherProcess();
          LogUtil.log("CmsPullManager: handleNetData-> hash = " + info.hash);
        }
      }
    });
    netRunnable.debug = debugMode;
    configMap = new HashMap<>();
    valueCache = new HashMap<>();
  }

  /**
   * The holder class is first loaded only after init has set initialized, so the constructor sees
   * the context and debug flag from init.
   */
  public static CmsPullManager getInstance() {
    return initialized ? InstanceHolder.instance : null;
  }

  public static void init(Context context, boolean delayTaskMode, boolean debugMode) {
    if (context != null) {
      CmsPullManager.appContext = context;
      CmsPullManager.delayTaskMode = delayTaskMode;
      CmsPullManager.debugMode = debugMode;
      initialized = true;
    }
  }

  /**
   * 派发log到interface
   */
  public static void printLog(BaseLog log) {
    if (log != null) {
      LogUtil.dispatch(delayTaskMode, log);
    }
  }

  /**
   * 设置请求参数
   */
  public final void loadFromFile(BaseParamsConfig params) {
    // The first params object is always accepted; after that a new one is taken only when
    // params.netState is 1, and a null argument is always ignored.
    if (fileRunnable == null || params == null || (this.params != null && params.netState != 1)) {
      LogUtil.log("CmsPullManager: loadDataFromFile-> mFileRunnable = null | params = null");
      return;
    }
    this.params = params;
    fileRunnable.params = this.params;
    CmsPullHandlerThread.post(fileRunnable);
    // Marks that a file load has been queued, which loadFromNet needs, and resets netState so a
    // further loadFromFile call is refused until netState is 1 again.
    this.params.fileState = 1;
    this.params.netState = -1;
  }

  /**
   * ui进程加载
   */
  public final void loadFromNet() {
    if (netRunnable == null || params == null || appContext == null || !delayTaskMode || !NetworkMonitor
        .networkConnected()) {
      LogUtil.log(
          "CmsPullManager: loadDataFromNet-> mNetRunnable == null | mParams == null | 非ui进程 | 没网");
      return;
    }
    // A network pull goes out only once per queued file load, because fileState is set back to -1
    // right after posting.
    if (params.fileState != 1) {
      return;
    }
    netRunnable.params = params;
    CmsPullHandlerThread.post(netRunnable);
    params.fileState = -1;
  }

  /**
   * Expects a JSON array of objects with key, res and status; non-object elements are skipped, a
   * duplicate key keeps the last entry, and an empty or invalid array leaves the current maps
   * unchanged.
   */
  private void jsonToMap(String json) {
    if (TextUtils.isEmpty(json)) {
      return;
    }
    try {
      JSONArray array = new JSONArray(json);
      if (array.length() > 0) {
        int count = array.length();
        HashMap<String, ConfigInfo> temp = new HashMap<>();
        for (int i = 0; i < count; i++) {
          // A non-object element returns null here and is skipped.
          JSONObject object = array.optJSONObject(i);
          if (object == null) {
            continue;
          }
          ConfigInfo configInfo = new ConfigInfo();
          configInfo.key = object.optString("key");
          configInfo.res = object.optString("res");
          configInfo.status = object.optInt("status");
          temp.put(configInfo.key, configInfo);
        }
        if (valueCache != null && configMap != null) {
          lock.writeLock().lock();
          // The swap happens only if at least one entry was parsed, and the value cache is cleared
          // with it so getValue never returns values parsed from the old data.
          if (temp.size() > 0) {
            valueCache.clear();
            configMap.clear();
            configMap.putAll(temp);
          }
          lock.writeLock().unlock();
        }
      }
    } catch (JSONException e) {
      LogUtil.log("CmsPullManager: jsonToMap-> JSONException = " + e.getMessage());
      e.printStackTrace();
    }
  }

  /**
   * Saves the server hash, then the String.hashCode of the data under the file-hash key, then the
   * data at the prefix's file path, so FileRunnable can later tell whether the file was edited.
   */
  private void saveJson2File(String serverHash, String newData) {
    if (appContext == null || params == null || TextUtils.isEmpty(newData)) {
      return;
    }
    params.saveServerHash(appContext, serverHash);
    params.fileJsonHash = "" + newData.hashCode();
    SpConfig spConfig = new SpConfig(appContext);
    spConfig.putString(params.getKeyPrefix() + "$$json_hash_key_file", params.fileJsonHash);
    String parentPath = FileUtil.getFilePath(appContext, params.getKeyPrefix());
    boolean fileStatus = FileUtil.writeFile(newData, parentPath);
    LogUtil.log("CmsPullManager: saveJson2File-> fileStatus = " + fileStatus);
  }

  /**
   * 通知其他进程数据改变
   */
  private void notifyOtherProcess() {
    if (appContext != null) {
      Intent intent = new Intent();
      intent.setAction("com.cms.loudconfig.DataChangeReceiver.datachange");
      // setPackage limits delivery to receivers in this app, and the bundle carries the current
      // params as a Parcelable.
      intent.setPackage(appContext.getPackageName());
      Bundle bundle = new Bundle();
      bundle.setClassLoader(BaseParamsConfig.class.getClassLoader());
      bundle.putParcelable("data_change_params", params);
      intent.putExtra("data_change_params", bundle);
      appContext.sendBroadcast(intent);
      LogUtil.log("CmsPullManager: notifyOtherProcess-> ");
    }
  }

  /**
   * 获取CMS上的配置值
   *
   * @param sectionName cms上定义的section
   * @param key section下对应的key
   */
  public final <T> Object getValue(String sectionName, String key, T defaultValue) {
    // valueCache.put runs while only the read lock is held, so cache accesses here are
    // synchronized on valueCache.
    lock.readLock().lock();
    if (TextUtils.isEmpty(sectionName) || TextUtils.isEmpty(key)) {
      lock.readLock().unlock();
      return defaultValue;
    }
    // The cache key joins section and key with a fixed separator, so section "a" and key "b" give
    // "a^6^!^6^b".
    String specialKey = sectionName + "^6^!^6^" + key;
    Object cached = null;
    if (valueCache != null) {
      synchronized (valueCache) {
        cached = valueCache.get(specialKey);
      }
    }
    if (cached != null) {
      Object object = cached;
      lock.readLock().unlock();
      return object;
    }
    ConfigInfo configInfo = null;
    if (configMap != null && !TextUtils.isEmpty(sectionName)) {
      configInfo = configMap.get(sectionName);
    }
    if (configInfo == null) {
      lock.readLock().unlock();
      return defaultValue;
    }
    // Only entries whose status is 1 are used; any other status falls back to the default.
    if (configInfo.status != 1) {
      lock.readLock().unlock();
      return defaultValue;
    }
    String jsonArray = configInfo.res;
    if (TextUtils.isEmpty(jsonArray)) {
      lock.readLock().unlock();
      return defaultValue;
    }
    try {
      // The entry's res field is parsed as a JSON object on every cache miss, and the value under
      // key is taken from it; a missing value returns the default and is not cached.
      JSONObject object = new JSONObject(jsonArray);
      Object value = object.opt(key);
      if (value != null) {
        if (valueCache != null) {
          synchronized (valueCache) {
            valueCache.put(specialKey, value);
          }
        }
      } else {
        value = defaultValue;
      }
      lock.readLock().unlock();
      return value;
    } catch (Exception e) {
      e.printStackTrace();
      lock.readLock().unlock();
      LogUtil.log("CmsPullManager: getValue-> Exception；section = " + sectionName + "；key = "
          + key + ";" + e.getMessage());
      return defaultValue;
    }
  }

  /**
   * Sets an RTC alarm that first fires three hours from now and then every 10,800,000 ms (3 * 60 *
   * 60 * 1000). The same action and request code with FLAG_UPDATE_CURRENT give the same
   * PendingIntent, so scheduling again replaces the alarm.
   */
  static void scheduleDelayTask() {
    Intent intent = new Intent();
    intent.setAction("ss_delay_task_action");
    intent.setPackage(appContext.getPackageName());
    PendingIntent pi = PendingIntent
        .getBroadcast(appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    try {
      long triggerAtTime = System.currentTimeMillis() + 3 * 60 * 60 * 1000L;
      long interval = 3 * 60 * 60 * 1000L;
      AlarmManager alarmManager = (AlarmManager) appContext
          .getSystemService(Context.ALARM_SERVICE);
      alarmManager.setRepeating(AlarmManager.RTC, triggerAtTime, interval, pi);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Creates the singleton when this class is first used, which is inside getInstance after init.
   */
  static final class InstanceHolder {

    private static CmsPullManager instance = new CmsPullManager();
  }
}
