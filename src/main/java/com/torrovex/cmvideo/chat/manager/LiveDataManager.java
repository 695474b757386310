/*
 * Loads on/off data for a live room's items, keeps it, and answers whether each item is shown.
 * Public request methods build a key list of String keys, Integer item codes or both.
 * dispatchRequest ignores empty lists, and sendWithRetry sends a LiveDataMessage whose result is
 * posted to a main-looper handler. That handler merges results into the two maps and hands copies
 * to the callback, or it schedules a retry. Each instance registers with EventBus when built, and
 * release must be called to unregister it. The prepare and show caches are static and shared by
 * every instance.
 */
package com.torrovex.cmvideo.chat.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.ServiceConfigManager;
import com.cmcm.user.account.AccountManager;
import com.torrovex.cmvideo.chat.msgcontent.UserRefreshSwitchMsgContent;
import com.torrovex.cmvideo.chat.util.LiveCommonReport;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveDataManager {
    // retry delays in milliseconds, indexed by retry attempt
    private static final int[] retryDelays = {1000, 2000, 4000, 8000};
    /**
     * Holds the last visibility computed for each item code. isCodeEnabled uses it as a fallback
     * while no string data has arrived yet.
     */
    private static HashMap<Integer, Boolean> showCache = new HashMap<>();
    /**
     * Filled lazily from the per-account stored JSON, then kept for the process lifetime.
     */
    private static HashMap<String, Boolean> prepareCache = new HashMap<>();

    /**
     * Results build up across loads. Entries are overwritten by key and never removed, so one
     * partial reload keeps the earlier keys.
     */
    public HashMap<String, JSONObject> stringDataMap = new HashMap<>();
    private HashMap<Integer, JSONObject> intDataMap = new HashMap<>();
    private String vid = "";
    private String hostId = "";
    private boolean isLiver = false;
    private List<String> stringKeys;
    private List<Integer> intKeys;
    private LiveDataCallBack callBack;

    /**
     * Runs on the main looper. what 1 is a successful result, 2 is a final failure and 3 is a
     * retry due now.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (msg.obj instanceof LiveDataBean) {
                        int source = msg.arg1;
                        LiveDataBean dataBean = (LiveDataBean) msg.obj;
                        // The merge happens before the copy, so the callback sees every key loaded
                        // so far and not just this response. The copy keeps callers from changing
                        // the internal map.
                        for (Map.Entry<String, JSONObject> entry : dataBean.keyData.entrySet()) {
                            stringDataMap.put(entry.getKey(), entry.getValue());
                        }
                        HashMap<String, JSONObject> tempMap = new HashMap<>(stringDataMap);
                        if (callBack != null) callBack.onKeyDataLoaded(tempMap, source);
                        for (Map.Entry<Integer, JSONObject> entry : dataBean.codeData.entrySet()) {
                            intDataMap.put(entry.getKey(), entry.getValue());
                        }
                        HashMap<Integer, JSONObject> tempMap1 = new HashMap<>(intDataMap);
                        // The codes callback runs second and gets no source, unlike the key
                        // callback.
                        if (callBack != null) callBack.onCodeDataLoaded(tempMap1);
                    }
                    break;
                case 2:
                    if (callBack != null) {
                        callBack.onLoadFailed(msg.arg1 == 1);
                    }
                    break;
                case 3:
                    if (msg.obj instanceof List) {
                        // arg1 carries the attempt that failed, so the next attempt is numbered
                        // one higher.
                        int retryCount = msg.arg1 + 1;
                        int source = msg.arg2;
                        @SuppressWarnings("unchecked")
                        List<Object> keyList = (List<Object>) msg.obj;
                        // A retry message is only ever sent when retry was requested, so it
                        // continues with retry set to true.
                        sendWithRetry(keyList, true, source, retryCount);
                    }
                    break;
            }
        }
    };

    public LiveDataManager(String vid, boolean isLiver, String hostId, LiveDataCallBack callBack) {
        this.vid = vid;
        this.isLiver = isLiver;
        this.hostId = hostId;
        this.callBack = callBack;
        // These lists are taken once at construction and only limit requestItems. Later config
        // changes do not reach them.
        stringKeys = LiveDataListConfig.getDataKeys(isLiver, vid);
        intKeys = LiveDataListConfig.getItemCodes(vid, isLiver, hostId);
        // The registration lets onEventMainThread receive refresh events until release unregisters
        // this instance.
        EventBus.getDefault().register(this);
    }

    /** The form whose caller hears each load as a result: 1 with the data's map, 2 on failure. */
    public LiveDataManager(String vid, boolean isLiver, String hostId, final AsyncActionCallback callback) {
        // One successful load reports 1 twice, once with the String-keyed map and once with the
        // Integer-keyed map. A failure reports 2 with null.
        this(vid, isLiver, hostId, new LiveDataCallBack() {
            @Override
            public void onKeyDataLoaded(HashMap<String, JSONObject> keyData, int source) {
                callback.onResult(1, keyData);
            }

            @Override
            public void onCodeDataLoaded(HashMap<Integer, JSONObject> codeData) {
                callback.onResult(1, codeData);
            }

            @Override
            public void onLoadFailed(boolean retry) {
                callback.onResult(2, null);
            }
        });
    }

    public final void requestItems(List<Object> eventKeys) {
        List<Object> eventDataKeys = new ArrayList<>();
        for (int i = 0; i < eventKeys.size(); i++) {
            Object key = eventKeys.get(i);
            // contains depends on type: Integer 14 can match intKeys, but the String "14" cannot.
            // Keys outside this room's lists are dropped, and if none remain no request is sent.
            if (key instanceof String && stringKeys.contains(key)) {
                eventDataKeys.add(key);
            } else if (key instanceof Integer && intKeys.contains(key)) {
                eventDataKeys.add(key);
            }
        }
        dispatchRequest(eventDataKeys, 0, false);
    }

    /** The names the room's screens call: ask again for these keys, or for all of this room's. */
    public final void append(List<Object> keys) {
        requestItems(keys);
    }

    public final void update(List<Object> keys) {
        requestItems(keys);
    }

    public final void requestFiltered(List<Object> keys) {
        requestItems(keys);
    }

    /**
     * load and refresh behave the same way. Both reload every key and code for the room with the
     * given retry flag and source.
     */
    public final void load(boolean retry, int source) {
        requestData(retry, source);
    }

    public final void refresh(boolean retry, int source) {
        requestData(retry, source);
    }

    /** Loads the given keys as they are, without this room's filter. */
    public final void loadData(List<Object> keys) {
        // No retry, and the source is 0. Unknown keys go to the server as they are.
        dispatchRequest(keys, 0, false);
    }

    /**
     * Only String keys are sent, with source 1 and no retry, so item codes are not refreshed.
     */
    private void refreshDefaults() {
        List<Object> defaultlist = new ArrayList<>();
        defaultlist.addAll(LiveDataListConfig.getDataKeys(isLiver, vid));
        dispatchRequest(defaultlist, 1, false);
    }

    public final void requestData(boolean retry, int source) {
        List<Object> keys = LiveDataListConfig.getDataItems(isLiver, vid, hostId);
        dispatchRequest(keys, source, retry);
    }

    /**
     * Event types are handled this way: "all" reloads everything; "activity" reloads only the
     * codes; "liver" and "user" reload the string keys only when the role matches. Any other type
     * is only reported.
     */
    public void onEventMainThread(UserRefreshSwitchMsgContent event) {
        LiveCommonReport.reportRongyunMessage(event);
        if (TextUtils.equals(event.getType(), "all")) {
            requestData(false, 1);
        } else if (TextUtils.equals(event.getType(), "activity")) {
            List<Object> keys = new ArrayList<>();
            keys.addAll(LiveDataListConfig.getItemCodes(vid, isLiver, hostId));
            dispatchRequest(keys, 1, false);
        } else if (TextUtils.equals(event.getType(), "liver") && isLiver) {
            refreshDefaults();
        } else if (TextUtils.equals(event.getType(), "user") && !isLiver) {
            refreshDefaults();
        }
    }

    public final void release() {
        // The null argument clears every pending message, including scheduled retries. Nulling
        // callBack then silences responses that arrive later, because the handler checks it before
        // each call.
        handler.removeCallbacksAndMessages(null);
        callBack = null;
        EventBus.getDefault().unregister(this);
    }

    private void dispatchRequest(List<Object> keys, int source, boolean retry) {
        // With an empty or null list, no request is sent and no callback follows.
        if (keys == null || keys.isEmpty()) {
            return;
        }
        sendWithRetry(keys, retry, source, 0);
    }

    /**
     * Trace with retry on: failed attempts 0 to 3 are retried after 1000, 2000, 4000 and 8000 ms;
     * when attempt 4 fails, onLoadFailed(true) is sent. That makes at most five requests. Without
     * retry, the first failure is final.
     */
    private void sendWithRetry(final List<Object> keys, final boolean retry, final int source, final int retryCount) {
        sendHttpRequest(keys, source, new AsyncActionCallback() {
            @Override
            public final void onResult(int errCode, Object response) {
                // Every outcome is posted to the main-looper handler, so map updates and callbacks
                // happen there.
                Message msg = handler.obtainMessage();
                if (errCode == 1) {
                    msg.what = 1;
                    msg.obj = response;
                    msg.arg1 = source;
                    handler.sendMessage(msg);
                } else {
                    if (retry && retryCount < 4) {
                        msg.what = 3;
                        msg.arg1 = retryCount;
                        msg.arg2 = source;
                        msg.obj = keys;
                        // Because retryCount is below 4 here, the modulo keeps the index inside
                        // the four-entry table.
                        handler.sendMessageDelayed(msg, retryDelays[retryCount%4]);
                    } else {
                        msg.what = 2;
                        msg.arg1 = retry ? 1 : 0;
                        handler.sendMessage(msg);
                    }
                }
            }
        });
    }

    private void sendHttpRequest(List<Object> keys, int source, AsyncActionCallback callback) {
        // Each request carries this manager's vid, role and hostId, plus the source for that call.
        LiveDataMessage messageHttp = new LiveDataMessage(vid, isLiver, hostId, source, keys, callback);
        HttpManager.getInstance().send(messageHttp);
    }

    /**
     * A key with no data yet counts as shown. A key stored as null, because the server omitted it,
     * also counts as shown, through isShown.
     */
    public final boolean isKeyEnabled(String key) {
        if (!stringDataMap.containsKey(key)) {
            return true;
        }
        JSONObject data = stringDataMap.get(key);
        return isShown(data);
    }

    public final boolean isEntryKeyEnabled(String key) {
        return isKeyEnabled(key);
    }

    public final boolean shouldShowTip(String key) {
        return isKeyEnabled(key);
    }

    public final boolean isEntryEnabled(int intKey) {
        return isCodeEnabled(intKey);
    }

    /**
     * Codes with no mapped key count as shown. Before any data arrives, the answer is the cached
     * value or false. After data arrives, a missing key counts as shown, and any computed result
     * is cached. Example: code 104 maps to "bottom_share"; with {"show":1} it returns true and
     * caches true.
     */
    public final boolean isCodeEnabled(int intKey) {
        String key = getItemKey(intKey);
        if (TextUtils.isEmpty(key)) return true;
        if (stringDataMap.isEmpty()) {
            return showCache.containsKey(intKey) ? showCache.get(intKey) : false;
        }
        JSONObject data = stringDataMap.get(key);
        if (data == null) return true;
        boolean show = isShown(data);
        showCache.put(intKey, show);
        return show;
    }

    public static boolean isPrepareItemShown(String key) {
        // The store is read only while the cache is empty. Only two keys are read from it, so any
        // other key gives false until it is saved.
        if (prepareCache.isEmpty()) {
            String temp = ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).getString("map_cache_prepare" + AccountManager.getInstance().getAccountId(), "");
            if (!TextUtils.isEmpty(temp)) {
                try {
                    JSONObject jsonObject = new JSONObject(temp);
                    prepareCache.put("prepare_beam", jsonObject.optBoolean("prepare_beam"));
                    prepareCache.put("bottom_beauty", jsonObject.optBoolean("bottom_beauty"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unparseable stored JSON is replaced with an empty string, so later calls
                    // skip the parse.
                    ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).setMapCachePrepare(AccountManager.getInstance().getAccountId(), "");
                }
            }
        }
        return prepareCache.containsKey(key) ? prepareCache.get(key) : false;
    }

    public static boolean isSwitchOn(String key) {
        return isPrepareItemShown(key);
    }

    /**
     * The whole cache is written each time. Example: after saving prepare_beam as true, the store
     * holds {"prepare_beam":true} plus any keys already cached.
     */
    public static void savePrepareState(String key, boolean isShow) {
        prepareCache.put(key, isShow);
        JSONObject jsonObject = new JSONObject();
        for (Map.Entry<String, Boolean> entry : prepareCache.entrySet()) {
            try {
                jsonObject.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A key is put just above, so the object normally holds at least one entry.
        if (jsonObject.length() > 0) {
            ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).setMapCachePrepare(AccountManager.getInstance().getAccountId(), jsonObject.toString());
        }
    }

    public static boolean isEnabled(JSONObject data) {
        return isShown(data);
    }

    public static boolean isShown(JSONObject data) {
        // null means shown. Otherwise "show" must be exactly 1; a missing "show" or any other
        // value means hidden.
        return data == null ? true : data.optInt("show", 0) == 1;
    }

    public static int getItemCode(String key) {
        // Only two keys have a code; any other key, and an empty or null one, gives -1.
        if (TextUtils.isEmpty(key)) return -1;
        if (key.equals("bottom_treasurebox")) {
            return 9;
        } else if (key.equals("bottom_pk")) {
            return 14;
        }
        return -1;
    }

    /**
     * This is the reverse of getItemCode, but it covers more codes, and 113 and 114 share one key.
     * An unknown code gives "", which isCodeEnabled treats as shown.
     */
    private static String getItemKey(int itemCode) {
        if (itemCode == 104) {
            return "bottom_share";
        } else if (itemCode == 113 || itemCode == 114) {
            return "bottom_firstCharge";
        } else if (itemCode == 11) {
            return "bottom_beam";
        } else if (itemCode == 107) {
            return "bottom_private";
        } else if (itemCode == 9) {
            return "bottom_treasurebox";
        } else if (itemCode == 14) {
            return "bottom_pk";
        }
        return "";
    }
}
