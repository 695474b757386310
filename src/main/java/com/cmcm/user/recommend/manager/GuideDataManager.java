package com.cmcm.user.recommend.manager;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.ServiceConfigManager;
import com.cmcm.homepage.message.FondListMessage;
import com.cmcm.homepage.message.FondSaveMessage;
import com.cmcm.user.account.AccountManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The state of the fond guide (the broadcasters and tags a user picks to follow): whether the
 * server offers fond items (the guide is enabled), whether the user saved a choice (guide state
 * 1), and whether the fond list was opened since it last changed (fond state 2). The states are
 * kept per account.
 */
public class GuideDataManager {
    private static final GuideDataManager instance = new GuideDataManager();
    private boolean guideEnabled;
    private int itemCount = -1;

    public static GuideDataManager getInstance() {
        return instance;
    }

    private static ServiceConfigManager config() {
        return ServiceConfigManager.getInstance(ApplicationDelegate.getContext());
    }

    private static String key(String name) {
        return name + "_" + AccountManager.getInstance().getAccountId();
    }

    /** Loads the fond list to learn whether the guide is enabled and whether it has new items. */
    public static void loadGuideData(final AsyncActionCallback callback) {
        instance.queryFondData(callback);
    }

    /** Asks for the fond list; the result is the reply's text, as FondListMessage gives it. */
    public final void queryFondData(final AsyncActionCallback callback) {
        HttpManager.sendRequest(new FondListMessage(new AsyncActionCallback() {
            @Override
            public void onResult(int resultCode, Object object) {
                if (resultCode == 1 && object instanceof String) {
                    onFondList((String) object);
                }
                if (callback != null) {
                    callback.onResult(resultCode, object);
                }
            }
        }));
    }

    /** Counts the list's broadcasts and tags; a count other than the last one makes it new again. */
    final void onFondList(String content) {
        try {
            JSONObject data = new JSONObject(content).optJSONObject("data");
            if (data == null) {
                return;
            }
            JSONArray broadcasts = data.optJSONArray("broadcast_list");
            JSONArray tags = data.optJSONArray("tag_list");
            int count = (broadcasts == null ? 0 : broadcasts.length()) + (tags == null ? 0 : tags.length());
            synchronized (this) {
                guideEnabled = count > 0;
                int lastCount = config().getInt(key("fond_item_count"), -1);
                if (lastCount != count) {
                    config().putInt(key("fond_item_count"), count);
                    config().putInt(key("fond_state"), 0);
                }
                itemCount = count;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void saveFondData(AsyncActionCallback callback, String broadcastIds, String tagIds) {
        HttpManager.sendRequest(new FondSaveMessage(callback, TextUtils.isEmpty(broadcastIds) ? "" : broadcastIds,
                TextUtils.isEmpty(tagIds) ? "" : tagIds));
    }

    /** 1 once the user saved a fond choice. */
    public final void updateGuideState(int state) {
        config().putInt(key("fond_guide_state"), state);
    }

    /** 2 once the user opened the fond list. */
    public final void updateFondState(int state) {
        config().putInt(key("fond_state"), state);
    }

    public final synchronized boolean isGuideEnabled() {
        return guideEnabled;
    }

    /** True while the loaded fond list has items that the user has not opened the list to see. */
    public static boolean hasNewFond() {
        synchronized (instance) {
            return instance.itemCount > 0 && config().getInt(key("fond_state"), 0) != 2;
        }
    }
}
