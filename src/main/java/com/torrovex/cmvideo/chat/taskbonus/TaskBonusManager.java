package com.torrovex.cmvideo.chat.taskbonus;

import android.content.Context;
import android.os.Handler;

import com.cmcm.cmlive.activity.VideoDataInfo;
import com.torrovex.cmvideo.chat.util.ExclusiveDialogBaseManager;

import de.greenrobot.event.EventBus;

/**
 * The bonus tasks of a live: once started (init) it takes the room's TaskBonusMessages and tells
 * the room of each task's progress (onTaskBonus) and, when a task reaches its target, of its
 * bonus (onTaskBonusResult). While not enabled (a blocking dialog shows) the messages are let go.
 */
public class TaskBonusManager {

    /**
     * What the room is told. The room's screens implement it under three sets of names: onTaskBonus
     * also reaches onBonusShow and onBonusChanged, onTaskBonusResult reaches onBonusUpdate and
     * onBonusReceived (their flag, a tip shown or a level limit, is false: the manager shows no tip
     * and sets no limit), and onTaskBonusClick reaches onBonusOpenGift and onOpenGiftPanel.
     */
    public interface TaskBonusInterface {
        default void onTaskBonus(TaskBonusMessages.TaskBonusBean bean) {
            onBonusShow(bean);
            onBonusChanged(bean);
        }

        default void onTaskBonusResult(TaskBonusMessages.TaskBonusBean bean, boolean success) {
            onBonusUpdate(bean, false);
            onBonusReceived(bean, false);
        }

        default void onTaskBonusClick() {
            onBonusOpenGift();
            onOpenGiftPanel();
        }

        default void onBonusShow(TaskBonusMessages.TaskBonusBean bean) {
        }

        default void onBonusChanged(TaskBonusMessages.TaskBonusBean bean) {
        }

        default void onBonusUpdate(TaskBonusMessages.TaskBonusBean bean, boolean flag) {
        }

        default void onBonusReceived(TaskBonusMessages.TaskBonusBean bean, boolean flag) {
        }

        default void onBonusOpenGift() {
        }

        default void onOpenGiftPanel() {
        }
    }

    private final Context context;
    private final ExclusiveDialogBaseManager.ExclusiveDialogLock dialogLock;
    private final Handler handler;
    private final boolean isHost;
    /** The room's gift helper, as the room gives it. */
    private final Object giftHelper;
    public VideoDataInfo videoInfo;
    public volatile boolean enabled = true;
    public TaskBonusInterface bonusInterface;

    public TaskBonusManager(Context context, ExclusiveDialogBaseManager.ExclusiveDialogLock dialogLock, Handler handler,
                            boolean isHost, VideoDataInfo videoInfo, Object giftHelper) {
        this.context = context;
        this.dialogLock = dialogLock;
        this.handler = handler;
        this.isHost = isHost;
        this.videoInfo = videoInfo;
        this.giftHelper = giftHelper;
    }

    public void init() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void onEventMainThread(TaskBonusMessages message) {
        TaskBonusInterface listener = bonusInterface;
        if (message == null || listener == null || !enabled) {
            return;
        }
        for (TaskBonusMessages.TaskBonusBean bean : message.getBeans()) {
            listener.onTaskBonus(bean);
            if (bean.isDone()) {
                listener.onTaskBonusResult(bean, true);
            }
        }
    }
}
