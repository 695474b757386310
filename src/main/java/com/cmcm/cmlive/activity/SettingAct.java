/*
 * Builds the settings screen. onCreate wires each row of the layout to the screen or dialog it
 * opens, and most taps are reported through trackSettingClick. Some rows are shown or hidden by
 * product, debug build and cloud config. After that, two sources feed the safety label and the
 * bind icons: SnsBindPresenter's bind-info fetch and the local social-account database, both drawn
 * through refreshSnsBindIcons and updateSafetyStatus. Logout goes through a confirm dialog and,
 * for some login types in the CalvaTra product, a server check of bound phone or email before
 * logoutAndTrack runs. The activity is registered with EventBus from onCreate to onDestroy, so
 * HideFondRedPointEvent can hide the fond badge while the screen lives.
 */
package com.cmcm.cmlive.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.ToastUtils;
import com.cm.crash.ServiceConfigManager;
import com.cm.http.check.HostCheckActivity;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cm.kinfoc.base.SensorsTracerUtils;
import com.cm.util.PostALGDataUtil;
import com.cmcm.BloodEyeApplication;
import com.cmcm.log.LogUploadManager;
import com.cmcm.homepage.HideFondRedPointEvent;
import com.cmcm.homepage.activity.FondListActivity;
import com.cmcm.live.R;
import com.cmcm.live.utils.CommonConflict;
import com.cmcm.live.utils.Commons;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.letter.view.activity.BlacklistActivity;
import com.cmcm.notification.ActivityAct;
import com.cmcm.notification.MainNotificationSettingAct;
import com.cmcm.test.ChatroomTestCase;
import com.cmcm.user.AboutActivity;
import com.cmcm.user.ContactActivity;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.social.model.db.DBSnsAcPo;
import com.cmcm.user.account.social.presenter.SnsBindPresenter;
import com.cmcm.user.account.social.presenter.util.BeanUtil;
import com.cmcm.user.account.social.presenter.util.SocialConst;
import com.cmcm.user.account.social.view.BO.SnsAccountBO;
import com.cmcm.user.account.social.view.activity.SnsConnectActivity;
import com.cmcm.user.dialog.RatingDialog;
import com.cmcm.user.recommend.manager.GuideDataManager;
import com.cmcm.user.support.FeedbackManager;
import com.cmcm.homepage.util.RatingReport;
import com.cmcm.cmlive.activity.privacy.PrivacySettingAct;
import com.cmcm.util.AccountUtil;
import com.cmcm.util.CloudConfigDefine;
import com.cmcm.util.DataCleanManager;
import com.cmcm.view.ServerImageView;
import com.keniu.security.util.MemoryDialog;
import com.keniu.security.util.MyAlertDialog;
import com.torrovex.db.DBInstanceController;
import com.ralviria.recordlib.service.util.LogHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SettingAct extends BaseActivity {
    /**
     * Cleared when the bind-check reply is handled on the main thread; showFbBindCheck sends a
     * request only while this is false.
     */
    boolean bindChecking;
    private View fondItem;
    /**
     * Badge on the fond row; onCreate sets it from a per-account stored flag and cloud config, and
     * onEventMainThread hides it.
     */
    private View fondRedPoint;
    private ImageView snsInstagramIcon = null;
    private ImageView snsTwitterIcon = null;
    private ImageView snsThirdIcon = null;
    private LinearLayout socialAccountLayout = null;
    ImageView socialAccountNew = null;
    TextView safetyDesc;
    ServerImageView safetyImage;
    /**
     * Lets the spinner listener tell the selection made while restoring the saved debug server
     * apart from a later pick by the user.
     */
    boolean spinnerInitializing = false;
    // Account safety levels reported by SnsBindPresenter
    private int riskyStatus = 1;
    private int unsafeStatus = 2;
    /**
     * Invite page address built in onCreate from the cloud invite link plus the user key; when
     * null or empty the invite row is hidden.
     */
    String inviteUrl = null;

    /**
     * Joins the current web host with a fixed account-page path; the safety row and the Facebook
     * bind dialog both open this page.
     */
    public static String getAccountPageUrl() {
        return ServerAddressUtils.getWebHost() + "/app/account/dist/account.html#/";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setting);
        // Matched by unregister in onDestroy; between the two, onEventMainThread receives
        // HideFondRedPointEvent.
        EventBus.getDefault().register(this);
        // Normalises the cloud link: one trailing slash is dropped, then "?" and the user key are
        // appended, so a link "X/" becomes "X?" followed by the key. A null or empty link is
        // stored as it is, which later hides the invite row.
        String inviteLink = CloudConfigDefine.getInviteLink();
        if (!TextUtils.isEmpty(inviteLink)) {
            if (inviteLink.endsWith("/")) {
                inviteLink = inviteLink.substring(0, inviteLink.length() - 1);
            }
            inviteLink = inviteLink.concat("?").concat(Commons.getUserKey());
        }
        this.inviteUrl = inviteLink;
        findViewById(R.id.title);
        findViewById(R.id.left_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingAct.this.finish();
            }
        });
        findViewById(R.id.title_left).setVisibility(View.GONE);
        TextView title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText(R.string.action_settings);
        title_text.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.title_right)).setVisibility(View.GONE);
        this.safetyImage = (ServerImageView) findViewById(R.id.item_account_safety_img);
        this.safetyDesc = (TextView) findViewById(R.id.item_account_safety_desc);
        // Opens the account page without finishing this screen, then posts its own code and a
        // settings click.
        findViewById(R.id.item_account_safety).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityAct.launch(SettingAct.this, SettingAct.getAccountPageUrl(), false);
                PostALGDataUtil.postData(152801);
                SettingAct.trackSettingClick(16);
            }
        });
        // The account safety entry exists only in the CalvaTra product; elsewhere it is removed from
        // the layout.
        if (!CommonsSDK.isCalvaTraProduct()) {
            findViewById(R.id.item_account_safety).setVisibility(View.GONE);
        }
        View item_about = findViewById(R.id.item_about);
        ((TextView) findViewById(R.id.item_about_vscode)).setText(com.app.infoc.Commons.getVersionName());
        item_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingAct.this, AboutActivity.class);
                SettingAct.this.startActivity(intent);
                SettingAct.trackSettingClick(9);
            }
        });
        findViewById(R.id.item_black_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlacklistActivity.start(SettingAct.this);
                SettingAct.trackSettingClick(2);
            }
        });
        findViewById(R.id.item_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports login-flow event 101 with the current login type and the stored
                // is_new_user flag, sent as 1 when set and 2 otherwise; logoutAndTrack repeats
                // this pattern for its own events.
                SensorsTracerUtils.trackLoginFull((byte) 101, SensorsTracerUtils.toInfocCode(AccountManager.getInstance().getCurrentInfo().loginType.code), (byte) (ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).getBoolean("is_new_user", false) ? 1 : 2));
                // One-element array so the anonymous OK listener can record confirmation that the
                // dismiss listener reads later.
                final boolean[] confirm = {false};
                MyAlertDialog.Builder builder = new MyAlertDialog.Builder(SettingAct.this);
                builder.setMessage(R.string.confirm_logout_text);
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirm[0] = true;
                        // Outside the CalvaTra product there is no bind check and logout happens at
                        // once.
                        if (!CommonsSDK.isCalvaTraProduct()) {
                            SettingAct.this.logoutAndTrack();
                            return;
                        }
                        int loginType = AccountManager.getInstance().getCurrentInfo().loginType.code;
                        // Only login type 101, or 103 in debug builds, can go through the bind
                        // check, and then only while the cloud flag allows it; every other case
                        // falls through to logoutAndTrack.
                        if (loginType == 101 || (CommonConflict.isDebug && loginType == 103)) {
                            boolean showFBLogoutTip = CloudConfigDefine.isSectionFbBindShown();
                            LogHelper.d("SettingAct", "showFBLogoutTip = " + showFBLogoutTip);
                            if (showFBLogoutTip) {
                                SettingAct.this.showFbBindCheck();
                                return;
                            }
                        }
                        SettingAct.this.logoutAndTrack();
                    }
                });
                // Dismiss follows either button or a cancel. Click 15 is tracked only when OK was
                // not pressed first, so a confirmed logout never also counts as a cancel.
                builder.show(true).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public final void onDismiss(DialogInterface dialog) {
                        if (!confirm[0]) {
                            SettingAct.trackSettingClick(15);
                        }
                    }
                });
                // Tracked as soon as the dialog is shown, so each tap on the logout row counts
                // once whether or not the user confirms.
                SettingAct.trackSettingClick(11);
            }
        });
        findViewById(R.id.item_notications).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainNotificationSettingAct.launch(SettingAct.this);
                SettingAct.trackSettingClick(13);
            }
        });
        findViewById(R.id.item_like_us_on_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseTracer baseTracer = new BaseTracerImpl("kewl_40027");
                baseTracer.report();
                SettingAct.openFacebookPage(SettingAct.this.getBaseContext());
            }
        });
        findViewById(R.id.layout_normal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NormalSettingActivity.start(SettingAct.this);
                SettingAct.trackSettingClick(4);
            }
        });
        findViewById(R.id.item_rating).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new RatingDialog(SettingAct.this, true, 1).show();
                RatingReport.report(1, 1, 0, AccountManager.getInstance().getAccountId());
            }
        });
        CheckBox item_test_switch = (CheckBox) findViewById(R.id.item_test_switch);
        View debugServer = findViewById(R.id.debug_server);
        Spinner spinner = (Spinner) findViewById(R.id.server_spinner);
        // Debug builds get a chatroom test toggle and a QA server picker; other builds hide both.
        if (CommonConflict.isDebug) {
            item_test_switch.setVisibility(View.VISIBLE);
            item_test_switch.setChecked(ChatroomTestCase.isEnabled());
            item_test_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ChatroomTestCase.setEnabled(isChecked);
                }
            });
            debugServer.setVisibility(View.VISIBLE);
            // The adapter shows ServerAddressUtils.qaHosts in order, so a spinner position is also
            // an index into that array in the listener below.
            ArrayAdapter<String> hosts = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, ServerAddressUtils.qaHosts);
            hosts.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(hosts);
            // The saved debug server URL picks the matching qaHosts entry; with no match,
            // setSelection is not called and the flag stays false.
            String qaUrl = ServiceConfigManager.getInstance(this).getDebugServerUrl();
            for (int i = 0; i < ServerAddressUtils.qaHosts.length; i++) {
                if (TextUtils.equals(ServerAddressUtils.qaHosts[i], qaUrl)) {
                    // The selection below fires the listener once; that call must not be treated as a user change
                    this.spinnerInitializing = true;
                    spinner.setSelection(i);
                }
            }
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // A pick made by the user saves the chosen host and shows a fixed toast. The
                    // flag is cleared after every callback, so at most the first one is skipped.
                    if (!SettingAct.this.spinnerInitializing) {
                        ServiceConfigManager.getInstance(SettingAct.this).setDebugServerUrl(ServerAddressUtils.qaHosts[position]);
                        ToastUtils.show(SettingAct.this, "退出App，杀死进程后生效！", 0);
                    }
                    SettingAct.this.spinnerInitializing = false;
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        } else {
            item_test_switch.setVisibility(View.GONE);
            debugServer.setVisibility(View.GONE);
        }
        View invite = findViewById(R.id.item_invite);
        // Row visibility follows inviteUrl as computed at the start of onCreate; the click handler
        // sends that same string as the "url" extra.
        if (TextUtils.isEmpty(this.inviteUrl)) {
            invite.setVisibility(View.GONE);
        } else {
            invite.setVisibility(View.VISIBLE);
        }
        invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SettingAct.this, ActivityAct.class);
                intent.putExtra("url", SettingAct.this.inviteUrl);
                SettingAct.this.startActivity(intent);
            }
        });
        this.socialAccountLayout = (LinearLayout) findViewById(R.id.layout_social_account);
        this.socialAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the row hides the "new" badge and stores sns_bind_hint as true the first
                // time, then opens the connect screen and tracks click 3.
                if (SettingAct.this.socialAccountNew.getVisibility() == View.VISIBLE) {
                    SettingAct.this.socialAccountNew.setVisibility(View.INVISIBLE);
                }
                PostALGDataUtil.postData(1526);
                if (!ServiceConfigManager.getInstance(BloodEyeApplication.getInstance()).getBoolean("sns_bind_hint", false)) {
                    ServiceConfigManager.getInstance(BloodEyeApplication.getInstance()).putBoolean("sns_bind_hint", true);
                }
                SnsConnectActivity.launch(SettingAct.this);
                SettingAct.trackSettingClick(3);
            }
        });
        this.snsInstagramIcon = (ImageView) findViewById(R.id.img_sns_01);
        this.snsTwitterIcon = (ImageView) findViewById(R.id.img_sns_02);
        this.snsThirdIcon = (ImageView) findViewById(R.id.img_sns_03);
        this.socialAccountNew = (ImageView) findViewById(R.id.img_social_account_new);
        findViewById(R.id.item_clean_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A loading overlay stays up until cleanAppCache reports onEnd; onStart does
                // nothing.
                SettingAct.this.showLoading2();
                new StringBuilder("start = ").append(System.currentTimeMillis());
                new DataCleanManager().cleanAppCache(new DataCleanManager.CleanDataCallback() {
                    @Override
                    public final void onStart() {
                    }

                    @Override
                    public final void onEnd() {
                        // Posts to mainHandler, so hiding the overlay and showing the done toast
                        // run on that handler's thread rather than on the callback's thread.
                        SettingAct.this.mainHandler.post(new Runnable() {
                            @Override
                            public final void run() {
                                SettingAct.this.hideLoading2();
                                ToastUtils.showResource(BloodEyeApplication.getInstance(), R.string.clear_data_over, 0);
                            }
                        });
                    }
                });
                new StringBuilder("end = ").append(System.currentTimeMillis());
                SettingAct.trackSettingClick(8);
            }
        });
        findViewById(R.id.item_host_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingAct.this, HostCheckActivity.class);
                SettingAct.this.startActivity(intent);
                SettingAct.trackSettingClick(18);
            }
        });
        this.fondItem = findViewById(R.id.item_fond);
        this.fondItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingAct.this, FondListActivity.class);
                SettingAct.this.startActivity(intent);
                // Marks the fond state as 2 when the list is opened from here.
                GuideDataManager.getInstance().updateFondState(2);
                SettingAct.trackSettingClick(1);
            }
        });
        this.fondRedPoint = findViewById(R.id.fond_red_point);
        GuideDataManager guideDataManager = GuideDataManager.getInstance();
        // The shown flag is stored per account under "fond_red_point_show_" plus the account id,
        // so each account keeps its own badge state on the same device.
        boolean redPointShown = ServiceConfigManager.getInstance(BloodEyeApplication.getInstance()).getBoolean("fond_red_point_show_".concat(String.valueOf(AccountManager.getInstance().getAccountId())), false);
        // The dot needs the flag unset and cloud fond on; with the guide enabled it also needs
        // GuideDataManager.hasNewFond(). For example, flag unset, fond on and no new fond gives
        // hidden with the guide enabled but shown with it disabled.
        boolean showRedPoint = guideDataManager.isGuideEnabled() ? !redPointShown && CloudConfigDefine.isFondShown() && GuideDataManager.hasNewFond() : !redPointShown && CloudConfigDefine.isFondShown();
        // 0 and 4 are View.VISIBLE and View.INVISIBLE; invisible keeps the dot's space in the
        // layout.
        this.fondRedPoint.setVisibility(showRedPoint ? 0 : 4);
        findViewById(R.id.contest_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingAct.this, ContactActivity.class);
                SettingAct.this.startActivity(intent);
                SettingAct.trackSettingClick(10);
                // Opening the contact page also starts a log upload.
                LogUploadManager logUploadManager = LogUploadManager.instance;
                LogUploadManager.uploadLogs();
            }
        });
        // Asks the presenter for the current account's bind info; only result code 1 leads to a
        // view update, and other codes are ignored.
        SnsBindPresenter.getInstance().fetchBindInfo(AccountManager.getInstance().getCurrentInfo(), new AsyncActionCallback() {
            @Override
            public final void onResult(int resultCode, Object result) {
                final boolean refreshStatus = true;
                if (1 == resultCode) {
                    SettingAct.this.mainHandler.post(new Runnable() {
                        @Override
                        public final void run() {
                            // The reply can arrive after the user has left, so views are touched
                            // only while the activity is neither finishing nor destroyed.
                            if (!SettingAct.this.isFinishing() && !SettingAct.this.isDestroyed()) {
                                if (SettingAct.this.safetyImage != null && SettingAct.this.safetyDesc != null) {
                                    // The level is read from the presenter singleton at this
                                    // point, not from the callback's result object.
                                    SettingAct.this.updateSafetyStatus(SnsBindPresenter.getInstance().userLevel);
                                }
                                if (refreshStatus) {
                                    SettingAct.this.refreshSnsBindIcons();
                                }
                            }
                        }
                    });
                }
            }
        });
        findViewById(R.id.item_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostALGDataUtil.postData(152804);
                PrivacySettingAct.launch(SettingAct.this);
                SettingAct.trackSettingClick(17);
            }
        });
        // Reports the settings page view with logs "1"; taps on rows go through trackSettingClick
        // with logs "2".
        BaseTracer baseTracer = new BaseTracerImpl("kewl_customer_feedback").putString("userid2", AccountManager.getInstance().getAccountId()).putString("logs", "1");
        baseTracer.putInt("page1", 1);
        baseTracer.putString("pagebutton1", "").putString("pagebutton2", "").report();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the bind icons from the local database on every return to this screen, for
        // example after SnsConnectActivity closes.
        refreshSnsBindIcons();
        BaseTracer baseTracer = new BaseTracerImpl("kewl_40026");
        baseTracer.report();
        // The like-us row is hidden on each resume, after onCreate has already given it a click
        // listener.
        findViewById(R.id.item_like_us_on_facebook).setVisibility(View.GONE);
    }

    /**
     * Maps a level to an icon tag, text and colour. riskyStatus (1) and unsafeStatus (2) each show
     * their own image and coloured text. Any other level, for example 0, hides both views, so a
     * safe account shows no label.
     */
    final void updateSafetyStatus(int userLevel) {
        if (userLevel == this.riskyStatus) {
            this.safetyImage.displayImageByTag("ic_account_risky.png");
            this.safetyDesc.setText(R.string.account_safe_risky);
            this.safetyDesc.setTextColor(Color.parseColor("#FBB800"));
            this.safetyImage.setVisibility(View.VISIBLE);
            this.safetyDesc.setVisibility(View.VISIBLE);
        } else if (userLevel == this.unsafeStatus) {
            this.safetyImage.displayImageByTag("ic_account_unsafe.png");
            this.safetyDesc.setText(R.string.account_safe_unsafe);
            this.safetyDesc.setTextColor(Color.parseColor("#F76260"));
            this.safetyImage.setVisibility(View.VISIBLE);
            this.safetyDesc.setVisibility(View.VISIBLE);
        } else {
            this.safetyImage.setVisibility(View.GONE);
            this.safetyDesc.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * By EventBus naming this handler runs on the main thread. A null event is ignored, and the
     * null check covers the badge before onCreate has bound it.
     */
    public void onEventMainThread(HideFondRedPointEvent event) {
        if (event == null) {
            return;
        }
        if (this.fondRedPoint != null) {
            this.fondRedPoint.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds the same kewl_customer_feedback event as the page view in onCreate, but with logs "2"
     * and the row's button code in pagebutton1.
     */
    static void trackSettingClick(int pagebutton) {
        BaseTracer baseTracer = new BaseTracerImpl("kewl_customer_feedback").putString("userid2", AccountManager.getInstance().getAccountId()).putString("logs", "2");
        baseTracer.putInt("page1", 1);
        baseTracer.putInt("pagebutton1", pagebutton);
        baseTracer.putString("pagebutton2", "").report();
    }

    /**
     * Tries the Facebook app scheme first and falls back to the web page only when no activity
     * resolves the first intent. If neither resolves, the method returns without doing anything.
     */
    public static void openFacebookPage(Context context) {
        Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse("fb://page/100000000000000"));
        // FLAG_ACTIVITY_NEW_TASK is needed because callers may pass a non-activity context, such
        // as the base context used by the like-us row.
        browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(browserIntent, 65536);
        if (resolveInfoList == null || resolveInfoList.size() <= 0) {
            Intent browserIntent2 = new Intent("android.intent.action.VIEW", Uri.parse("https://www.facebook.com/example-page/"));
            browserIntent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            List<ResolveInfo> resolveInfoList2 = context.getPackageManager().queryIntentActivities(browserIntent2, 65536);
            if (resolveInfoList2 != null && resolveInfoList2.size() > 0) {
                Commons.canHandleIntent(context, browserIntent2);
                return;
            }
            return;
        }
        Commons.canHandleIntent(context, browserIntent);
    }

    /**
     * Sends login-flow event 102, settings click 14 and event 103 in that order. All of them read
     * the current login type before AccountUtil.logoutFromSetting runs.
     */
    private void logoutAndTrack() {
        SensorsTracerUtils.trackLoginFull((byte) 102, SensorsTracerUtils.toInfocCode(AccountManager.getInstance().getCurrentInfo().loginType.code), (byte) (ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).getBoolean("is_new_user", false) ? 1 : 2));
        trackSettingClick(14);
        SensorsTracerUtils.trackLoginFull((byte) 103, SensorsTracerUtils.toInfocCode(AccountManager.getInstance().getCurrentInfo().loginType.code), (byte) (ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).getBoolean("is_new_user", false) ? 1 : 2));
        AccountUtil.logoutFromSetting(this, 1);
    }

    /**
     * Shows the loading overlay and sends CheckBindMessage through HttpManager. The reply is
     * handled on the main handler, and only while the activity is still alive.
     */
    private void showFbBindCheck() {
        if (!this.bindChecking) {
            showLoading2();
            CheckBindMessage message = new CheckBindMessage(new AsyncActionCallback() {
                @Override
                public final void onResult(final int resultCode, final Object result) {
                    SettingAct.this.mainHandler.post(new Runnable() {
                        @Override
                        public final void run() {
                            if (!SettingAct.this.isFinishing() && !SettingAct.this.isDestroyed()) {
                                // Overlay and flag are reset before the result is examined, so a
                                // failed check also leaves the screen usable.
                                SettingAct.this.hideLoading2();
                                SettingAct.this.bindChecking = false;
                                // On success, a non-empty unmasked mobile or email leads straight
                                // to logout. When both are empty the bind dialog is shown instead,
                                // and the user stays signed in.
                                if (resultCode == 1 && result instanceof CheckBindMessage.Result) {
                                    CheckBindMessage.Result bindResult = (CheckBindMessage.Result) result;
                                    if (!TextUtils.isEmpty(bindResult.mobileUnmask) || !TextUtils.isEmpty(bindResult.emailUnmask)) {
                                        SettingAct.this.logoutAndTrack();
                                        return;
                                    }
                                    SettingAct.this.showFbBindDialog();
                                    return;
                                }
                                // On failure, or when the result has an unexpected type, only a
                                // debug log is written; no logout or dialog follows.
                                LogHelper.d("SettingAct", "queryBindStatus failed result = " + resultCode + ", objParam = " + String.valueOf(result));
                            }
                        }
                    });
                }
            });
            HttpManager.send(message);
        }
    }

    private void showFbBindDialog() {
        // Builds a titleless dialog (feature 1 is Window.FEATURE_NO_TITLE), centred by gravity 17
        // (Gravity.CENTER), 288dp wide with wrap-content height (-2), which back or an outside
        // touch can cancel.
        final MemoryDialog dialog = new MemoryDialog(this, R.style.PhoneEmailDialog);
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.dialog_fb_bind);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(17);
            lp.x = 0;
            lp.y = 0;
            lp.width = DimenUtils.dpToPx(288.0f);
            lp.height = -2;
            dialogWindow.setAttributes(lp);
        }
        // The bind button opens the account page and the feedback button opens support chat. Both
        // dismiss the dialog, and neither logs out.
        dialog.findViewById(R.id.bind_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityAct.launch(SettingAct.this, SettingAct.getAccountPageUrl(), false);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.feedback_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackManager feedbackManager = FeedbackManager.INSTANCE;
                FeedbackManager.openChat(SettingAct.this, 1);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Redraws the Instagram and Twitter bind icons from the local database and then the safety
     * status.
     */
    final void refreshSnsBindIcons() {
        // A null list skips the icon and badge updates, but the safety status below is still
        // redrawn.
        ArrayList<DBSnsAcPo> snsAcPos = DBInstanceController.getSnsAcManager().loadAccounts();
        if (snsAcPos != null) {
            boolean hasBind = false;
            int i = 0;
            while (true) {
                if (i >= snsAcPos.size()) {
                    break;
                }
                SnsAccountBO snsAccountBO = BeanUtil.toSnsAccountBO(snsAcPos.get(i));
                // Each Instagram or Twitter row sets its icon, where bindStatus "1" means
                // connected; if several rows name the same network, the last one decides the icon.
                if (snsAccountBO.snsName.equals(SocialConst.SnsName.Instagram.value)) {
                    if (snsAccountBO.bindStatus.equals("1")) {
                        this.snsInstagramIcon.setImageResource(R.drawable.ic_sns_instagram_connected);
                        hasBind = true;
                    } else {
                        this.snsInstagramIcon.setImageResource(R.drawable.ic_sns_instagram_disconnected);
                    }
                }
                if (snsAccountBO.snsName.equals(SocialConst.SnsName.Twitter.value)) {
                    if (snsAccountBO.bindStatus.equals("1")) {
                        this.snsTwitterIcon.setImageResource(R.drawable.ic_sns_twitter_connected);
                        hasBind = true;
                    } else {
                        this.snsTwitterIcon.setImageResource(R.drawable.ic_sns_twitter_disconnected);
                    }
                }
                i++;
            }
            // hasBind becomes true when at least one Instagram or Twitter row has bindStatus "1".
            if (!hasBind) {
                ServiceConfigManager.getInstance(BloodEyeApplication.getInstance()).getBoolean("sns_bind_hint", false);
            }
            // The "new" badge is hidden whenever the account list loads, whether or not anything
            // is bound.
            this.socialAccountNew.setVisibility(View.INVISIBLE);
        }
        // Uses whatever level the presenter holds at this moment, so in onResume this may be the
        // value from an earlier fetch.
        updateSafetyStatus(SnsBindPresenter.getInstance().userLevel);
    }
}
