/*
 * Fetches server-side feature switches and applies each recognized key to local settings. A query
 * is sent for the given keys; on success its callback walks the returned key/value map and writes
 * each known key to the follow-remind manager, the config manager or the service config store.
 * Keys it does not recognize are ignored. Changing a switch sends a separate message whose result
 * goes only to the caller's callback.
 */
package com.cmcm.user.switchsetting;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.ServiceConfigManager;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.base.DualTracerImpl;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.config.ConfigManager;
import com.cmcm.user.follow.manager.FollowRemindManager;
import com.cmcm.user.switchsetting.message.SwitchChangeMessage;
import com.cmcm.user.switchsetting.message.SwitchQueryMessage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SwitchSettingManager {

    public static void querySwitches(List<String> keysList) {
        // An empty list returns at once without sending a request, so the callback never fires.
        if (keysList.size() == 0) {
            return;
        }
        SwitchQueryMessage switchQueryMessage = new SwitchQueryMessage(keysList, new AsyncActionCallback() {
            @Override
            public void onResult(int errorCode, Object data) {
                // Any result other than 1, or data that is not a HashMap, leaves every local
                // setting unchanged.
                if (errorCode == 1) {
                    if (data == null || !(data instanceof HashMap)) {
                        return;
                    }
                    HashMap<String, Object> map = (HashMap<String, Object>) data;
                    Set<Map.Entry<String, Object>> entries = map.entrySet();
                    Iterator<Map.Entry<String, Object>> iterator = entries.iterator();
                    while(iterator.hasNext()) {
                        Map.Entry<String, Object> entry = iterator.next();
                        if(TextUtils.equals(entry.getKey(), "userfollowtipsoff")) {
                            // Each handled value is expected to be a String holding an integer,
                            // because it is cast and then parsed with Integer.valueOf.
                            Integer value = Integer.valueOf((String) entry.getValue());
                            // The key is an "off" flag, so 0 enables reminders; the report then
                            // sends kid 1 for enabled and 2 for disabled, always with act 1.
                            FollowRemindManager.getInstance().remindEnabled = value == 0;
                            BaseTracer otherNormal = DualTracerImpl.create("kewl_followed_switch").addString("userid2", AccountManager.getInstance().getAccountId());
                            otherNormal.addInt("kid", value == 0 ? 1 : 2);
                            otherNormal.addInt("act", 1);
                            otherNormal.report();
                        } else if(TextUtils.equals(entry.getKey(), "online_abtest")) {
                            Integer value = Integer.valueOf((String) entry.getValue());
                            // Only the value 1 stores true; for example, "1" gives true, while "0"
                            // or "2" gives false.
                            ConfigManager.getInstance().setBooleanValue("config_online_test_ab", (value == 1));
                        } else if(TextUtils.equals(entry.getKey(), "usershareanchoroff")) {
                            Integer value = Integer.valueOf((String) entry.getValue());
                            // Stored per account id, so another account logged in later does not
                            // inherit this value.
                            ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).setSwipeLiveFor(AccountManager.getInstance().getAccountId(), (value == 1));
                        } else if(TextUtils.equals(entry.getKey(), "live_getdetails_abtest")) {
                            Integer value = Integer.valueOf((String) entry.getValue());
                            ConfigManager.getInstance().setBooleanValue("config_live_details_test_ab", (value == 1));
                        } else if(TextUtils.equals(entry.getKey(), "uplive_end")) {
                            Integer value = Integer.valueOf((String) entry.getValue());
                            ConfigManager.getInstance().setBooleanValue("config_uplive_end_ab", (value == 1));
                        } else if (TextUtils.equals(entry.getKey(), "gift_btn")) {
                            Integer value = Integer.valueOf((String) entry.getValue());
                            // Unlike the A/B flags, the raw integer is stored, so the value can
                            // carry more than two states.
                            ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).putInt("live_gift_pos", value);
                        } else if (TextUtils.equals(entry.getKey(), "user_function_switch")) {
                            // 1 shows the account's function cards (top fans, badges, guards...) on the profiles.
                            Integer value = Integer.valueOf((String) entry.getValue());
                            // Stored per account id as the raw integer rather than as a boolean.
                            ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).setUserFunctionSwitch(AccountManager.getInstance().getAccountId(), value);
                        }
                    }
                }
            }
        });
        HttpManager.getInstance().send(switchQueryMessage);
    }

    public static void changeSwitch(String key, AsyncActionCallback actionCallback) {
        // No local setting is updated here; the caller's callback gets the outcome of the change
        // request.
        SwitchChangeMessage switchChangeMessage = new SwitchChangeMessage(key, actionCallback);
        HttpManager.getInstance().send(switchChangeMessage);
    }
}
