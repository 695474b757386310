/*
 * Wraps the tag requests for a broadcaster and keeps the viewer's chosen tag ids in ConfigManager.
 * fetchTagList and loadTopTags both send a GetTagListMessage and hand the list to a callback on
 * the main thread, but only when the result code is 1; other codes call nothing back.
 * submitHostTags sends the chosen ids, and saveHostTags/getSavedHostTags store and read them under
 * a key scoped to both the broadcaster and the current account. The single instance carries the
 * topTagsFound flag that TopTagsCallback sets.
 */
package com.cmcm.user.hostTag;

import android.graphics.Color;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.run.MainThreadHandler;
import com.cm.common.util.StringUtil;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.config.ConfigManager;
import com.cmcm.user.hostTag.model.HostTagMessage;
import com.cmcm.user.hostTag.model.TagModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HostTagControl {
    /**
     * Set to true by TopTagsCallback once a non-empty list arrives; nothing here resets it.
     */
    boolean topTagsFound = false;

    private HostTagControl() {
    }

    public static HostTagControl getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Key example: broadcaster "b1" and account "a9" give "config_host_tagb1;a9", so each account
     * keeps its own ids per broadcaster.
     */
    public static void saveHostTags(String hostTagIds, String broadcaster) {
        ConfigManager.getInstance();
        ConfigManager.setStringValue(
                "config_host_tag" + (broadcaster + ";" + AccountManager.getInstance().getAccountId()),
                hostTagIds);
    }

    /**
     * Reads the same key saveHostTags writes and returns "" when nothing has been saved.
     */
    public static String getSavedHostTags(String broadcaster) {
        return ConfigManager.getInstance().getStringValue("config_host_tag" + (broadcaster + ";" + AccountManager.getInstance()
                .getAccountId()), "");
    }

    public final void fetchTagList(String broadcaster, final HostTagAllListCallBcck callback) {
        HostTagMessage.GetTagListMessage message = new HostTagMessage.GetTagListMessage(broadcaster, new AsyncActionCallback() {
            @Override
            public final void onResult(int errCode, Object result) {
                // Any code other than 1 drops the response, and the callback is never invoked.
                if (errCode != 1) {
                    return;
                }
                final ArrayList<TagModel> list = (ArrayList<TagModel>) result;
                // A null list skips filtering and is still posted, so the callback can receive
                // null.
                if (list != null) {
                    Iterator<TagModel> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        TagModel tagModel = iterator.next();
                        // Tags with an empty id are dropped, and so are tags whose color
                        // Color.parseColor rejects with any exception; the iterator's remove keeps
                        // the loop valid while the list shrinks.
                        if (StringUtil.isEmpty(tagModel.id)) {
                            iterator.remove();
                        } else {
                            String color = tagModel.getColor();
                            try {
                                Color.parseColor(color);
                            } catch (Exception e) {
                                e.printStackTrace();
                                iterator.remove();
                            }
                        }
                    }
                }
                // Filtering runs on the response thread; only the delivery is moved to the main
                // thread.
                MainThreadHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        callback.onTagListLoaded(list);
                    }
                });
            }
        });
        HttpManager.send(message);
    }

    /**
     * The broadcaster's tags as the server ranks them, handed to the callback on the main thread
     * through TopTagsCallback; nothing is called back on failure.
     */
    public final void loadTopTags(String broadcaster, HostTagTopCallBcak callback) {
        HostTagMessage.GetTagListMessage message = new HostTagMessage.GetTagListMessage(broadcaster, new TopTagsCallback(this, callback));
        HttpManager.send(message);
    }

    /**
     * The caller's callback receives the raw result directly, with no switch to the main thread.
     */
    public static void submitHostTags(String uId, String tagIds, String broadcaster, AsyncActionCallback callback) {
        HostTagMessage.SetTagMessage setTagMessage = new HostTagMessage.SetTagMessage(uId, broadcaster, tagIds, callback);
        HttpManager.send(setTagMessage);
    }

    public interface HostTagAllListCallBcck {
        void onTagListLoaded(List<TagModel> tagModels);
    }

    public interface HostTagTopCallBcak {
        void onTopTagsLoaded(ArrayList<TagModel> tagModels);
    }

    /* 保证获取到一个全局实例*/
    static final class InstanceHolder {
        private static final HostTagControl instance = new HostTagControl();
    }
}
