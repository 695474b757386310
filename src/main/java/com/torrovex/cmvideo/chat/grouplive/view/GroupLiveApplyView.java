/*
 * Shows the group-live apply button: an icon plus a label that depend on whether the user is the
 * host, whether a call is under way, and the current apply data. applyData is set by
 * updateFromMsg, by the nested ApplyListCallback and by the package-level ApplyListCallback, and
 * each of them then calls refreshView, which picks the icon and the label text. Clicks on the root
 * view are passed to the OnClickCallBack when one is set.
 */
package com.torrovex.cmvideo.chat.grouplive.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.view.RoundImageView;
import com.torrovex.cmvideo.chat.grouplive.message.ApplyListData;
import com.torrovex.cmvideo.chat.grouplive.message.GroupLiveApplyOrCancelData;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.SevenLiveApplyCancelMsgContent;

public class GroupLiveApplyView extends FrameLayout implements View.OnClickListener {

    private View rootView;
    private RoundImageView icon;
    private TextView label;
    private boolean host;

    public GroupLiveApplyView(@NonNull Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_live_group_apply, this);
        rootView = findViewById(R.id.apply_root);
        icon = findViewById(R.id.apply_ico_bg);
        label = findViewById(R.id.apply_text);
        rootView.setOnClickListener(this);

        // Field initializers run before this body, so the default placeholder
        // sevenvall_button_seven is the one shown here.
        icon.displayImage("", iconResId);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.apply_root) {
            if (clickCallBack != null) {
                clickCallBack.onApplyClicked();
            }
        }
    }

    private boolean sevenVcall = true;

    /**
     * A null value or a count of 0 makes refreshView draw the empty placeholder state.
     */
    GroupLiveApplyOrCancelData applyData = null;
    public void setIsSevenVcall(boolean seven) {
        this.sevenVcall = seven;
        // The placeholder switches to the vcall-table drawable whatever the argument, and it is
        // redrawn at once.
        this.iconResId = R.drawable.bg_select_vcall_table;
        if (icon != null) icon.displayImage("", iconResId);
    }

    private OnClickCallBack clickCallBack = null;
    public void setClickCallBack(OnClickCallBack callBack) {
        this.clickCallBack = callBack;
    }

    public interface OnClickCallBack {
        void onApplyClicked();
    }

    /**
     * 用消息中的申请数据刷新界面
     * @param content 申请/取消消息
     */
    public final void updateFromMsg(SevenLiveApplyCancelMsgContent content) {
        if (content == null) {
            return;
        }

        applyData = content.getGroupLiveApplyOrCancelData();
        refreshView();
    }

    // 上麦要展示的icon
    private int iconResId = R.drawable.sevenvall_button_seven;
    public void setIsBoZhu(boolean isBoZhu) {
        // host also decides the label in resetView and refreshView.
        this.host = isBoZhu;
        if (isBoZhu) {
            label.setText(R.string.select);
        } else {
            label.setText(R.string.entry);
        }
    }

    public final void resetView() {
        // This draws the same state as refreshView's empty branch, with the data dropped first.
        applyData = null;

        icon.setVisibility(VISIBLE);
        icon.setVirefiedType(AccountInfo.NONVERIFIED);
        icon.displayImage("", iconResId);
        if (host) {
            label.setText(R.string.select);
        } else {
            if (vcalling) {
                label.setText(R.string.vcalling_check);
            } else {
                label.setText(R.string.entry);
            }
        }
    }

    public final void refreshView() {
        if (applyData == null || applyData.count == 0) {
            icon.setVisibility(VISIBLE);
            icon.setVirefiedType(AccountInfo.NONVERIFIED);
            icon.displayImage("", iconResId);
            // In the empty state the label is chosen by host first, then by a call in progress,
            // then falls back to entry.
            if (host) {
                label.setText(R.string.select);
            } else {
                if (vcalling) {
                    label.setText(R.string.vcalling_check);
                } else {
                    label.setText(R.string.entry);
                }
            }
        } else{
            if (applyData.users != null && !applyData.users.isEmpty()) {
                icon.setVisibility(VISIBLE);
                // The first applicant's face is shown, with default_icon as the fallback resource.
                icon.displayImage(applyData.users.get(0).face, R.drawable.default_icon);
                icon.setVirefiedType(AccountInfo.NONVERIFIED);

                // The cast assumes the icon sits inside a LinearLayout in the inflated layout.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) icon.getLayoutParams();
                lp.gravity = Gravity.CENTER;
                icon.setLayoutParams(lp);

                // 已申请的伪状态
                if (sevenVcall && applyData.type == 1 && AccountManager.getInstance().getAccountId().equals(applyData.uid)) {
                    label.setText(R.string.vcalling_applyed);

                } else {
                    if (vcalling) {
                        label.setText(R.string.vcalling_check);
                    } else {
                        if (host) {
                            label.setText(R.string.select);
                        } else {
                            label.setText(R.string.entry);
                        }
                    }
                }
            } else {
                // 状态异常情况
                icon.setVisibility(VISIBLE);
                // A positive count with no users shows the placeholder and keeps the label as it
                // was.
                icon.displayImage("", iconResId);
                icon.setVirefiedType(AccountInfo.NONVERIFIED);
            }
        }
    }

    private boolean vcalling = false;
    /**
     * This only stores the flag; it takes effect on the next refreshView or resetView.
     */
    public void setVcalling(boolean vcalling) {
        this.vcalling = vcalling;
    }

    /**
     * The handler is bound to the looper of the thread that builds the view. Detaching removes
     * every pending post, so replies posted here do not redraw a detached view.
     */
    Handler handler = new Handler(Looper.myLooper());
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Takes the first page of the apply list into the apply view: how many apply, the first
     * applicants, and, when the user is among them (state 1), the user's own apply; the view is
     * refreshed on the main thread.
     */
    public static final class ApplyListCallback implements AsyncActionCallback {
        final GroupLiveApplyView view;

        public ApplyListCallback(GroupLiveApplyView view) {
            this.view = view;
        }

        @Override
        public void onResult(int code, Object obj) {
            // Failed replies and results of another type are ignored.
            if (code != 1 || !(obj instanceof ApplyListData)) {
                return;
            }
            ApplyListData list = (ApplyListData) obj;
            final GroupLiveApplyOrCancelData data = new GroupLiveApplyOrCancelData();
            // count and applyCount both take the list's count, and users refers to the reply's
            // list itself.
            data.count = list.count;
            data.applyCount = list.count;
            data.users = list.users;
            // State 1 marks the user's own apply: type 1 plus the current account id let
            // refreshView show the applied label.
            if (list.state == 1) {
                data.type = 1;
                data.uid = AccountManager.getInstance().getAccountId();
            }
            // This is posted to a new main-looper Handler rather than to view.handler, so
            // onDetachedFromWindow does not remove it.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    view.applyData = data;
                    view.refreshView();
                }
            });
        }
    }
}
