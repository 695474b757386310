/*
 * Builds and drives a bottom-sheet dialog where a live host manages video-call participants across
 * three list modes chosen by `vcallType`: 0 and 11 show waiting and online users, and 8 shows an
 * applicant list loaded from the server. Data flows from HTTP messages sent through `HttpManager`,
 * whose callbacks post onto the supplied `handler` before touching `applyUsers`, `waitingUsers`,
 * `onlineUsers` and the views. The owner learns of user picks, mode switches and cancellation
 * through `IVcallDialogCallBack`, and host-switch state goes through `HostVCallHintManage`. Views
 * are rebuilt on every `setDialogVisible(true)`, while the list fields and flags such as
 * `connecting`, `nineMode` and `hostSwitchOn` live on across shows. Mode changes go through a
 * confirmation dialog and a server request, and the local `vcallType` changes only when the server
 * answers with code 1.
 */
package com.torrovex.cmvideo.chat.vcall.host;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.StringUtil;
import com.cm.common.util.ToastUtils;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cm.kinfoc.base.DualTracerImpl;
import com.cm.util.PostALGDataUtil;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.view.LowMemImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.keniu.security.util.MemoryDialog;
import com.keniu.security.util.MyAlertDialog;
import com.torrovex.cmvideo.chat.grouplive.dialog.GroupLiveApplyAdapter;
import com.torrovex.cmvideo.chat.grouplive.message.ApplyListData;
import com.torrovex.cmvideo.chat.grouplive.message.ApplyListMessage;
import com.torrovex.cmvideo.chat.grouplive.message.GroupLiveApplyOrCancelData.ApplyUserInfo;
import com.torrovex.cmvideo.chat.grouplive.utils.GroupliveDataMgr;
import com.torrovex.cmvideo.chat.msgcontent.InteractSwitch2MsgContent;
import com.torrovex.cmvideo.chat.recycler.HeadIcon;
import com.torrovex.cmvideo.chat.util.CustomToast;
import com.torrovex.cmvideo.chat.util.LiveCommonReport;
import com.torrovex.cmvideo.chat.vcall.BaseVcallControl;
import com.torrovex.cmvideo.chat.vcall.musicmatch.BaseMusicMatchVcallControl;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.NineVcallBaseControl;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.VcallUpDataTypeMessage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as its own listener for search-field text changes, the keyboard search action, tab and
 * switch clicks, and row clicks from `VCallListAdapter`, so all of these land in the methods
 * below.
 */
public class HostVCallListDialog implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener, VCallListAdapter.ItemClickInterface {
    /**
     * Tab icon pairs, swapped by `updateTabViews` so that the tab matching the current `vcallType`
     * shows its select drawable and the other shows its normal one.
     */
    private static final int musicNormalIcon = R.drawable.icon_vcall_music_normal;
    private static final int musicSelectIcon = R.drawable.icon_vcall_music_select;
    private static final int singleNormalIcon = R.drawable.icon_vcall_single_normal;
    private static final int singleSelectIcon = R.drawable.icon_vcall_single_select;
    private final int hostLevelLimit = 30;
    private final int maxWaitingCount = 20;
    /**
     * Mirrors `applyUsers.size()` as of the last `refreshApplyView`, or 0 after `clearApplyList`,
     * and is the number shown in the title by `updateApplyCount`.
     */
    private int applyCount = 0;
    private String userId;
    private TextView titleText = null;
    private View otherButton;
    private View bottomButtons;
    private LinearLayout singleButton = null;
    private LowMemImageView singleIcon = null;
    private TextView singleText = null;
    private LinearLayout musicSwitchLayout = null;
    private LowMemImageView musicIcon = null;
    private TextView musicText = null;
    /**
     * Start of the interval reported as "times" after a successful mode switch; it is reset at
     * each success, so the value measures from construction or from the previous successful
     * switch.
     */
    long startTime = System.currentTimeMillis();
    private TextView loadingText = null;
    private View dialogView;
    private View otherPanel = null;
    private View singlePanel = null;
    private LowMemImageView hostSwitchIcon;
    LinearLayout noSearchInfo;
    LinearLayout searchInfo;
    EditText searchEdit;
    private View nineSwitchView;
    private LowMemImageView nineButton;
    private View nineNoPeopleView;
    private TextView ninePeopleText;
    /**
     * Sent as the session argument of `VcallUpDataTypeMessage` when the host confirms a mode
     * switch.
     */
    private int sessionId = 0;
    private String roomType = "0";
    /**
     * Only its `keyword` is used here: it holds the uid of the applicant being connected, so
     * `removeApplyUser` can clear `connecting` when that user leaves the list.
     */
    GroupliveDataMgr dataMgr = null;
    /**
     * May be replaced wholesale by the list from a server load, so after a load the adapter must
     * be handed the new instance again through `refreshApplyView(true)`.
     */
    List<ApplyUserInfo> applyUsers = new ArrayList();
    /**
     * True while a connection to an applicant is pending; while set, it blocks new applies, tab
     * switches and the nine-mode toggle, and it shows the loading text.
     */
    public boolean connecting = false;
    PullToRefreshListView pullRefreshList;
    private ListView refreshableListView;
    private GroupLiveApplyAdapter applyAdapter;
    private long lastApplyTime;
    /**
     * When 1 in type 8, the apply list is cleared, the nine switch shows on, and apply clicks are
     * refused with a toast; toggled through `onNineSwitchResult`.
     */
    int nineMode = 0;
    /**
     * Cleared to null whenever `setConnecting(false)` ends a pending connection.
     */
    public String switchTip = "";
    /**
     * Set to null by both the cancel and dismiss listeners, which is how `setDialogVisible(true)`
     * knows to build a fresh dialog.
     */
    MemoryDialog dialog;
    private MyAlertDialog confirmDialog;
    private VCallListAdapter listAdapter;
    private ListView msgListView;
    private TextView noDataText;
    /**
     * Current list mode; the code branches on 0, 8 and 11, and a confirmed switch overwrites it
     * only after the server reports success.
     */
    int vcallType = 0;
    /**
     * Local record of the host-switch icon state; it survives dialog rebuilds, so a new dialog
     * shows the last toggled state until `resetHostSwitch` forces it back on.
     */
    private boolean hostSwitchOn = true;
    /**
     * `refreshList` rebuilds `displayUsers` as the waiting users (at most 20, tagged type 3)
     * followed by the online users (tagged type 2); `filterUsers` searches `displayUsers`.
     */
    List<VCallUser> waitingUsers = new ArrayList<>();
    List<VCallUser> onlineUsers = new ArrayList<>();
    List<VCallUser> displayUsers = new ArrayList<>();
    Context context;
    String liveId;
    private int level;
    /**
     * Network callbacks post their view and list updates through this handler, so it has to run on
     * the thread that owns the dialog's views.
     */
    Handler handler;
    public IVcallDialogCallBack callback;
    public HostVCallHintManage hintManager;
    int roomMode;
    private boolean musicEnabled;

    /**
     * Contract with the dialog's owner: the owner decides whether a user can be connected and
     * learns of cancellation, refresh needs, avatar taps, nine-mode toggles and confirmed mode
     * changes.
     */
    public interface IVcallDialogCallBack {
        /**
         * Returning true means a connection was started: the apply list then enters the connecting
         * state, and the music list hides the dialog and drops the user from the waiting list.
         */
        boolean canApplyUser(ApplyUserInfo applyUserInfo);

        void onDialogCancel();

        void onDialogRefresh();

        void onHeadIconSelected(HeadIcon headIcon);

        /**
         * First argument is the requested nine mode: 1 when the current `nineMode` is 0, otherwise
         * 0; the result arrives through the passed `SwitchJoinResult`.
         */
        void onNineSwitchResult(int i, NineVcallBaseControl.SwitchJoinResult switchJoinResult);

        /**
         * Called with a null result and false each time the dialog is shown, and with the server
         * result and true after a confirmed switch succeeds.
         */
        void onVcallTypeUpdated(int i, VcallUpDataTypeMessage.Result result, boolean z);

        boolean isVcalling();

        boolean isSwitching();
    }

    /**
     * Only stores its arguments and reads the current account id; no views exist until
     * `setDialogVisible(true)` calls `createDialog`.
     */
    public HostVCallListDialog(Context context, int level, int sessionId, String roomType, String liveId, Handler handler, IVcallDialogCallBack callback, int vcallType, HostVCallHintManage hintManager, int roomMode, int nineMode, boolean musicOpUpgrade) {
        this.context = context;
        this.liveId = liveId;
        this.sessionId = sessionId;
        this.level = level;
        this.handler = handler;
        this.callback = callback;
        this.vcallType = vcallType;
        this.roomType = roomType;
        this.userId = AccountManager.getInstance().getAccountId();
        this.hintManager = hintManager;
        this.roomMode = roomMode;
        this.nineMode = nineMode;
        this.musicEnabled = musicOpUpgrade;
    }

    /**
     * Inflates a new layout and dialog on every call and reassigns every view field and listener,
     * so references to views from an earlier show stop being used after the next show.
     */
    private void createDialog(Context context) {
        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_vcall_control_list, null);
        dialog = new MemoryDialog(context, R.style.PhoneEmailDialog);
        dialog.setCanceledOnTouchOutside(true);
        // Feature 1 is `Window.FEATURE_NO_TITLE`; it has to be requested before `setContentView`
        // or the platform throws.
        dialog.requestWindowFeature(1);
        dialog.setCancelable(true);
        dialog.setContentView(dialogView);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.x = 0;
        layoutParams.y = 0;
        // -1 and -2 are `MATCH_PARENT` and `WRAP_CONTENT`, and gravity 80 is `Gravity.BOTTOM`, so
        // the dialog spans the screen width as a sheet along the bottom edge.
        layoutParams.width = -1;
        layoutParams.height = -2;
        window.setWindowAnimations(R.style.bonus_dialog_anim);
        window.setGravity(80);
        window.setAttributes(layoutParams);
        // A cancel (back key or outside touch) also tells the owner and resets the hint manager's
        // accepted flag; since a cancel also dismisses, the dismiss listener then runs as well and
        // sends `notifyAcceptState(false)`.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialog) {
                if (callback != null) {
                    callback.onDialogCancel();
                }
                if (hintManager != null) {
                    hintManager.setAccepted(false);
                }
                HostVCallListDialog.this.dialog = null;
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialog) {
                if (hintManager != null) {
                    hintManager.notifyAcceptState(false);
                }
                HostVCallListDialog.this.dialog = null;
            }
        });
        // Showing tells the hint manager the host is accepting again, paired with the false sent
        // on dismiss.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public final void onShow(DialogInterface dialog) {
                if (hintManager != null) {
                    hintManager.notifyAcceptState(true);
                }
            }
        });
        otherButton = dialogView.findViewById(R.id.vcall_other_button);
        hostSwitchIcon = (LowMemImageView) dialogView.findViewById(R.id.vcall_host_switch);
        hostSwitchIcon.setOnClickListener(this);
        // Restores the icon from `hostSwitchOn`, because the view was just inflated fresh.
        hostSwitchIcon.setImageResource(hostSwitchOn ? R.drawable.on_icon : R.drawable.check_off);
        msgListView = (ListView) dialogView.findViewById(R.id.vcall_msg);
        noDataText = (TextView) dialogView.findViewById(R.id.vcall_no_data);
        bottomButtons = (LinearLayout) dialogView.findViewById(R.id.bottom_button);
        singleButton = (LinearLayout) dialogView.findViewById(R.id.lin_single);
        singleIcon = (LowMemImageView) dialogView.findViewById(R.id.image_single);
        singleText = (TextView) dialogView.findViewById(R.id.tv_single);
        titleText = (TextView) dialogView.findViewById(R.id.other_title);
        loadingText = (TextView) dialogView.findViewById(R.id.tv_loading);
        musicSwitchLayout = (LinearLayout) dialogView.findViewById(R.id.layout_switch_music);
        musicIcon = (LowMemImageView) dialogView.findViewById(R.id.img_switch_music);
        musicText = (TextView) dialogView.findViewById(R.id.txt_switch_music);
        // The music tab and the bottom button bar both exist only when the music upgrade flag was
        // passed in.
        musicSwitchLayout.setVisibility(musicEnabled ? View.VISIBLE : View.GONE);
        bottomButtons.setVisibility(musicEnabled ? View.VISIBLE : View.GONE);
        pullRefreshList = (PullToRefreshListView) dialogView.findViewById(R.id.other_list);
        // Only the pull-from-end gesture is enabled, and both callbacks reload the whole apply
        // list instead of fetching a further page.
        pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public final void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadApplyList();
            }

            @Override
            public final void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadApplyList();
            }
        });
        refreshableListView = (ListView) pullRefreshList.getRefreshableView();
        // The context is cast to `Activity` here, so building the dialog with a non-Activity
        // context throws `ClassCastException`.
        applyAdapter = new GroupLiveApplyAdapter((Activity) context, true);
        refreshableListView.setAdapter(applyAdapter);
        applyAdapter.listener = new GroupLiveApplyAdapter.ApplyOnCliclListener() {
            @Override
            public final void onButtonClick(ApplyUserInfo userInfo) {
                if (connecting) {
                    ToastUtils.showResource(ApplicationDelegate.getContext(), R.string.co_broadcast_apply_connecting_tip, 0);
                } else if (vcallType != 8 || nineMode != 1) {
                    if (callback != null && callback.canApplyUser(userInfo)) {
                        setConnecting(true);
                        if (dataMgr != null) {
                            dataMgr.keyword = userInfo.uid;
                        }
                    }
                } else {
                    ToastUtils.showResource(ApplicationDelegate.getContext(), R.string.nine_free_audience_apply_modelwrong, 0);
                }
            }

            @Override
            public final void onImageClick(ApplyUserInfo userInfo) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                HeadIcon headIcon = new HeadIcon(userInfo.uid, userInfo.nickname, userInfo.face, null, 2, 0);
                if (TextUtils.equals(userInfo.uid, AccountManager.getInstance().getAccountId()) && callback != null) {
                    callback.onHeadIconSelected(headIcon);
                } else if (callback != null) {
                    callback.onHeadIconSelected(headIcon);
                }
            }
        };
        singleButton.setOnClickListener(this);
        musicSwitchLayout.setOnClickListener(this);
        otherPanel = dialogView.findViewById(R.id.re_other);
        singlePanel = dialogView.findViewById(R.id.re_single);
        noSearchInfo = (LinearLayout) dialogView.findViewById(R.id.vcall_nosearch_info);
        searchInfo = (LinearLayout) dialogView.findViewById(R.id.vcall_search_info);
        TextView cancelButton = (TextView) dialogView.findViewById(R.id.vcall_cancel);
        searchEdit = (EditText) dialogView.findViewById(R.id.vcall_search_edit);
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnEditorActionListener(this);
        listAdapter = new VCallListAdapter(context, this);
        msgListView.setAdapter(listAdapter);
        nineSwitchView = dialogView.findViewById(R.id.nine_vcall_switch);
        nineButton = (LowMemImageView) dialogView.findViewById(R.id.nine_vcall_bt);
        nineButton.setOnClickListener(this);
        nineNoPeopleView = dialogView.findViewById(R.id.nine_no_people);
        ninePeopleText = (TextView) dialogView.findViewById(R.id.nine_people_tv);
        // Expanding the search bar forces focus onto the edit box and requests the soft keyboard
        // with flag 2 (`SHOW_FORCED`); a failure there is only logged.
        noSearchInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noSearchInfo.setVisibility(View.GONE);
                searchInfo.setVisibility(View.VISIBLE);
                searchEdit.setFocusable(true);
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
                try {
                    ((InputMethodManager) HostVCallListDialog.this.context.getSystemService("input_method")).showSoftInput(searchEdit, 2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Collapsing the search bar hides the keyboard and rebuilds the unfiltered list, because
        // the adapter may still hold filtered results.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noSearchInfo.setVisibility(View.VISIBLE);
                searchInfo.setVisibility(View.GONE);
                hideKeyboard();
                refreshList();
            }
        });
        ((LowMemImageView) dialogView.findViewById(R.id.vcall_search_clear)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });
    }

    /**
     * Showing is a no-op while a dialog is already up; otherwise the order is build, show, notify
     * the owner, style the tabs, then query the users, so the query callbacks find the new views
     * in place.
     */
    public final void setDialogVisible(boolean visible) {
        if (visible) {
            if (dialog == null || !dialog.isShowing()) {
                createDialog(context);
                dialog.show();
                if (callback != null) {
                    callback.onVcallTypeUpdated(vcallType, null, false);
                }
                updateTabViews(vcallType);
                queryUserList(vcallType);
                return;
            }
            return;
        }
        // Hiding only dismisses; the dismiss listener clears `dialog`, so the next show builds
        // fresh views.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Maps the mode to the reported "types": 0 gives 1, 8 gives 3 (or 4 when `roomMode` is 1), 11
     * gives 5, and any other value gives 1; "pattern" is 2 in nine free mode and 1 otherwise.
     */
    private void reportLiveLog(int logType) {
        int type = 1;
        if (vcallType != 0) {
            if (vcallType == 8) {
                type = 3;
                if (roomMode == 1) {
                    type = 4;
                }
            } else if (vcallType == 11) {
                type = 5;
            }
        }
        BaseTracer dealResultTracer = DualTracerImpl.create("kewl_mliveroom_log").putString("userid2", AccountManager.getInstance().getAccountId()).putString("liveid2", liveId);
        dealResultTracer.put("level", AccountManager.getInstance().getCurrentInfo().level);
        dealResultTracer.put("types", type);
        dealResultTracer.put("kid", 1);
        dealResultTracer.put("logs", logType);
        BaseTracer patternTracer = dealResultTracer.putString("uidb", "1");
        patternTracer.put("pattern", this.nineMode == 1 ? 2 : 1);
        patternTracer.report();
    }

    @Override
    public void onClick(View v) {
        int i = 1;
        // Single tab: ignored when already in type 0, refused below account level 2 or while
        // connecting or switching; since type 0 has already returned, the remaining path always
        // logs and opens the confirmation for type 0.
        if (v.getId() == R.id.lin_single) {
            PostALGDataUtil.postEvent(161101);
            if (vcallType == 0) {
                return;
            }
            if (level < 2) {
                CustomToast.show(context, R.string.vcall_unable, 3000);
                return;
            } else if (connecting || (callback != null && callback.isSwitching())) {
                CustomToast.show(context, R.string.switch_vcalling_faild, 3000);
                return;
            } else {
                reportLiveLog(2);
                if (vcallType != 0) {
                    showSwitchConfirm(0);
                    return;
                } else if (callback != null && callback.isVcalling()) {
                    showSwitchConfirm(0);
                    return;
                } else {
                    return;
                }
            }
        } else if (v.getId() == R.id.layout_switch_music) {
            // Music tab: the trace is sent on every tap, even when already in type 11; after the
            // busy check, any other type opens the confirmation for type 11.
            BaseMusicMatchVcallControl.reportTrace(liveId, true, "", 40);
            if (vcallType == 11) {
                return;
            }
            if (connecting || (callback != null && callback.isSwitching())) {
                CustomToast.show(context, R.string.switch_vcalling_faild, 3000);
                return;
            } else if (vcallType != 11) {
                showSwitchConfirm(11);
                return;
            } else if (callback != null && callback.isVcalling()) {
                showSwitchConfirm(11);
                return;
            } else {
                return;
            }
        } else if (v.getId() == R.id.vcall_host_switch) {
            // The icon flips at once, but the interaction switch only changes through the hint
            // manager; without one, only the local icon state changes.
            hostSwitchOn = !hostSwitchOn;
            hostSwitchIcon.setImageResource(hostSwitchOn ? R.drawable.on_icon : R.drawable.check_off);
            if (hintManager != null) {
                InteractSwitch2MsgContent switchMsg;
                // Turning off sends an `InteractSwitch2MsgContent` with 0 and collapses the
                // layout; turning on sends one carrying the recorder's solution id and reports the
                // start; either message is posted on `EventBus` marked as the host's own.
                if (hintManager.switchEnabled) {
                    switchMsg = new InteractSwitch2MsgContent(0);
                    if (hintManager.callback != null) {
                        hintManager.callback.onLayoutChanged(false, true, "", "");
                    }
                    hintManager.dialogCallback.onSwitchClosed();
                } else {
                    switchMsg = new InteractSwitch2MsgContent(hintManager.recordClient.getSolutionId());
                    BaseTracer reportTrace = new BaseTracerImpl("kewl_faqilianxian");
                    reportTrace.put("kid", 1);
                    BaseTracer verifyTrace = reportTrace.putString("verify_type", "" + AccountManager.getInstance().getCurrentInfo().verifiedStatus);
                    verifyTrace.put("sdk_type", hintManager.sdkType);
                    verifyTrace.report();
                }
                BaseTracer invitationTracer = new BaseTracerImpl("kewl_beam_invitation").putString("liveid2", hintManager.liveId);
                // "attitude" is read before the flag flips, so it is 1 when the switch is being
                // turned on and 2 when it is being turned off.
                invitationTracer.put("attitude", !hintManager.switchEnabled ? 1 : 2);
                invitationTracer.put("sdk_type", hintManager.sdkType);
                invitationTracer.report();
                hintManager.switchEnabled = true ^ hintManager.switchEnabled;
                switchMsg.setIsMine(true);
                EventBus.getDefault().post(switchMsg);
                return;
            }
            return;
        } else if (v.getId() == R.id.nine_vcall_bt) {
            if (connecting) {
                ToastUtils.showResource(ApplicationDelegate.getContext(), R.string.co_broadcast_apply_connecting_tip, 0);
                return;
            }
            // The button stays disabled until the owner answers, so repeated taps cannot send
            // overlapping toggle requests.
            nineButton.setEnabled(false);
            if (nineMode != 0) {
                i = 0;
            }
            if (callback != null) {
                callback.onNineSwitchResult(i, new NineVcallBaseControl.SwitchJoinResult() {
                    @Override
                    public final void onJoinResult(int actionType, int mode) {
                        nineButton.setEnabled(true);
                        // Only an `actionType` of 1 adopts the returned mode; any other result
                        // just redraws the button and text for the unchanged `nineMode`.
                        if (actionType == 1) {
                            nineMode = mode;
                        }
                        if (callback != null) {
                            callback.onDialogRefresh();
                        }
                        // Entering free mode empties the apply list and sets the title count to 0,
                        // since applicants are not taken in that mode.
                        if (nineMode == 1) {
                            LiveCommonReport.reportSingleClick(31, 1, liveId, 1);
                            nineButton.setImageResource(R.drawable.check_on);
                            ninePeopleText.setText(R.string.nine_free_host_no_poeople_free);
                            clearApplyList();
                            updateApplyCount();
                            return;
                        }
                        LiveCommonReport.reportSingleClick(31, 1, liveId, 0);
                        nineButton.setImageResource(R.drawable.check_off);
                        ninePeopleText.setText(R.string.nine_vcall_nopeople);
                    }
                });
            }
        }
    }

    /**
     * Does nothing before the first show, because `hostSwitchIcon` is null until `createDialog`
     * runs; after that it forces the switch on and lets the hint manager resume.
     */
    public final void resetHostSwitch() {
        if (dialogView != null) {
            hostSwitchIcon.setImageResource(R.drawable.on_icon);
            hostSwitchOn = true;
            if (hintManager != null) {
                hintManager.resumeSwitch();
            }
        }
    }

    /**
     * Type 11 highlights the music tab; type 8 shows the apply panel with the nine switch and
     * hides the bottom bar; every other value highlights the single tab. Only types 8 and 11
     * change which panel is visible, and type 8 leaves `listAdapter.listType` unchanged.
     */
    private void updateTabViews(int type) {
        if (dialogView != null) {
            if (type == 11) {
                singleIcon.setImageResource(singleNormalIcon);
                musicIcon.setImageResource(musicSelectIcon);
                singleText.setTextColor(-15263977);
                musicText.setTextColor(-6480385);
                otherPanel.setVisibility(View.GONE);
                singlePanel.setVisibility(View.VISIBLE);
                otherButton.setVisibility(View.GONE);
                // Carries a pending connection into the rebuilt view, since `loadingText` was just
                // inflated in its default state.
                if (connecting) {
                    loadingText.setVisibility(View.VISIBLE);
                } else {
                    loadingText.setVisibility(View.GONE);
                }
                listAdapter.listType = type;
            } else if (type == 8) {
                otherPanel.setVisibility(View.VISIBLE);
                singlePanel.setVisibility(View.GONE);
                nineSwitchView.setVisibility(View.VISIBLE);
                bottomButtons.setVisibility(View.GONE);
                if (nineMode == 1) {
                    nineButton.setImageResource(R.drawable.check_on);
                    clearApplyList();
                    updateApplyCount();
                } else {
                    nineButton.setImageResource(R.drawable.check_off);
                }
            } else {
                singleIcon.setImageResource(singleSelectIcon);
                musicIcon.setImageResource(musicNormalIcon);
                singleText.setTextColor(-6480385);
                musicText.setTextColor(-15263977);
                otherButton.setVisibility(View.VISIBLE);
                otherPanel.setVisibility(View.GONE);
                singlePanel.setVisibility(View.VISIBLE);
                listAdapter.listType = type;
            }
        }
    }

    /**
     * Type 8 loads applicants instead. Otherwise the online list is replaced by the performers,
     * then judges, then audience from the reply; on any result other than 1 the lists stay as they
     * were.
     */
    private void queryUserList(int vcallType) {
        if (vcallType == 8) {
            loadApplyList();
            return;
        }
        QueryVCallUserListMessage message = new QueryVCallUserListMessage(liveId, userId, new AsyncActionCallback() {
            @Override
            public final void onResult(int actionId, Object actionData) {
                if (actionId == 1) {
                    QueryVCallUserListMessage.Result result = (QueryVCallUserListMessage.Result) actionData;
                    onlineUsers.clear();
                    onlineUsers.addAll(result.performerList);
                    onlineUsers.addAll(result.judgesList);
                    onlineUsers.addAll(result.audienceList);
                    handler.post(new Runnable() {
                        @Override
                        public final void run() {
                            refreshList();
                        }
                    });
                }
            }
        });
        HttpManager.sendRequest(message);
    }

    /**
     * Empties the existing list in place, so the adapter and `applyUsers` keep sharing one
     * instance.
     */
    public final void clearApplyList() {
        if (!(applyUsers == null || applyAdapter == null)) {
            applyUsers.clear();
            applyCount = 0;
            applyAdapter.setUsers(applyUsers);
        }
    }

    /**
     * Drops every waiting entry whose uid matches, ignoring case, and returns true if at least one
     * was removed; online users are untouched. A refresh is posted even when nothing matched, and
     * a null user returns false before any work.
     */
    public final boolean removeUser(VCallUser user) {
        boolean ret = false;
        if (user == null || onlineUsers == null || waitingUsers == null || displayUsers == null) {
            return false;
        }
        Iterator<VCallUser> iterator = waitingUsers.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().uid.equalsIgnoreCase(user.uid)) {
                iterator.remove();
                ret = true;
            }
        }
        handler.post(new Runnable() {
            @Override
            public final void run() {
                refreshList();
            }
        });
        return ret;
    }

    /**
     * Does nothing before the first show. In music mode the waiting users are sorted by
     * `VCallUser`'s natural order before the cap, so the 20 kept depend on that order: with 25
     * waiting users, entries 0 to 19 stay and the last 5 are dropped.
     */
    public final void refreshList() {
        if (listAdapter != null) {
            if (vcallType == 11) {
                Collections.sort(waitingUsers);
            }
            if (waitingUsers.size() > 20) {
                waitingUsers = waitingUsers.subList(0, 20);
            }
            displayUsers.clear();
            for (VCallUser u : waitingUsers) {
                u.type = 3;
            }
            for (VCallUser u2 : onlineUsers) {
                u2.type = 2;
            }
            displayUsers.addAll(waitingUsers);
            displayUsers.addAll(onlineUsers);
            // An empty result swaps the list for the no-data text and returns without giving the
            // adapter the empty list, so the hidden list keeps its old rows.
            if (displayUsers.size() <= 0) {
                noDataText.setVisibility(View.VISIBLE);
                msgListView.setVisibility(View.GONE);
                return;
            }
            noDataText.setVisibility(View.GONE);
            msgListView.setVisibility(View.VISIBLE);
            listAdapter.setUsers(displayUsers);
        }
    }

    /**
     * An empty key restores the full list. Otherwise each nickname is matched without case against
     * the key and the match is colored; for example key "an" on "Daniel" gives index 1 in
     * "DANIEL", so characters 1 to 3 are colored. Matches are tagged type 1.
     */
    private void filterUsers(final String key) {
        if (StringUtil.isEmpty(key)) {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    refreshList();
                }
            });
            return;
        }
        final List<VCallUser> finalUsers = new ArrayList();
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ApplicationDelegate.getContext().getResources().getColor(R.color.color_theme_ff));
        // Searches `displayUsers`, the full list from the last `refreshList`, not the previous
        // filter result, so deleting characters widens the matches again; nothing is filtered or
        // reported when that list is empty.
        if (displayUsers != null && displayUsers.size() > 0) {
            int index;
            finalUsers.clear();
            for (VCallUser u : displayUsers) {
                index = u.nickname.toUpperCase().indexOf(key.toUpperCase());
                if (index != -1) {
                    SpannableStringBuilder sb = new SpannableStringBuilder(u.nickname);
                    sb.setSpan(colorSpan, index, key.length() + index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    u.searchName = sb;
                    u.type = 1;
                    finalUsers.add(u);
                }
            }
            // The no-data state is applied at once, while a non-empty result goes through the
            // handler.
            if (finalUsers.size() <= 0) {
                noDataText.setVisibility(View.VISIBLE);
                msgListView.setVisibility(View.GONE);
            } else {
                handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        noDataText.setVisibility(View.GONE);
                        msgListView.setVisibility(View.VISIBLE);
                        listAdapter.setUsers(finalUsers);
                    }
                });
            }
            BaseTracer tracer = new BaseTracerImpl("kewl_beam_search").putString("liveid2", liveId).putString("userid2", userId);
            tracer.put("sdk_type", 2);
            tracer.report();
        }
    }

    /**
     * Formats `applyCount` into the title string; it is skipped before the first show.
     */
    private void updateApplyCount() {
        if (titleText != null) {
            titleText.setText(ApplicationDelegate.getContext().getResources().getString(R.string.co_broadcast_apply_n_body, new Object[]{applyCount + ""}));
        }
    }

    /**
     * Failures to reach the input method service are logged and otherwise ignored.
     */
    final void hideKeyboard() {
        try {
            ((InputMethodManager) context.getSystemService("input_method")).hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every edit re-runs the filter, so typing, deleting and the clear button all update the list.
     */
    @Override
    public void afterTextChanged(Editable s) {
        filterUsers(searchEdit.getText().toString());
    }

    /**
     * The keyboard is hidden first. In music mode the row is turned into an `ApplyUserInfo` for
     * the owner; a level that does not parse as a number, such as "abc", is sent as 1. On
     * acceptance the dialog hides and the user leaves the waiting list.
     */
    @Override
    public final void onItemClick(VCallUser user) {
        hideKeyboard();
        if (user != null) {
            if (vcallType == 11) {
                ApplyUserInfo userInfo = new ApplyUserInfo();
                userInfo.uid = user.uid;
                userInfo.nickname = user.nickname;
                userInfo.face = user.face;
                userInfo.listIndex = user.getListIndex();
                try {
                    userInfo.level = Integer.valueOf(Integer.parseInt(user.level));
                } catch (NumberFormatException e) {
                    userInfo.level = Integer.valueOf(1);
                }
                if (callback.canApplyUser(userInfo)) {
                    setDialogVisible(false);
                    removeUser(user);
                }
            } else if (hintManager != null) {
                Message message = hintManager.handler.obtainMessage(2);
                message.obj = user;
                hintManager.handler.sendMessage(message);
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // 3 is `EditorInfo.IME_ACTION_SEARCH`; other actions return false so the edit box keeps
        // its default handling.
        if (actionId != 3) {
            return false;
        }
        filterUsers(searchEdit.getText().toString());
        hideKeyboard();
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Requests type "8" in nine mode and "3" otherwise. Because the refresh flag is always true
     * here, each load replaces `applyUsers` with the server list, or empties it when the data
     * holds no users, and then hands the result to the adapter.
     */
    final void loadApplyList() {
        String apply2 = this.vcallType == 8 ? "8" : "3";
        final boolean isRresh = true;
        requestApplyList(apply2, true, new GroupliveDataMgr.QueryDataListener() {
            @Override
            public final void onDataLoaded(final ApplyListData data) {
                handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        if (data == null || data.users == null) {
                            if (isRresh) {
                                applyUsers.clear();
                            }
                        } else if (isRresh) {
                            applyUsers = data.users;
                        } else {
                            for (ApplyUserInfo au : data.users) {
                                if (applyUsers.indexOf(au) < 0) {
                                    applyUsers.add(au);
                                }
                            }
                        }
                        // After the list is updated, `refreshApplyView(true)` hands the possibly
                        // new instance to the adapter, and the pull indicator is released.
                        refreshApplyView(isRresh);
                        if (pullRefreshList != null) {
                            pullRefreshList.onRefreshComplete();
                        }
                    }
                });
            }
        });
    }

    /**
     * `lastApplyTime` is reset to 0 before building the message, so every request sends "0" as its
     * time. The listener is called, on the handler, only when the reply is a success with non-null
     * data.
     */
    private void requestApplyList(String type, boolean refresh, final GroupliveDataMgr.QueryDataListener listener) {
        lastApplyTime = 0L;
        ApplyListMessage message = new ApplyListMessage(type, liveId, "" + lastApplyTime, new AsyncActionCallback() {
            @Override
            public final void onResult(final int actionId, final Object actionData) {
                handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        if (actionId == 1) {
                            ApplyListData data = (ApplyListData) actionData;
                            if (data != null) {
                                // remember the last entry as the paging position
                                if (data.users != null && !data.users.isEmpty()) {
                                    lastApplyTime = data.users.get(data.users.size() - 1).applyTime;
                                }
                                if (listener != null) {
                                    listener.onDataLoaded(data);
                                }
                            }
                        }
                    }
                });
            }
        });
        HttpManager.sendRequest(message);
    }

    /**
     * Ending a connection hides the loading text and clears `switchTip`; either way the apply
     * count is refreshed without handing the adapter a new list.
     */
    public final void setConnecting(boolean connecting) {
        this.connecting = connecting;
        if (loadingText != null) {
            if (connecting) {
                loadingText.setVisibility(View.VISIBLE);
            } else {
                switchTip = null;
                loadingText.setVisibility(View.GONE);
            }
        }
        refreshApplyView(false);
    }

    /**
     * Pass true whenever `applyUsers` may be a different instance than the adapter holds. The
     * no-people view shows only in type 8 with zero applicants.
     */
    public final void refreshApplyView(boolean refreshList) {
        if (refreshList && applyAdapter != null) {
            applyAdapter.setUsers(applyUsers);
        }
        applyCount = applyUsers.size();
        updateApplyCount();
        if (nineNoPeopleView != null) {
            nineNoPeopleView.setVisibility((vcallType != 8 || applyCount > 0) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Ignores a user whose uid is already listed and does not refresh the view, so callers must
     * follow with `refreshApplyView` for the change to show.
     */
    public final void addApplyUser(ApplyUserInfo user) {
        if (applyUsers != null) {
            boolean found = false;
            for (ApplyUserInfo u : applyUsers) {
                if (TextUtils.equals(u.uid, user.uid)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                applyUsers.add(user);
            }
        }
    }

    /**
     * Removes only the first entry with that uid; the `break` right after `remove` ends the
     * for-each loop before the iterator could throw `ConcurrentModificationException`.
     */
    public final void removeApplyUser(String uid) {
        if (applyUsers != null) {
            for (ApplyUserInfo u : applyUsers) {
                if (TextUtils.equals(u.uid, uid)) {
                    applyUsers.remove(u);
                    break;
                }
            }
        }
        // If the removed uid is the applicant being connected, the pending connection ends,
        // re-enabling applies and tab switches.
        if (connecting && dataMgr != null && TextUtils.equals(dataMgr.keyword, uid)) {
            setConnecting(false);
        }
    }

    /**
     * Only one confirmation can be open at a time; a call while one is showing does nothing. Type
     * 0 and 11 pick their message; any other type gives an empty message.
     */
    private void showSwitchConfirm(final int type) {
        if (confirmDialog == null) {
            MyAlertDialog.Builder builder = new MyAlertDialog.Builder(context);
            builder.setMessage(type == 0 ? ApplicationDelegate.getContext().getResources().getString(R.string.seven_dialog_to_single) : type == 11 ? ApplicationDelegate.getContext().getResources().getString(R.string.seven_dialog_to_seven) : "");
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    if (type == 0) {
                        reportLiveLog(5);
                    } else if (type == 11) {
                        BaseMusicMatchVcallControl.reportTrace(liveId, true, "", 41);
                    }
                    confirmDialog.dismiss();
                    confirmDialog = null;
                    // The request asks for mode 2 for type 11 and 0 for every other type; the
                    // reply is handled on the handler, and nothing changes locally until it
                    // arrives.
                    VcallUpDataTypeMessage message = new VcallUpDataTypeMessage(liveId, 1, sessionId, type == 11 ? 2 : 0, new AsyncActionCallback() {
                        @Override
                        public final void onResult(int actionId, final Object actionData) {
                            handler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    if (actionData instanceof VcallUpDataTypeMessage.Result) {
                                        VcallUpDataTypeMessage.Result result = (VcallUpDataTypeMessage.Result) actionData;
                                        // Only code 1 commits the switch: the type is adopted,
                                        // both the apply and waiting lists are emptied, the owner
                                        // is told, and the dialog hides. Code 2 shows the
                                        // host-level tip with "30", code 3 the device tip, and
                                        // anything else, or a reply that is not a result, shows
                                        // the generic failure.
                                        if (result.code == 1) {
                                            String unused = BaseVcallControl.TAG;
                                            vcallType = type;
                                            applyUsers.clear();
                                            if (waitingUsers != null) {
                                                waitingUsers.clear();
                                            }
                                            refreshApplyView(true);
                                            if (callback != null) {
                                                callback.onVcallTypeUpdated(type, result, true);
                                            }
                                            setDialogVisible(false);
                                            int att = 1;
                                            int way = 1;
                                            // Report values: type 0 gives "types" 1 and "form" 3;
                                            // type 11 gives "types" 3 and "form" 2 when `roomMode`
                                            // is 1, else 1.
                                            if (vcallType == 0) {
                                                att = 1;
                                                way = 3;
                                            } else if (vcallType == 11) {
                                                way = roomMode == 1 ? 2 : 1;
                                                att = 3;
                                            }
                                            BaseTracer dealResultTracer = DualTracerImpl.create("kewl_mliveroom_70002").putString("userid2", AccountManager.getInstance().getAccountId()).putString("liveid2", liveId);
                                            dealResultTracer.put("level", AccountManager.getInstance().getCurrentInfo().level);
                                            dealResultTracer.put("types", att);
                                            dealResultTracer.put("kid", 1);
                                            dealResultTracer.put("form", way);
                                            dealResultTracer.report();
                                            // Takes the elapsed time before resetting `startTime`,
                                            // so the next success measures from this one.
                                            long time = System.currentTimeMillis() - startTime;
                                            startTime = System.currentTimeMillis();
                                            BaseTracer connectResultTracer = DualTracerImpl.create("kewl_mliveroom_70001").putString("userid2", AccountManager.getInstance().getAccountId()).putString("liveid2", liveId);
                                            connectResultTracer.put("level", AccountManager.getInstance().getCurrentInfo().level);
                                            connectResultTracer.put("types", att);
                                            connectResultTracer.put("kid", 1);
                                            connectResultTracer.put("form", way);
                                            connectResultTracer.put("times", time).report();
                                        } else if (result.code == 2) {
                                            CustomToast.show(ApplicationDelegate.getContext(), ApplicationDelegate.getContext().getString(R.string.live_vcall_tip_host_level, new Object[]{"30"}), 3000);
                                            String unused2 = BaseVcallControl.TAG;
                                        } else if (result.code == 3) {
                                            CustomToast.show(ApplicationDelegate.getContext(), R.string.live_vcall_tip_bad_device, 3000);
                                            String unused3 = BaseVcallControl.TAG;
                                        } else {
                                            CustomToast.show(ApplicationDelegate.getContext(), R.string.live_switch_faild, 3000);
                                            String unused4 = BaseVcallControl.TAG;
                                        }
                                    } else {
                                        CustomToast.show(ApplicationDelegate.getContext(), R.string.live_switch_faild, 3000);
                                        String unused5 = BaseVcallControl.TAG;
                                    }
                                }
                            });
                        }
                    });
                    HttpManager.sendRequest(message);
                }
            });
            // "No" closes without any request; the field is cleared here and again by the dismiss
            // listener.
            builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    confirmDialog.dismiss();
                    confirmDialog = null;
                }
            });
            confirmDialog = builder.create();
            // Clearing the field on any dismiss, including an outside touch, lets the next tab tap
            // open a new confirmation.
            confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public final void onDismiss(DialogInterface dialog) {
                    confirmDialog = null;
                }
            });
            confirmDialog.setCanceledOnTouchOutside(true);
            confirmDialog.show();
        }
    }
}
