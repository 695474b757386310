/*
 * Screen with two privacy switches, one for online time and one for status, plus an entry row that
 * opens a list for VIP accounts. onCreate wires the views and calls presenter.load, and the
 * presenter answers through addItem, which maps the server fields to switch states through
 * updateSetting. setSettingValue then stores timeShown and statusShown and swaps the check icons.
 * Turning a shown switch off first asks the presenter for a confirm dialog, which submitSetting
 * shows; its callback sends the setting only on confirmation. Turning a hidden switch on sends the
 * setting straight away with value 0. removeItemAt flips the matching flag and toasts through
 * presenter.removeUser.
 */
package com.cmcm.cmlive.activity.privacy;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.ToastUtils;
import com.cm.util.PostALGDataUtil;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.cmlive.activity.privacy.bean.UserPrivacyInfo;
import com.cmcm.cmlive.activity.privacy.presenter.PrivacySettingPresenter;
import com.cmcm.cmlive.activity.privacy.view.PrivacySettingView;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.dialog.DialogUtils;
import com.cmcm.user.vip.VipActivity;

public class PrivacySettingAct extends BaseActivity implements PrivacySettingView {
    private LinearLayout onlineItem;
    private LinearLayout statusItem;
    private LinearLayout subItem;
    private ImageView onlineSwitch;
    private ImageView statusSwitch;

    /**
     * Both flags start true and are replaced by server values once addItem or setSettingValue
     * runs.
     */
    boolean timeShown = true;
    boolean statusShown = true;

    PrivacySettingPresenter presenter;

    public static void launch(Context context) {
        // A null context returns quietly without starting anything.
        if (null == context) {
            return;
        }
        Intent intent = createIntent(context, PrivacySettingAct.class, (byte) 0);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_privacy_setting);
        presenter = new PrivacySettingPresenter(this);
        findViewById(R.id.left_area).setOnClickListener((v) -> {
            onBackClick(v);
        });
        findViewById(R.id.title_left).setVisibility(View.GONE);
        TextView titleText = (TextView)findViewById(R.id.title_text);
        titleText.setText(R.string.action_settings);
        titleText.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.title_right)).setVisibility(View.GONE);

        onlineItem = (LinearLayout) findViewById(R.id.item_privacy_online);
        statusItem = (LinearLayout) findViewById(R.id.item_privacy_status);
        subItem = (LinearLayout) findViewById(R.id.item_privacy_sub);
        onlineSwitch = (ImageView) findViewById(R.id.item_privacy_online_switch);
        statusSwitch = (ImageView) findViewById(R.id.item_privacy_status_switch);

        onlineItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A shown time setting needs a confirm dialog before it is hidden; a hidden one is
                // turned back on by sending 0 directly. Each branch posts its own event id first.
                if(timeShown) {
                    PostALGDataUtil.postEvent(1409);
                    presenter.updatePrivacy(ApplicationDelegate.getApplication().getString(R.string.privacy_time_dialog_title),
                            ApplicationDelegate.getApplication().getString(R.string.privacy_time_dialog_content), timeCallback);
                } else {
                    PostALGDataUtil.postEvent(1408);
                    presenter.loadSetting(1, "unShowTime", 0);
                }
            }
        });
        statusItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same two-way flow as the online row, with setting 2 and key "invisible".
                if(statusShown) {
                    PostALGDataUtil.postEvent(1413);
                    presenter.updatePrivacy(ApplicationDelegate.getApplication().getString(R.string.privacy_statu_dialog_title),
                            ApplicationDelegate.getApplication().getString(R.string.privacy_statu_dialog_content), statusCallback);
                } else {
                    PostALGDataUtil.postEvent(1412);
                    presenter.loadSetting(2, "invisible", 0);
                }
            }
        });
        subItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostALGDataUtil.postEvent(1416);
                // Only accounts with isVip 1 open the list; everyone else is sent to the VIP
                // page.
                if(AccountManager.getInstance().getCurrentInfo().isVip == 1) {
                    PrivacyListAct.start(PrivacySettingAct.this);
                } else {
                    VipActivity.startWithEnterSource(PrivacySettingAct.this);
                }
            }
        });
        presenter.load();
    }

    private void onBackClick(View v) {
        finish();
    }

    AsyncActionCallback timeCallback = new AsyncActionCallback() {
        @Override
        public void onResult(int errorCode, Object data) {
            // errorCode 1 means confirmed: the setting is sent with 1 when timeShown is still
            // true, the state in which the dialog was requested. Any other code only toasts the
            // cancel text.
            if(errorCode == 1) {
                PostALGDataUtil.postEvent(1410);
                presenter.loadSetting(1, "unShowTime", timeShown?1:0);
            } else {
                PostALGDataUtil.postEvent(1411);
                presenter.removeUser(ApplicationDelegate.getApplication().getString(R.string.privacy_toast_cancel));
            }
        }
    };

    AsyncActionCallback statusCallback = new AsyncActionCallback() {
        @Override
        public void onResult(int errorCode, Object data) {
            // Same as timeCallback for the status switch: 1 sends the "invisible" setting,
            // anything else toasts the cancel text.
            if(errorCode == 1) {
                PostALGDataUtil.postEvent(1414);
                presenter.loadSetting(2, "invisible", statusShown?1:0);
            } else {
                PostALGDataUtil.postEvent(1415);
                presenter.removeUser(ApplicationDelegate.getApplication().getString(R.string.privacy_toast_cancel));
            }
        }
    };

    @Override
    public void submitSetting(String title, String content, AsyncActionCallback callback) {
        // Showing a dialog on the window of a finishing or destroyed activity would fail, so the
        // request is dropped then. The dialog is also shown only if it is not already visible.
        if (!this.isFinishing() && !this.isDestroyed()) {
            Dialog dialog = DialogUtils.showSimpleTextDialog(this, title,  content, callback);
            if (null != dialog && !dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {

    }

    @Override
    public void removeItemAt(int index) {
        // Called after a setting request succeeds; it flips the matching flag (setSettingValue)
        // and toasts what the flag now is: shown (open) or hidden.
        if(index == 1) {
            // Each branch asks for the opposite of the current flag, then picks the toast by the
            // flag's value after that call returns. Indexes other than 1 and 2 do nothing.
            presenter.updateSetting(1, !timeShown);
            if(timeShown) {
                presenter.removeUser(ApplicationDelegate.getApplication().getString(R.string.privacy_time_open_toast));
            } else {
                presenter.removeUser(ApplicationDelegate.getApplication().getString(R.string.privacy_toast_hide));
            }
        } else if(index == 2) {
            presenter.updateSetting(2, !statusShown);
            if(statusShown) {
                presenter.removeUser(ApplicationDelegate.getApplication().getString(R.string.privacy_statu_open_toast));
            } else {
                presenter.removeUser(ApplicationDelegate.getApplication().getString(R.string.privacy_toast_hide));
            }
        }
    }

    @Override
    public void removeUser(String toast) {
        ToastUtils.show(this,  toast, 1);
    }

    @Override
    public void setSettingValue(int settingType, boolean isOn) {
        // Does nothing unless both switch views were found; types other than 1 and 2 are ignored.
        if(null != onlineSwitch && null != statusSwitch) {
            if(settingType == 1) {
                timeShown = isOn;
                onlineSwitch.setImageResource(isOn?R.drawable.check_on:R.drawable.check_off);
            } else if(settingType == 2) {
                statusShown = isOn;
                statusSwitch.setImageResource(isOn?R.drawable.check_on:R.drawable.check_off);
            }
        }
    }

    @Override
    public void addItem(Object response) {
        UserPrivacyInfo info = (UserPrivacyInfo)response;
        if(null != info) {
            // A server value of 0 means shown: unShowTime 0 turns the time switch on, and any
            // other value, e.g. 1, turns it off; invisible maps the same way onto the status
            // switch.
            presenter.updateSetting(1, info.unShowTime==0?true:false);
            presenter.updateSetting(2, info.invisible==0?true:false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != presenter) {
            presenter.destroy();
        }
    }

    @Override
    public void showError() {
        // Hides the loading state, then sends the failure string through presenter.removeUser, the
        // same path the other toasts take.
        hideLoading2();
        String toast = ApplicationDelegate.getApplication().getString(R.string.match_dlg_result_fail);
        presenter.removeUser(toast);
    }

    @Override
    public void showLoading() {
        showLoading2();
    }

    @Override
    public void hideLoading() {
        hideLoading2();
    }
}
