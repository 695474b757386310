/*
 * Shows four toggles: swipe between lives, auto-translate of letters, follow reminders, and the
 * leave-app setting. Each is an ImageView that switches between check_on and check_off. onCreate
 * reads each starting value from its own manager or from ServiceConfigManager, and onClick flips a
 * value and redraws its icon at once. Translate, remind and leave-app changes are sent to the
 * server, and the reply is posted to mainHandler, which either stores the new value or flips it
 * back and redraws it. Swipe is stored locally only, with a confirmation dialog before it is
 * turned off.
 */
package com.cmcm.cmlive.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.ServiceConfigManager;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.base.DualTracerImpl;
import com.cm.util.PostALGDataUtil;
import com.cmcm.BloodEyeApplication;
import com.cmcm.letter.translate.LetterTranslateReport;
import com.cmcm.letter.translate.LetterTranslateUpdateMessage;
import com.cmcm.letter.util.LetterDispatcher;
import com.cmcm.live.R;
import com.cmcm.live.utils.Commons;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.dialog.DialogUtils;
import com.cmcm.user.follow.manager.FollowRemindManager;
import com.cmcm.user.switchsetting.SwitchSettingManager;
import com.cmcm.util.OSVersionUtils;

public class NormalSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These views are bound in onCreate with this activity as click listener, and only the update
     * methods change their images.
     */
    private ImageView swipeSwitch;
    private ImageView translateSwitch;
    private ImageView remindSwitch;
    private ImageView otherAppSwitch;

    // 划页开关
    boolean swipeEnabled;
    // 自动翻译状态
    private boolean translateEnabled;
    // 关注提醒状态
    private boolean remindEnabled;
    // 离开app开关
    private boolean otherAppEnabled;

    // 自动翻译开关是否允许开关
    private boolean translateAllowed = true;
    // 关注提醒开关是否允许开关
    private boolean remindAllowed = true;
    // 离开app直播开关是否允许开关
    private boolean otherAppAllowed = true;

    /**
     * The title bar hides the centre title and right text, shows normal_setting on the left, and
     * closes the screen from the left area. Each switch value is read before its first redraw, so
     * the icons match the stored state when the screen opens.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_normal);
        findViewById(R.id.left_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.title_text).setVisibility(View.GONE);
        TextView tv = (TextView) findViewById(R.id.title_left);
        tv.setText(R.string.normal_setting);
        tv.setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.title_right)).setVisibility(View.GONE);

        otherAppSwitch = (ImageView) findViewById(R.id.switch_other_app);
        otherAppSwitch.setOnClickListener(this);
        swipeSwitch = (ImageView) findViewById(R.id.switch_swipe);
        swipeSwitch.setOnClickListener(this);
        translateSwitch = (ImageView) findViewById(R.id.msg_set_trans);
        translateSwitch.setOnClickListener(this);
        remindSwitch = (ImageView) findViewById(R.id.switch_remind);
        remindSwitch.setOnClickListener(this);

        // Reads the saved per-account swipe setting, then redraws its icon through
        // updateSwipeSwitch, which only sets the check image.
        swipeEnabled = ServiceConfigManager.getInstance(BloodEyeApplication.getContext()).isSwipeLive(AccountManager.getInstance().getAccountId());
        updateSwipeSwitch();
        translateEnabled = LetterDispatcher.getInstance().isEnabled();
        updateTranslateSwitch(translateEnabled);
        remindEnabled = FollowRemindManager.getInstance().remindEnabled;
        // updateRemindSwitch only sets the remind icon from remindEnabled.
        updateRemindSwitch();

        // The key is the account id with "swipe_live" appended, and it defaults to true when
        // nothing is stored, so an account with no saved value starts with this switch on.
        otherAppEnabled = ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).getBoolean(AccountManager.getInstance().getAccountId() + "swipe_live", true);
        // updateOtherAppSwitch only sets the leave-app icon from otherAppEnabled.
        updateOtherAppSwitch();
    }

    private void updateOtherAppSwitch() {
        if (otherAppEnabled)
            otherAppSwitch.setImageResource(R.drawable.check_on);
        else otherAppSwitch.setImageResource(R.drawable.check_off);
    }

    private void updateRemindSwitch() {
        if (remindEnabled)
            remindSwitch.setImageResource(R.drawable.check_on);
        else remindSwitch.setImageResource(R.drawable.check_off);
    }

    /**
     * Every case breaks out without changes when Commons.isSupportedDevice() returns true. Only
     * the four views registered in onCreate reach this method.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.msg_set_trans:
                if (Commons.isSupportedDevice()) break;
                // translateAllowed stays false while a request is pending, so taps in that time
                // are dropped instead of sending a second request. The posted runnable sets it
                // back to true on success and on failure alike.
                if (translateAllowed) {
                    translateAllowed = false; //禁止再次点击
                    // state is the value before the flip: tapping an enabled switch sends 1, and
                    // tapping a disabled one sends 0. The icon already shows the new value.
                    final int state = translateEnabled ? 1 : 0;
                    translateEnabled = !translateEnabled;
                    updateTranslateSwitch(translateEnabled);
                    LetterTranslateUpdateMessage msg = new LetterTranslateUpdateMessage(state, new AsyncActionCallback() {
                        @Override
                        public final void onResult(final int result, Object o) {
                            // Field and view updates are posted to mainHandler rather than run
                            // inside the callback.
                            mainHandler
                                    .post(new Runnable() {
                                        @Override
                                        public final void run() {
                                            translateAllowed = true;
                                            // Only a result of 1 counts as success, and any other
                                            // result undoes the optimistic flip. For example,
                                            // turning it on with a failed reply sets
                                            // translateEnabled back to false and the icon back to
                                            // check_off.
                                            if (result == 1) {
                                                LetterDispatcher.getInstance().setEnabled(translateEnabled);
                                            } else {
                                                translateEnabled = !translateEnabled;
                                                updateTranslateSwitch(translateEnabled);
                                            }
                                        }
                                    });
                        }
                    });
                    HttpManager.send(msg);
                    // This report is sent right after the request, before any reply, and uses the
                    // already-flipped value: 3 for turning on, 2 for turning off.
                    boolean isOpen = translateEnabled;
                    LetterTranslateReport.report(isOpen ? 3 : 2, "0");
                }
                break;
            case R.id.switch_other_app:
                if (Commons.isSupportedDevice()) break;
                if (otherAppAllowed) {
                    otherAppAllowed = false;
                    // This follows the same optimistic pattern as translate, guarded by
                    // otherAppAllowed. The request passes only the switch name
                    // "usershareanchoroff", not the new value.
                    otherAppEnabled = !otherAppEnabled;
                    updateOtherAppSwitch();
                    SwitchSettingManager.changeSwitch("usershareanchoroff", new AsyncActionCallback() {
                        @Override
                        public final void onResult(final int result, Object o) {
                            mainHandler
                                    .post(new Runnable() {
                                        @Override
                                        public final void run() {
                                            otherAppAllowed = true;
                                            if (result == 1) {
                                                // On success, the new value is saved for the current
                                                // account through setSwipeLiveFor, and a code is
                                                // posted depending on whether the switch ended on or
                                                // off.
                                                ServiceConfigManager.getInstance(ApplicationDelegate.getContext())
                                                        .setSwipeLiveFor(AccountManager.getInstance().getAccountId(), otherAppEnabled);
                                                PostALGDataUtil.postData(otherAppEnabled ? 152802 : 152803);
                                            } else {
                                                otherAppEnabled = !otherAppEnabled;
                                                updateOtherAppSwitch();
                                            }
                                        }
                                    });
                        }
                    });
                }
                break;
            case R.id.switch_swipe:
                if (Commons.isSupportedDevice()) break;
                // Turning swipe off asks for confirmation first, while turning it on is saved at
                // once. This case makes no server call and uses no allowed flag.
                if (swipeEnabled) {
                    DialogUtils.showScrollLiveConfirmDialog(this, new AsyncActionCallback() {
                        @Override
                        public final void onResult(final int result, Object o) {
                            // This runs whenever the dialog's callback fires, and result is not
                            // checked, so the value becomes false and is saved for the account.
                            swipeEnabled = false;
                            ServiceConfigManager.getInstance(BloodEyeApplication.getContext()).
                                    setSwipeLive(AccountManager.getInstance().getAccountId(), swipeEnabled);
                            updateSwipeSwitch();
                        }
                    }).show();
                } else {
                    swipeEnabled = true;
                    ServiceConfigManager.getInstance(BloodEyeApplication.getContext()).
                            setSwipeLive(AccountManager.getInstance().getAccountId(), swipeEnabled);
                    updateSwipeSwitch();
                }
                break;
            case R.id.switch_remind:
                if (Commons.isSupportedDevice()) break;
                // This uses the same optimistic flip guarded by remindAllowed, against the
                // "userfollowtipsoff" switch.
                if (remindAllowed) {
                    remindAllowed = false;
                    remindEnabled = !remindEnabled;
                    updateRemindSwitch();
                    SwitchSettingManager.changeSwitch("userfollowtipsoff", new AsyncActionCallback() {
                        @Override
                        public void onResult(final int result, Object o) {
                            mainHandler
                                    .post(new Runnable() {
                                        @Override
                                        public void run() {
                                            remindAllowed = true; //拿到结果后再次允许点击
                                            if (result == 1) {
                                                //成功则保存结果，失败则回滚
                                                BaseTracer baseTracer = DualTracerImpl.create("kewl_followed_switch")
                                                        .putString("userid2", AccountManager.getInstance().getAccountId());
                                                // kid is 1 when reminders end up on and 2 when off,
                                                // and act is always 2.
                                                baseTracer.putInt("kid", remindEnabled ? 1 : 2);
                                                baseTracer.putInt("act", 2);
                                                baseTracer.report();

                                                // The confirmed value is copied into
                                                // FollowRemindManager, which is what onCreate reads
                                                // the next time the screen opens.
                                                FollowRemindManager.getInstance().remindEnabled = remindEnabled;
                                            } else {
                                                remindEnabled = !remindEnabled;
                                                updateRemindSwitch();
                                            }
                                        }
                                    });
                        }
                    });
                }
                break;
        }
    }

    /**
     * This takes the state as a parameter, while the other three update methods read their field.
     */
    private void updateTranslateSwitch(boolean isOpen) {
        if (isOpen)
            translateSwitch.setImageResource(R.drawable.check_on);
        else translateSwitch.setImageResource(R.drawable.check_off);
    }

    /**
     * This redraws from swipeEnabled and is called after every write to it.
     */
    final void updateSwipeSwitch() {
        if (swipeEnabled)
            swipeSwitch.setImageResource(R.drawable.check_on);
        else swipeSwitch.setImageResource(R.drawable.check_off);
    }

    /**
     * This can open the screen from any Context. A context that is not an Activity gets
     * FLAG_ACTIVITY_NEW_TASK, which Android requires to start an activity from outside one.
     */
    public static void start(Context context) {
        Intent i = new Intent();
        if (!(context instanceof Activity)) {
            OSVersionUtils.hasHoneycomb();
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        i.setClass(context, NormalSettingActivity.class);
        context.startActivity(i);

    }
}
