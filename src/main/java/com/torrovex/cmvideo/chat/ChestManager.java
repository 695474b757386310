package com.torrovex.cmvideo.chat;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.torrovex.cmvideo.chat.msgcontent.ChestKeyMsgContent;
import com.torrovex.cmvideo.chat.request.param.SnatchBonusMessage;
import com.torrovex.cmvideo.chat.util.ExclusiveDialogBaseManager;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * The chests of a live: once started (init) it listens for the room's chest keys of its live, opens
 * each chest by snatching its bonus, and hands the result on: the room refreshes the balance
 * (resultListener), and a chest that asks for a task first tells chestCallback its task.
 */
public class ChestManager {

    /** A snatch changed what the user holds. */
    public interface OnChestResultListener {
        void onChestResult();
    }

    /** A chest asks for a task first: its content and title. */
    public interface OnMoreActionListener {
        void onMoreAction(String content, String title);
    }

    /** A chest or bonus, with who sent it. */
    public static class ChestItemBean {
        public String bonusId = "";
        public String senderId = "";
        public String senderName = "";
    }

    /** What a snatch gave: resultType 1 the coins (count), 2 a task to do first, 0 nothing. */
    public static class SnatchResult {
        public int resultType;
        public int count;
        public String taskTitle = "";
        public String taskContent = "";

        public static SnatchResult fromJson(JSONObject data) {
            SnatchResult result = new SnatchResult();
            result.resultType = data.optInt("type");
            result.count = data.optInt("count");
            result.taskTitle = data.optString("task_title");
            result.taskContent = data.optString("task_content");
            return result;
        }
    }

    public static final int RESULT_TASK = 2;

    private final Context context;
    private final ExclusiveDialogBaseManager.ExclusiveDialogLock dialogLock;
    private final Handler handler;
    private final String liveId;
    private final boolean isHost;
    public OnChestResultListener resultListener;
    public OnMoreActionListener chestCallback;
    /** The chest settings of the player, as it was given them. */
    public Object chestConfig;
    /** The view a chest shows at. */
    public View anchorView;

    public ChestManager(Context context, ExclusiveDialogBaseManager.ExclusiveDialogLock dialogLock, Handler handler,
                        String liveId, boolean isHost) {
        this.context = context;
        this.dialogLock = dialogLock;
        this.handler = handler;
        this.liveId = liveId;
        this.isHost = isHost;
    }

    public void init() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /** The room goes: its chests no longer hear keys. */
    public void release() {
        EventBus.getDefault().unregister(this);
    }

    /** A key of this live's chest: the chest is opened. */
    public void onEventMainThread(ChestKeyMsgContent key) {
        if (key == null || !TextUtils.equals(key.getVid(), liveId) || TextUtils.isEmpty(key.getBonusId())) {
            return;
        }
        ChestItemBean bean = new ChestItemBean();
        bean.bonusId = key.getBonusId();
        bean.senderId = key.getUid();
        bean.senderName = key.getNickname();
        snatch(bean);
    }

    void snatch(ChestItemBean bean) {
        HttpManager.send(new SnatchBonusMessage(bean.bonusId, new AsyncActionCallback() {
            @Override
            public void onResult(final int code, final Object obj) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 1 && obj instanceof SnatchResult) {
                            onSnatchResult((SnatchResult) obj);
                        }
                    }
                });
            }
        }));
    }

    void onSnatchResult(SnatchResult result) {
        if (result.resultType == RESULT_TASK) {
            if (chestCallback != null) {
                chestCallback.onMoreAction(result.taskContent, result.taskTitle);
            }
            return;
        }
        if (result.count > 0 && resultListener != null) {
            resultListener.onChestResult();
        }
    }
}
