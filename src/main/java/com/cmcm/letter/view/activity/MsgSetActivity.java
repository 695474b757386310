/*
 * Shows and edits per-conversation message settings for the user passed in the launch intent:
 * notification toggle, message translation toggle, clearing history, blocking and reporting.
 * onCreate reads the intent extras, chooses which rows appear from userInfo.type (type 2 hides
 * block and translate), and sets the toggles from stored settings. onClick sends each tap to the
 * matching action; most work runs through async callbacks that post UI updates through
 * mainHandler. Results build up in resultIntent, and finish() always adds the final translate
 * state before returning it to the launcher, which started this screen for a result through
 * launch.
 */
package com.cmcm.letter.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.crash.ServiceConfigManager;
import com.cm.kinfoc.BaseTracerImpl;
import com.cm.kinfoc.base.InfocUtil;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.cmlive.activity.NetVideoStatUtils;
import com.cmcm.letter.Presenter.LetterHelpPresenter;
import com.cmcm.letter.Presenter.MsgPresenter;
import com.cmcm.letter.Presenter.util.MessageConst;
import com.cmcm.letter.data.DataControllCb;
import com.cmcm.letter.data.DataController;
import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.translate.LetterMineTranslateUpdateMessage;
import com.cmcm.letter.util.BlockadeConfirmInterface;
import com.cmcm.letter.util.BlockadeDialog;
import com.cmcm.letter.util.BlockadeExitInterface;
import com.cmcm.letter.util.LetterDispatcher;
import com.cmcm.letter.util.NotifiSettingManager;
import com.cmcm.letter.view.BO.MsgBO;
import com.cmcm.letter.view.chat.LetterChatAct;
import com.cmcm.live.R;
import com.cmcm.live.utils.Commons;
import com.cmcm.notification.NotifiManagerUtils;
import com.cmcm.user.AnchorAct;
import com.cmcm.user.account.AccountActionUtil;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.dialog.DialogSdkUtil;
import com.cmcm.user.dialog.DialogUtils;
import com.cmcm.user.view.RoundImageView;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Fields here are written both by onClick and by async callbacks; blocked, transOpen and
 * translateReady are package-private so the static LetterTranslateMsgSetCB and the anonymous
 * callbacks can read and flip them.
 */
public class MsgSetActivity extends BaseActivity implements View.OnClickListener {
    private TextView     usernameView;
    private RoundImageView userImgView;
    private TextView     msgTextView;
    private ImageView    switchView;
    private TextView     clearView;
    TextView             blockView;
    private TextView     reportView;
    private ImageView    backView;
    /**
     * Starts false and is set from the server only in onResume for account type 1; for other types
     * it changes only when the block or unblock dialog completes.
     */
    boolean              blocked   = false;
    /**
     * Meaning follows the code, not the name: true shows check_on and is saved as the no-disturb
     * setting for this uid.
     */
    private boolean      notifyEnabled = false;
    private int          accountType;
    private UserInfo     userInfo;
    /**
     * Read once when the activity is created. When this is false, refreshTranslateSwitch greys out
     * the translate toggle and makes it unclickable, whatever transOpen says.
     */
    private boolean translateSupported = LetterDispatcher.getInstance().isEnabled();
    private ImageView   transView;
    private TextView    transTextView;
    private View        transLayout;
    /**
     * Current translate toggle state, seeded from the isTransOpen extra (default true) and
     * returned to the caller by finish().
     */
    boolean             transOpen;
    /**
     * False while a translate update request is in flight, so further taps on the toggle are
     * ignored until LetterTranslateMsgSetCB sets it back to true.
     */
    boolean             translateReady = true;
    private       LinearLayout blockLayout;
    private Dialog dialog;

    /**
     * Holds this conversation's uid as the target list for the DataController calls; it stays
     * empty for account type 2, whose clear path uses userInfo.uid directly.
     */
    private ArrayList<String> userIds = new ArrayList();
    /**
     * Collects results across the screen's lifetime (msg_set_result from a successful clear) and
     * is sent back through setResult in finish().
     */
    private final Intent resultIntent = new Intent();
    /**
     * The three report URL strings come from the launch extras and are forwarded unchanged to
     * sendPrivateReport when a report is submitted.
     */
    private String reportImgUrls;
    private String reportVideoUrls;
    private String reportTextUrls;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_set);

        // userInfo is dereferenced straight away, so the activity depends on launch having
        // supplied the account extra.
        userInfo = (UserInfo) getIntent().getParcelableExtra("account");
        transOpen = getIntent().getBooleanExtra("isTransOpen", true);

        this.reportImgUrls = getIntent().getStringExtra("REPORT_IMG_URLS");
        this.reportVideoUrls = getIntent().getStringExtra("REPORT_VIDEO_URLS");
        this.reportTextUrls = getIntent().getStringExtra("REPORT_TEXT_URLS");

        accountType = userInfo.type;
        // Type 2 conversations are handled by uid through NotifiSettingManager and MessageConst,
        // so they get no entry in userIds.
        if(accountType != 2){
            userIds.clear();
            userIds.add(userInfo.uid);
        }
        usernameView = (TextView) findViewById(R.id.msg_set_username);
        usernameView.setOnClickListener(this);
        userImgView = (RoundImageView) findViewById(R.id.msg_set_userimg);
        userImgView.setOnClickListener(this);
        msgTextView = (TextView) findViewById(R.id.msg_set_tv);
        switchView = (ImageView) findViewById(R.id.msg_set_switch);
        switchView.setOnClickListener(this);
        transView = (ImageView) findViewById(R.id.msg_set_trans);
        transView.setOnClickListener(this);
        transLayout = findViewById(R.id.layout_trans);
        clearView = (TextView) findViewById(R.id.msg_set_clear);
        clearView.setOnClickListener(this);

        blockLayout = (LinearLayout) findViewById(R.id.msg_set_block_ll);
        blockView = (TextView) findViewById(R.id.msg_set_block);
        blockView.setOnClickListener(this);

        reportView = (TextView) findViewById(R.id.msg_set_report);
        reportView.setOnClickListener(this);

        backView = (ImageView) findViewById(R.id.msg_set_backIv);
        backView.setOnClickListener(this);
        transTextView = (TextView) findViewById(R.id.txt_trans);

        // Type 2 takes its name and icon from MessageConst by uid, and its notification state from
        // NotifiSettingManager; other types use the profile's name and avatar and ask
        // LetterHelpPresenter.
        if (accountType == 2) {
            blockLayout.setVisibility(View.GONE);
            transLayout.setVisibility(View.GONE);
            usernameView.setText(MessageConst.getSystemName(userInfo.uid));
            userImgView.setImageResource(MessageConst.getSystemIcon(userInfo.uid));
            userImgView.setVirefiedType(3);
            notifyEnabled = NotifiSettingManager.getInstance(MsgSetActivity.this).getDisturbSetting(userInfo.uid);
        } else {
            usernameView.setText(userInfo.name);
            userImgView.displayImage(userInfo.avatar, R.drawable.default_icon);

            // Disabled first; refreshTranslateSwitch then re-enables it only when translation is
            // supported.
            transView.setClickable(false);
            refreshTranslateSwitch();

            notifyEnabled = LetterHelpPresenter.getInstance().isAllowed(userInfo.type, userInfo.uid);
        }
        // Runs for every type, so when the stored state is on, the kid 0 trace inside
        // refreshSwitch also fires on screen open.
        refreshSwitch(notifyEnabled);
        if (userInfo != null) {
            // A disabled account has its message, switch, block and report rows disabled and
            // recoloured; the translate row and clear button are left as they are.
            if (userInfo.disabled) {
                msgTextView.setEnabled(false);
                switchView.setEnabled(false);
                blockView.setEnabled(false);
                reportView.setEnabled(false);
                msgTextView.setTextColor(0xffd3d3d3);
                blockView.setTextColor(0xffd3d3d3);
                reportView.setTextColor(0xffd3d3d3);
            } else {
                msgTextView.setEnabled(true);
                switchView.setEnabled(true);
                blockView.setEnabled(true);
                reportView.setEnabled(true);
                msgTextView.setTextColor(0xff333333);
                blockView.setTextColor(0xff333333);
                reportView.setTextColor(0xff333333);
            }
        }

        // Opening the screen reports one trace event carrying the conversation kid, the other
        // user's uid and the current account id.
        BaseTracerImpl baseTracer = new BaseTracerImpl("kewl_pmessage_mset");
        baseTracer.putInt("kid", LetterChatAct.getTraceKid(MsgSetActivity.this.userInfo));
        baseTracer.putString("uid", MsgSetActivity.this.userInfo.uid).putString("userid2", AccountManager.getInstance().getAccountId()).report();
    }

    /**
     * Does nothing when userInfo is null. Otherwise it packs the extras that onCreate reads and
     * starts the screen with request code 11, so the caller receives resultIntent in
     * onActivityResult.
     */
    public static void launch(Activity startActivity, UserInfo userInfo, boolean isTransOpen, String reportImgUrls, String reportVideoUrls, String reportTextUrls) {
        if (userInfo == null) return;
        Intent intent = new Intent(startActivity, MsgSetActivity.class);
        intent.putExtra("account", userInfo);
        intent.putExtra("isTransOpen", isTransOpen);
        intent.putExtra("REPORT_IMG_URLS", reportImgUrls);
        intent.putExtra("REPORT_VIDEO_URLS", reportVideoUrls);
        intent.putExtra("REPORT_TEXT_URLS", reportTextUrls);
        startActivity.startActivityForResult(intent, 11);
    }

    /**
     * Static join-point description of onClick, built once in the static initializer and paired
     * with each click's runtime join point for the click aspect.
     */
    private static final JoinPoint.StaticPart onClickPointcut;
    public void onClick(View v) {
        try {
            // The join point is built before the switch, and the aspect call in finally runs even
            // when a branch throws, so every click is reported exactly once.
            JoinPoint point = Factory.makeJP(onClickPointcut, this, this, v);
            try {
                switch (v.getId()) {
                    case R.id.msg_set_backIv: //返回按钮
                        finish();
                        break;
                    case R.id.msg_set_clear: //清空信息
                        // The clear trace (kid 1) is sent when the dialog opens, before the user
                        // confirms; kewl_clearm_sh is sent only after confirmation.
                        BaseTracerImpl baseTracer = new BaseTracerImpl("kewl_pmessage_msetcl");
                        baseTracer.putInt("kid", 1);
                        baseTracer.report();
                        dialog = DialogUtils.showClearMessageDialog(MsgSetActivity.this, new AsyncActionCallback() {
                            public void onResult(final int code, final Object data) {
                                // Only result code 1 from the clear dialog does anything. Account
                                // types other than 1, 2 and 4 get just the trace, with no data
                                // request.
                                if (code == 1) {
                                    BaseTracerImpl baseTracer = new BaseTracerImpl("kewl_clearm_sh");
                                    baseTracer.report();
                                    if (accountType == 2) {
                                        // Type 2 issues requestFollowState for the uid and treats
                                        // onReadyChanged(true) as a successful clear.
                                        DataController.getInstance().requestFollowState(userInfo.uid, new DataControllCb() {
                                            public void onReadyChanged(boolean ready) {
                                                if (ready) {
                                                    // Writing msg_set_result = 1 into resultIntent is
                                                    // how the launching screen learns that history was
                                                    // cleared; it is delivered only when finish() runs.
                                                    MsgSetActivity.this.resultIntent.putExtra("msg_set_result", 1);
                                                    mainHandler.post(new Runnable() {
                                                        public void run() {
                                                            MsgSetActivity.showToast(R.string.history_deleted);
                                                        }
                                                    });
                                                }
                                            }
                                        });
                                    } else if (accountType == 1) {
                                        // For type 1 the mark-read request is sent first, with its
                                        // sync callback marking success, and then the clear
                                        // request for the same userIds.
                                        DataController.getInstance().requestMarkRead(userIds, false, new DataControllCb() {
                                            public void onSyncStateChanged(boolean b) {
                                                if (b) {
                                                    resultIntent.putExtra("msg_set_result", 1);
                                                    mainHandler.post(new Runnable() {
                                                        public void run() {
                                                            showToast(R.string.history_deleted);
                                                        }
                                                    });
                                                }
                                            }
                                        });
                                        DataController.getInstance().requestClearMessages(userIds);
                                    } else if (accountType == 4) {
                                        // Type 4 follows the same order but uses
                                        // requestSetNotDisturb(false) as the request whose
                                        // callback marks success, before clearing.
                                        DataController.getInstance().requestSetNotDisturb(userIds, false, new DataControllCb() {
                                            public void onStateChanged(boolean ready) {
                                                if (ready) {
                                                    resultIntent.putExtra("msg_set_result", 1);
                                                    mainHandler.post(new Runnable() {
                                                        public void run() {
                                                            showToast(R.string.history_deleted);
                                                        }
                                                    });
                                                }
                                            }
                                        });
                                        DataController.getInstance().requestClearMessages(userIds);
                                    }
                                }
                            }
                        });
                        // The dialog helper may return null, in which case nothing is shown and no
                        // clear can happen.
                        if (dialog != null) {
                            dialog.show();
                        }
                        break;
                    case R.id.msg_set_switch: //开关，设置是否消息推送
                        // The local flag and the icon change at once; the stored setting and
                        // server call below follow from the new value.
                        notifyEnabled = !notifyEnabled;
                        refreshSwitch(notifyEnabled);
                        // Type 2 stores the setting only locally by uid and makes no server call.
                        if (accountType == 2) {
                            NotifiSettingManager.getInstance(this).setDisturbSetting(userInfo.uid, notifyEnabled);
                        } else {
                            LetterHelpPresenter presenter = LetterHelpPresenter.getInstance();
                            int type = userInfo.type;
                            String uid = userInfo.uid;
                            boolean noDisturb = notifyEnabled;
                            // This type check can only see non-2 values here, since type equals
                            // accountType and type 2 was handled above, so only types 1 and 9
                            // reach the list update.
                            if (type == 2) {
                                NotifiSettingManager.getInstance(presenter.context).setDisturbSetting(uid, noDisturb);
                            } else if (type == 1 || type == 9) {
                                // the no-disturb uids are stored as one comma separated string
                                StringBuilder builder = new StringBuilder();
                                // The list is reloaded from storage before editing, so the value
                                // written back reflects the stored state plus this one change.
                                presenter.noDisturbList = presenter.loadNoDisturbList();
                                if (noDisturb) {
                                    if (presenter.noDisturbList == null) {
                                        presenter.noDisturbList = new ArrayList<>();
                                    }
                                    presenter.noDisturbList.add(uid);
                                } else if (presenter.noDisturbList != null && presenter.noDisturbList.contains(uid)) {
                                    presenter.noDisturbList.remove(uid);
                                }
                                // Example: list ["a", "b"] is written as "a,b," with a trailing
                                // comma; an empty or null list is written as an empty string.
                                if (presenter.noDisturbList != null && presenter.noDisturbList.size() > 0) {
                                    for (String item : presenter.noDisturbList) {
                                        builder.append(item + ",");
                                    }
                                }
                                ServiceConfigManager.getInstance(presenter.context).setString("notifi_no_disturb", builder.toString());
                            }
                            // Every non-2 type, including those that skipped the list update, also
                            // tells the server through NotifiManagerUtils; the server results are
                            // ignored.
                            if (notifyEnabled) {
                                NotifiManagerUtils.setNoDisturb(AccountManager.getInstance().getAccountId(), 2, userInfo.uid, 0, 0, new AsyncActionCallback() {
                                    public void onResult(int state, Object data) {

                                    }
                                });
                            } else {
                                NotifiManagerUtils.cancelNoDisturb(AccountManager.getInstance().getAccountId(), 2, userInfo.uid, new AsyncActionCallback() {
                                    public void onResult(int state, Object data) {

                                    }
                                });
                            }
                        }
                        break;
                    case R.id.msg_set_username: case R.id.msg_set_userimg: //台长资料
                        // System conversations (type 2) have no profile to open, so taps on name
                        // or avatar do nothing for them.
                        if (accountType != 2) {
                            AnchorAct.startWithVideo(MsgSetActivity.this, userInfo.uid, null, 0, true);
                        }
                        break;
                    case R.id.msg_set_trans: //消息翻译
                        // Proceeds only when Commons.isSupportedDevice() returns false and no
                        // earlier update is pending.
                        if (!Commons.isSupportedDevice() && translateReady) {
                            translateReady = false;
                            // The request carries the state after the flip (open gives 1).
                            // The UI shows the new state at once, and the callback flips it back
                            // if the server answers anything but 1.
                            boolean openNow = !transOpen;
                            transOpen = !transOpen;
                            refreshTranslateSwitch();
                            // Example: transOpen true gives openNow false, so 0 is sent and the
                            // icon shows off; if the callback then gets err 2, it flips transOpen
                            // back to true and redraws.
                            LetterMineTranslateUpdateMessage message = new LetterMineTranslateUpdateMessage(this.userInfo.uid, openNow ? 1 : 0, new LetterTranslateMsgSetCB(this));
                            HttpManager.getInstance().sendRequest(message);
                        }
                        break;
                    case R.id.msg_set_block: //拉黑
                        // The block row is hidden for type 2, and this check also ignores any tap
                        // on it.
                        if(accountType != 2){
                            // The first dialog is shown with the current blocked state; only its
                            // code 1 leads to the block or unblock flow below.
                            dialog = DialogUtils.showBlackListDialog(MsgSetActivity.this, DialogSdkUtil.defaultCode, this.blocked, new AsyncActionCallback() {
                                public void onResult(int code, Object data) {
                                    if (code == 1) {
                                        mainHandler.post(new Runnable() {
                                            public void run() {
                                                // The dialog result is posted and may run after the
                                                // user has left, so the flow stops if the activity
                                                // is finishing or destroyed.
                                                if (!isFinishing() && !isDestroyed()) {
                                                    // Not blocked: opens BlockadeDialog, and its onExit
                                                    // flips blocked and swaps the label; already
                                                    // blocked: asks for unblock confirmation, and
                                                    // onConfirm does the same flip.
                                                    if (!blocked) {
                                                        BaseTracerImpl baseTracer = new BaseTracerImpl("kewl_pmessage_msetcl");
                                                        baseTracer.putInt("kid", 2);
                                                        baseTracer.report();
                                                        new BlockadeDialog(MsgSetActivity.this, BlockadeDialog.defaultType, userInfo.uid, 2, new BlockadeExitInterface() {
                                                            @Override
                                                            public void onExit() {
                                                                blocked = !blocked;
                                                                if(blocked){
                                                                    blockView.setText(R.string.remove_block_list);
                                                                }else{
                                                                    blockView.setText(R.string.add_block_list);
                                                                }
                                                            }
                                                        }).showDialog();
                                                        BlockadeDialog.reportClick(2, 0, (byte) 1);
                                                    } else {
                                                        BaseTracerImpl baseTracer = new BaseTracerImpl("kewl_pmessage_msetcl");
                                                        baseTracer.putInt("kid", 3);
                                                        baseTracer.report();
                                                        BlockadeDialog.showUnblockConfirm(MsgSetActivity.this, userInfo.uid, mainHandler, new BlockadeConfirmInterface() {
                                                            @Override
                                                            public void onCancel() {}

                                                            @Override
                                                            public void onConfirm() {
                                                                blocked = !blocked;
                                                                if(blocked){
                                                                    blockView.setText(R.string.remove_block_list);
                                                                }else{
                                                                    blockView.setText(R.string.add_block_list);
                                                                }
                                                            }
                                                        });
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                            if(dialog!=null){
                                dialog.show();
                            }
                        }
                        break;
                    case R.id.msg_set_report: //举报
                        // Report is ignored for type 2, matching the block row.
                        if(accountType != 2){
                            baseTracer = new BaseTracerImpl("kewl_pmessage_msetcl");
                            baseTracer.putInt("kid", 4);
                            baseTracer.report();
                            dialog = DialogUtils.showSdkDialog(MsgSetActivity.this, DialogSdkUtil.defaultCode, new AsyncActionCallback() {
                                public void onResult(int state, Object data) {
                                    if (state == 1) {
                                        // On state 1 the dialog's data is the entered report text,
                                        // and the same text goes into both requests below.
                                        final String str = (String) data;
                                        // A feedback request and a private report request are sent
                                        // separately; only the feedback result shows a toast, and
                                        // only the report result is logged as success or failure.
                                        NetVideoStatUtils.sendFeedback("", AccountManager.getInstance().getAccountId(), userInfo.uid, 8, str, new AsyncActionCallback() {
                                            public void onResult(int state, Object data) {
                                                if (state == 1) {
                                                    mainHandler.post(new Runnable() {
                                                        public void run() {
                                                            showToast(R.string.report_submit);
                                                        }
                                                    });
                                                }
                                            }
                                        });

                                        NetVideoStatUtils.sendPrivateReport(AccountManager.getInstance().getAccountId(),
                                                userInfo.uid, userInfo.type, str, reportImgUrls, reportVideoUrls, reportTextUrls, new AsyncActionCallback() {
                                                    @Override
                                                    public void onResult(int state, Object data) {
                                                        if(state == 1){
                                                            InfocUtil.reportAction(12, 2, 2);
                                                        }else{
                                                            InfocUtil.reportAction(12, 2, 1);
                                                        }
                                                    }
                                                });
                                    }
                                }
                            });
                            // Unlike the other dialogs, the report dialog is shown without a null
                            // check. reportAction(12, 1, 0) logs that it was opened.
                            dialog.show();
                            InfocUtil.reportAction(12, 1, 0);
                        }
                        break;
                    default:
                        break;
                }
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
            }
        } catch (Throwable thrown) {
            // rethrows whatever the aspect or the handler threw, unchanged
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Static with a WeakReference so a pending translate request does not keep a closed activity
     * alive.
     */
    static class LetterTranslateMsgSetCB implements AsyncActionCallback {
        private final WeakReference<MsgSetActivity> setAct;

        LetterTranslateMsgSetCB(MsgSetActivity act) {
            this.setAct = new WeakReference(act);
        }

        /**
         * Takes the activity once to reach runOnUiThread, then looks it up again inside the
         * runnable because it may have been collected by the time the runnable runs.
         */
        public void onResult(final int err, Object result) {
            if (this.setAct != null) {
                MsgSetActivity act = this.setAct.get();
                if (act != null) {
                    act.runOnUiThread(new Runnable() {
                        public void run() {
                            MsgSetActivity effect = (MsgSetActivity) LetterTranslateMsgSetCB.this.setAct.get();
                            if (effect != null) {
                                // The pending flag is cleared on any result; only a non-1 result
                                // undoes the flip that onClick already showed.
                                effect.translateReady = true;
                                if (err != 1) {
                                    effect.transOpen = !effect.transOpen;
                                    effect.refreshTranslateSwitch();
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Sets the notification switch icon; the on state also sends a kid 0 trace. It then asks
     * MsgPresenter to refresh with no message object.
     */
    private void refreshSwitch(boolean isNotifyYes){
        if(isNotifyYes){
            switchView.setImageResource(R.drawable.check_on);
            BaseTracerImpl baseTracer = new BaseTracerImpl("kewl_pmessage_msetcl");
            baseTracer.putInt("kid", 0);
            baseTracer.report();
        }else{
            switchView.setImageResource(R.drawable.check_off);
        }
        MsgPresenter.getInstance().refreshMajor((MsgBO)null);
    }

    /**
     * Three cases: supported and open shows on and clickable; unsupported shows off and
     * unclickable whatever transOpen is; supported and closed shows off and clickable.
     */
    final void refreshTranslateSwitch() {
        if (translateSupported && transOpen) {
            transTextView.setTextColor(0xff333333);
            transView.setImageResource(R.drawable.check_on);
            transView.setClickable(true);
        } else if (!translateSupported) {
            transTextView.setTextColor(0xffd3d3d3);
            transView.setImageResource(R.drawable.check_off);
            transView.setClickable(false);
        } else {
            transTextView.setTextColor(0xff333333);
            transView.setImageResource(R.drawable.check_off);
            transView.setClickable(true);
        }

    }

    /**
     * Every exit that goes through finish(), including the back button here, returns RESULT_OK
     * with the final translate state and any clear result in resultIntent.
     */
    @Override
    public void finish() {
        resultIntent.putExtra("isTransOpen", transOpen);
        setResult(RESULT_OK, resultIntent);
        super.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(accountType == 1) {
            AccountActionUtil.queryAccountInfo(userInfo.uid, new AsyncActionCallback() {
                        public void onResult(int state, Object data) {
                            AccountInfo account = (AccountInfo) data;
                            if (state == 1 && account != null) {
                                mainHandler.post(new Runnable() {
                                    public void run() {
                                        // The label is written on the mainHandler post, and
                                        // blocked follows the server's blockState, where only 1
                                        // counts as blocked.
                                        blocked = account.blockState == 1;
                                        if(blocked){
                                            blockView.setText(R.string.remove_block_list);
                                        }else{
                                            blockView.setText(R.string.add_block_list);
                                        }
                                    }
                                });
                            }
                        }
                    });
        }
    }

    /**
     * The unchecked cast to T lets a checked Throwable be rethrown without being declared; it
     * always throws, and the RuntimeException return type only lets callers write throw
     * sneakyThrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // Builds the method signature the click aspect receives for onClick, once at class load.
        Factory factory = new Factory("MsgSetActivity.java", MsgSetActivity.class);
        onClickPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.letter.view.activity.MsgSetActivity", "android.view.View", "v", "", "void"), 213);
    }
}
