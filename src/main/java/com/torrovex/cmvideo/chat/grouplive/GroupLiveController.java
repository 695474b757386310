/*
 * Puts a single apply view into the given container and keeps it in step with group live apply
 * state held by a GroupliveDataMgr. On creation it empties the container, adds the view in union
 * mode and, unless the manager is already applying, queries the first page of applicants so the
 * view can show the newest face. Incoming apply/cancel messages, sendApply and sendCancel switch
 * the view between its states and forward to the manager. setApplying and isApplying work on the
 * manager's loading flag and keyword. An apply click reaches the registered
 * GroupLiveControllerCallBack through dispatchCallBack, unless the account check opens a login
 * guide instead.
 */
package com.torrovex.cmvideo.chat.grouplive;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.cmcm.user.account.AccountManager;
import com.cmcm.user.login.view.dialog.LoginGuideDialog;
import com.torrovex.cmvideo.chat.grouplive.message.ApplyListData;
import com.torrovex.cmvideo.chat.grouplive.message.GroupLiveApplyOrCancelData;
import com.torrovex.cmvideo.chat.grouplive.utils.GroupliveDataMgr;
import com.torrovex.cmvideo.chat.grouplive.view.UnionOrNormalLiveApplyView;
import com.torrovex.cmvideo.chat.msgcontent.GroupLiveApplyCancelMsgContent;

import java.util.concurrent.atomic.AtomicBoolean;

public class GroupLiveController {
    protected ViewGroup container = null;
    protected UnionOrNormalLiveApplyView applyView = null;
    protected GroupLiveControllerCallBack callBack;
    protected GroupliveDataMgr dataMgr;
    protected Context context;
    protected Handler handler;
    protected String liveId;

    public GroupLiveController(Context context, Handler handler, String groupId,ViewGroup container,String liveId) {
        this.context = context;
        this.handler = handler;
        this.container = container;
        this.liveId = liveId;
        // The manager is created before the view so that its applying flag can decide, further
        // down, whether the first query runs.
        dataMgr = new GroupliveDataMgr(handler,groupId);
        // The container is emptied first, so afterwards it holds only this controller's apply
        // view.
        if(this.container != null){
            container.removeAllViews();
        }
        applyView = new UnionOrNormalLiveApplyView(this.context);
        applyView.setIsUnionVcall(true);
        if(container != null){
            container.addView(applyView);
        }
        applyView.setClickCallBack(new UnionOrNormalLiveApplyView.OnClickCallBack() {
            @Override
            public void onApplyClick() {
                // When hasPrivilege returns true, the click opens the login guide (only if the
                // context is an Activity) and the callback is not dispatched.
                if (AccountManager.getInstance().hasPrivilege()) {
                    if(context instanceof Activity){
                        LoginGuideDialog.open((Activity) context, "6");
                    }
                    return;
                }
                dispatchCallBack();

            }
        });
        applyView.setIsBoZhu(false);
        // The query runs only when the manager is not already applying; passing true asks for the
        // first page.
        if(!dataMgr.applying) {
            dataMgr.queryApplyList(true, new GroupliveDataMgr.QueryDataListener() {
                @Override
                public void onDataLoaded(final ApplyListData listData) {
                    if (listData == null) {
                        return;
                    }
                    // The view update is posted to the handler so it runs on that handler's
                    // thread. It shows the last user's face, for example index 2 of a three-user
                    // list.
                    if(listData.users != null && listData.users.size() > 0){
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(applyView != null){
                                    applyView.setData(listData.users.get(listData.users.size()-1).face);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    public final void dispatchCallBack(){
        if(callBack != null){
            callBack.onDataChanged(dataMgr);
        }
    }

    public final void onApplyCancelMessage(GroupLiveApplyCancelMsgContent msgData){
        if(msgData == null || msgData.getGroupLiveApplyOrCancelData() == null){
            return;
        }
        // Status is copied before the apply view is updated. A message with no apply/cancel
        // data is ignored above.
        dataMgr.status = msgData.getGroupLiveApplyOrCancelData().status;
        if(applyView != null){
            // A non-zero status with at least one user shows the last user's face. Status 0, or a
            // null or empty user list, resets the view to the non-union apply state.
            if(msgData.getGroupLiveApplyOrCancelData().status !=0&&
                    msgData.getGroupLiveApplyOrCancelData().users != null
                    && !msgData.getGroupLiveApplyOrCancelData().users.isEmpty()){
                applyView.setData(msgData.getGroupLiveApplyOrCancelData().users.get(
                        msgData.getGroupLiveApplyOrCancelData().users.size()-1
                ).face);
            }else{
                applyView.showNonUnionApply();
            }
        }

        GroupLiveApplyOrCancelData data = msgData.getGroupLiveApplyOrCancelData();
        // 当且仅当该消息的groupliveid与自己的groupliveid一致且该消息的取消成功状态才能设置自己的状态
        if(data != null && data.result == 0 && TextUtils.equals(data.groupLiveId,dataMgr.keyword)){
            setApplying(false);
        }
    }

    /**
     * isOwner is passed to the manager unchanged. The view switches to the has-apply state at
     * once, without waiting for any result.
     */
    public final void sendApply(AtomicBoolean isOwner){
        dataMgr.sendApply(isOwner);
        if(applyView != null){
            applyView.showHasVcallApply();
        }
    }

    public final void sendCancel(){
        dataMgr.sendCancel();
        if(applyView != null){
            applyView.showNonUnionApply();
        }
    }

    /**
     * Writes the manager's loading flag, not its applying flag. Passing false also clears keyword,
     * so later cancel messages no longer match in onApplyCancelMessage.
     */
    public final void setApplying(boolean applying) {
        dataMgr.loading = applying;
        if(!applying){
            dataMgr.keyword = null;
        }
    }

    /**
     * Returns false when there is no manager; otherwise it reports the loading flag that
     * setApplying writes.
     */
    public final boolean isApplying() {
        if (dataMgr == null) {
            return false;
        }

        return dataMgr.loading;
    }

    public final void setCallBack(GroupLiveControllerCallBack c){
        this.callBack = c;
    }

    public interface GroupLiveControllerCallBack{
        void onDataChanged(GroupliveDataMgr dataMgr);
    }
}
