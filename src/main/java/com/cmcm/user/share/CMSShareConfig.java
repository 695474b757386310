/*
 * Keeps a server-provided set of share texts in local config storage. fetchShareConfig sends a
 * ShareConfigMessage; when the reply carries status 200 and a data object, it hands that object to
 * CheckInCmsConfig. Then, if a "share" array is present, it clears the six share keys and writes
 * each entry's formatted content under the key for its location. getShareConfigValue reads a text
 * back by location through the same location-to-key mapping.
 */
package com.cmcm.user.share;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.ServiceConfigManager;
import com.cmcm.user.checkin.presenter.utils.CheckInCmsConfig;
import com.cmcm.util.ShineUIHelper;
import com.ralviria.recordlib.service.util.LogHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class CMSShareConfig {

    public static void fetchShareConfig() {
        ShareConfigMessage shareConfigMessage =
                new ShareConfigMessage(new AsyncActionCallback() {
                    @Override
                    public void onResult(int errCode, Object value) {
                        try {
                            // 1 is the code ShareConfigMessage returns after parsing the body into
                            // a JSONObject; any other code or value type leaves the stored texts
                            // untouched.
                            if (1 == errCode && value != null
                                    && value instanceof JSONObject) {
                                JSONObject jsonObject = (JSONObject)value;
                                if (jsonObject.optInt("status") == 200) {
                                    JSONObject data = jsonObject.optJSONObject("data");
                                    if (data != null) {
                                        // Check-in config is parsed from the same data before
                                        // share handling, so it is updated even when no share
                                        // array comes back.
                                        CheckInCmsConfig.parseConfig(data);
                                        JSONArray array = data.optJSONArray("share");
                                        if (array != null) {
                                            // Six matches locations 1 to 6 in getShareConfigKey.
                                            // Clearing them first means a location absent from the
                                            // new array reads back as "" instead of an older text.
                                            int size = 6;
                                            for (int i = 1; i <= size; i++) {
                                                String key = getShareConfigKey(i);
                                                if (!TextUtils.isEmpty(key)) {
                                                    ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).putString(key, "");
                                                }
                                            }
                                            for (int i = 0; i < array.length(); i++) {
                                                JSONObject shareJson = array.optJSONObject(i);
                                                // Each entry's location picks its key; for example,
                                                // an entry with location 3 is stored under
                                                // type_other_page_share_text after
                                                // ShineUIHelper.formatText.
                                                int location = shareJson.optInt("location");
                                                String content = shareJson.optString("content");
                                                ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).putString(getShareConfigKey(location),
                                                        ShineUIHelper.formatText(content));
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any exception stops processing and is only logged; keys already
                            // cleared or written keep their new values.
                            LogHelper.d("CMSShareConfig", "updateShareConfigFromCMS Exception = " + e.toString());
                        }
                    }
                });
        HttpManager.getInstance().sendMessage(shareConfigMessage);
    }


    /**
     * Returns "" when nothing was stored for the location.
     */
    public static String getShareConfigValue(int location) {
        return ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).getString(getShareConfigKey(location), "");
    }

    /**
     * Maps locations 1 to 6 to storage keys; any other location gives the empty string.
     */
    private static String getShareConfigKey(int location) {
        String key = "";
        switch (location) {
            case 1:
                key = "type_live_share_title";
                break;
            case 2:
                key = "type_live_share_message_flow_content";
                break;
            case 3:
                key = "type_other_page_share_text";
                break;
            case 4:
                key = "type_other_page_share_title";
                break;
            case 5:
                key = "type_replay_end_share_title";
                break;
            case 6:
                key = "type_live_share_text";
                break;
            default:
                break;
        }
        return key;
    }
}
