/*
 * Builds the shared login screen that subclasses show: login channel buttons, policy links, either
 * a returning-account page or the new-user page, and the reactions to login status flags. Every
 * channel tap, and the close button when it cannot finish the screen, ends in the
 * onLoginTypeSelected hook with a numeric type, so subclasses decide what a tap does. The methods
 * share the view fields and must run in dependency order: bindLoginViews after the content view is
 * set, then initExistUserViews, which needs backButton and newUserLayout, and initSlideAnimators
 * before the back button can be tapped. EventBus registration in onCreate lets channel-config
 * results rebuild the buttons later, and onDestroy undoes it.
 */
package com.cmcm.user.login.view.activity;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cm.http.check.HostCheckManager;
import com.cm.kinfoc.BaseTracerImpl;
import com.cm.kinfoc.base.SensorsTracerUtils;
import com.cm.util.PostALGDataUtil;
import com.cmcm.BloodEyeApplication;
import com.cmcm.cmlive.activity.AboutWebViewActivity;
import com.cmcm.live.R;
import com.cmcm.live.utils.CommonConflict;
import com.cmcm.live.utils.Commons;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.live.utils.ShareMgr;
import com.cmcm.calvatra.login.AbstractLoginRunner;
import com.cmcm.calvatra.login.util.LoginReportUtil;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.UserForbidBO;
import com.cmcm.user.dialog.DialogUtils;
import com.cmcm.user.login.AutoLoginManager;
import com.cmcm.user.login.model.CheckLoginStatusMessage;
import com.cmcm.user.login.model.LoginChannel;
import com.cmcm.user.login.model.LoginConfig;
import com.cmcm.user.login.presenter.ForbidDevPresenter;
import com.cmcm.user.login.presenter.ILoginRunner;
import com.cmcm.user.login.presenter.util.LoginResultPresenter;
import com.cmcm.user.login.view.dialog.LoginGuideDialog;
import com.cmcm.user.login.view.ui.ForbidUserDialog;
import com.cmcm.user.login.view.ui.LoginItemView;
import com.cmcm.user.login.view.ui.VisitorLoginDialog;
import com.cmcm.user.support.FeedbackManager;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.view.PressAlphaImageView;
import com.cmcm.view.ServerImageView;
import com.ralviria.recordlib.service.util.LogHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Shared base for the login main screens.
 */
public class LoginMainBaseAct extends LoginBaseAct implements Commons.OnAuthorizeListener {
  protected static final String TAG = LoginMainAct.class.getCanonicalName();

  /**
   * Parallel to loginBackgrounds: the switch in initExistUserViews always reads the same index
   * from both arrays, so an entry added to one needs its partner at the same index in the other.
   */
  protected static final int[] loginIcons = {R.drawable.ic_facebook_small_white,
      R.drawable.ic_twitter_small_white, R.drawable.ic_google_small_white,
      R.drawable.ic_phone_small_white, R.drawable.ic_ins_small_white,
      R.drawable.ic_email_small_white, R.drawable.ic_line_login_exist};

  protected static final int[] loginBackgrounds = {R.drawable.bg_facebook_login_btn,
      R.drawable.bg_twitter_login_btn, R.drawable.bg_google_login_btn,
      R.drawable.bg_phone_login_btn, R.drawable.bg_ins_login_btn,
      R.drawable.bg_email_login_btn, R.drawable.bg_line_login_btn};

  // New user UI components
  protected ServerImageView backgroundImage;
  protected ImageView backButton;
  protected ViewGroup newUserLayout;
  protected LinearLayout topLoginLayout;
  protected LinearLayout dividerLayout;
  protected LinearLayout bottomLoginLayout;
  protected TextView loginTipsText;
  // Exist user UI components
  protected ViewGroup existUserLayout;
  protected RoundImageView avatarImage;
  protected ViewGroup loginChannelLayout;
  protected TextView otherAccountsText;

  // Animation
  protected ValueAnimator slideInAnimator;
  protected ValueAnimator slideOutAnimator;

  protected Dialog loginDialog;
  protected Dialog tipDialog;
  protected ForbidUserDialog forbidUserDialog;
  protected VisitorLoginDialog visitorLoginDialog;

  protected AccountInfo accountInfo;
  protected UserForbidBO forbidInfo;
  /**
   * Created on the first startDeviceChecks call and reused on later ones.
   */
  protected ForbidDevPresenter forbidDevPresenter;

  protected AbstractLoginRunner loginRunner;
  protected String guideText;

  // State flags
  protected boolean isFirstLaunch = true;
  protected boolean isLoginInProgress = false;
  protected boolean isPolicyAccepted = false;
  /**
   * Set to true by startDeviceChecks.
   */
  protected boolean isForbidDevStarted = false;
  protected boolean isExistUserShown = false;

  protected long lastActionTime;

  protected String account = "";
  public String loginHint;
  /**
   * Bit flags tested in handleLoginStatus.
   */
  protected int loginStatus;

  /**
   * Shown only when the channel config has a select-mode entry of type 301; see refreshChannels.
   */
  private View closeButton;

  // Login channel
  private LoginChannel loginChannel;

  // Policy text views
  private TextView privacyText;
  private TextView existUserPrivacyText;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Needed for onEventMainThread to receive CheckLoginStatusMessage.Result; onDestroy
    // unregisters.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Unregistering, dropping the authorize listener and clearing the shared AutoLoginManager
    // callback stop later events or callbacks from reaching this destroyed screen.
    EventBus.getDefault().unregister(this);
    Commons.removeAuthorizeListener(this);
    AutoLoginManager.getInstance().callback = null;
  }

  /**
   * Handles the login status flags: logs out, shows the matching error dialog or hint,
   * then waits for the privacy authorization if it is still missing.
   */
  protected final void handleLoginStatus() {
    // Runs before any loginStatus bit is tested.
    readPageFromIntent();
    // Bit 0x1 is tested on its own, so it combines with any of the dialog branches below.
    if ((loginStatus & 0x1) != 0) {
      AbstractLoginRunner.logoutCurrentAccount(this);
      LoginResultPresenter.onLogoutComplete();
    }
    // The branches from 0x10 to 0x200 form a priority chain: only the first set bit acts. Example:
    // loginStatus 0x31 logs out, then shows the 0x10 dialog, and 0x20 is ignored.
    if ((loginStatus & 0x10) != 0) {
      // Skips a new tip dialog while one is still showing, so repeated calls do not stack dialogs.
      if (tipDialog == null || !tipDialog.isShowing()) {
        String tip = getString(R.string.sign_another) + " (living)";
        tipDialog = DialogUtils.showLoginFailedDialog(this, tip);
        tipDialog.show();
      }
    } else if ((loginStatus & 0x20) != 0) {
      // Needs forbidInfo; with it null this bit shows nothing.
      if ((tipDialog == null || !tipDialog.isShowing()) && forbidInfo != null) {
        String tip = BloodEyeApplication.getContext().getString(R.string.account_forbid_default_tips);
        // The server text replaces the default tip only when non-empty.
        if (!TextUtils.isEmpty(forbidInfo.text)) {
          tip = forbidInfo.text;
        }
        if (!TextUtils.isEmpty(tip)) {
          // Dismisses any earlier forbid dialog so at most one is kept in the field.
          if (forbidUserDialog != null) {
            forbidUserDialog.dismiss();
            forbidUserDialog = null;
          }
          String channel = "(" + Commons.getChannelId() + ")";
          // The channel id is appended to the stored tips, so forbidInfo.text is changed in place
          // and grows again if this branch runs twice with the same object.
          forbidInfo.text = tip + channel;
          // Non-positive types fall back to 1: type 0 gives 1, type 3 stays 3.
          int type = forbidInfo.type > 0 ? forbidInfo.type : 1;
          forbidUserDialog = new ForbidUserDialog(this, forbidInfo, type);
          forbidUserDialog.show();
        }
      }
    } else if ((loginStatus & 0x40) != 0) {
      if (tipDialog == null || !tipDialog.isShowing()) {
        String tip = getString(R.string.sign_another) + " (error)";
        tipDialog = DialogUtils.showLoginFailedDialog(this, tip);
        tipDialog.show();
      }
    } else if ((loginStatus & 0x200) != 0) {
      showToast(R.string.token_expire_hint);
    }

    // Device checks wait for privacy authorization: if it is missing, onAuthorized runs them once
    // the listener fires.
    if (Commons.isPrivacyAuthorized()) {
      startDeviceChecks();
    } else {
      Commons.addAuthorizeListener(this);
    }
    // Without a privilege the stored account is replaced by a fresh empty AccountInfo.
    if (!AccountManager.getInstance().hasPrivilege()) {
      AccountManager.getInstance().updateAccount(new AccountInfo());
    }
  }

  /**
   * Reached from handleLoginStatus when authorization already exists, or later through
   * onAuthorized; each call runs the forbidden-device check again.
   */
  private void startDeviceChecks() {
    preInitShareMgr();
    if (forbidDevPresenter == null) {
      forbidDevPresenter = new ForbidDevPresenter();
    }
    forbidDevPresenter.checkDeviceForbidden();
    if (!isForbidDevStarted) {
      isForbidDevStarted = true;
    }
  }

  /**
   * Pre-initializes ShareMgr only while no account is logged in.
   */
  private static void preInitShareMgr() {
    if (!AccountManager.getInstance().isLoggedIn()) {
      new ShareMgr(null, 0).init("preInit");
    }
  }

  /**
   * Must run after the content view is set, since every findViewById here assumes the layout is
   * inflated; guideText should already be set because refreshChannels reads it.
   */
  protected final void bindLoginViews() {
    backgroundImage = (ServerImageView) findViewById(R.id.bg_picture);
    backButton = (ImageView) findViewById(R.id.img_back);
    loginTipsText = (TextView) findViewById(R.id.txt_login_tips);
    // Underlines the feedback tip so it reads as a link; a tap opens feedback and posts report
    // code 2041.
    loginTipsText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    loginTipsText.getPaint().setAntiAlias(true);
    loginTipsText.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        FeedbackManager.INSTANCE.openFeedbackActivity(LoginMainBaseAct.this, 0);
        PostALGDataUtil.report(2041);
      }
    });
    newUserLayout = (ViewGroup) findViewById(R.id.layout_new_user);
    topLoginLayout = (LinearLayout) findViewById(R.id.top_login_layout);
    dividerLayout = (LinearLayout) findViewById(R.id.divider_layout);
    bottomLoginLayout = (LinearLayout) findViewById(R.id.bottom_login_layout);
    closeButton = findViewById(R.id.img_close);
    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // With a privilege the close button just finishes; otherwise it goes through
        // onLoginTypeSelected with 301, the same type whose select-mode entry makes this button
        // visible.
        if (AccountManager.getInstance().hasPrivilege()) {
          finish();
        } else {
          onLoginTypeSelected(301);
        }
      }
    });

    privacyText = (TextView) findViewById(R.id.privacy_txt);
    existUserPrivacyText = (TextView) findViewById(R.id.exist_user_privacy_txt);

    // Both the new-user and the returning-user page get the same policy text; a null view is
    // skipped.
    setPolicyText(privacyText);
    setPolicyText(existUserPrivacyText);
    refreshChannels();
  }

  /**
   * Builds a string holding two links: the whole text is tinted first, then each label is found
   * with indexOf and given its own ClickableSpan.
   */
  private void setPolicyText(TextView textView) {
    if (textView == null) {
      return;
    }
    // The tint depends on isFrillProduct, and the link spans reuse it so links keep the
    // surrounding color.
    int color = CommonsSDK.isFrillProduct() ? Color.parseColor("#FFFFFFFF")
        : Color.parseColor("#FF767676");
    ForegroundColorSpan fcs = new ForegroundColorSpan(color);

    String term = getString(R.string.policy_login_term_of_service);
    String privacy = getString(R.string.policy_login_privacy_policy);
    String text = getString(R.string.login_policy_tip, term, privacy);
    SpannableString sp = new SpannableString(text);
    sp.setSpan(fcs, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    // indexOf returns the first match, or -1 when a translation leaves the label out, in which
    // case that label is not clickable.
    int index = text.indexOf(term);
    if (index >= 0) {
      sp.setSpan(new ClickableSpan() {
        @Override public void updateDrawState(TextPaint ds) {
          super.updateDrawState(ds);
          ds.setColor(color);
          ds.setUnderlineText(true);
        }

        @Override public void onClick(View widget) {
          // Opens the about page with id 1 for the terms label and id 3 for the privacy label
          // below.
          AboutWebViewActivity.launch(BloodEyeApplication.getContext(), 1);
        }
      }, index, index + term.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    int index1 = text.indexOf(privacy);
    if (index1 >= 0) {
      sp.setSpan(new ClickableSpan() {
        @Override public void updateDrawState(TextPaint ds) {
          super.updateDrawState(ds);
          ds.setColor(color);
          ds.setUnderlineText(true);
        }

        @Override public void onClick(View widget) {
          AboutWebViewActivity.launch(BloodEyeApplication.getContext(), 3);
        }
      }, index1, index1 + privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    // ClickableSpan only gets taps with LinkMovementMethod set; the transparent highlight hides
    // the tap highlight on the links.
    textView.setMovementMethod(LinkMovementMethod.getInstance());
    textView.setHighlightColor(getResources().getColor(R.color.transparent));
    textView.setText(sp);
  }

  /**
   * Login channel buttons
   */
  private void refreshChannels() {
    // Rebuilds both rows from the current LoginChannel: bigConfigs become full-width rows in the
    // top layout and smallConfigs become icons in the bottom layout.
    loginChannel = LoginChannel.getLoginChannel();
    final ArrayList<LoginConfig> bigConfigs =
        loginChannel.bigConfigs;
    // Clearing first keeps rebuilds from onEventMainThread from adding duplicate buttons.
    topLoginLayout.removeAllViews();

    // Added before the channel rows, so the guide text sits above them.
    addGuideTextView();

    for (int i = 0; i < bigConfigs.size(); i++) {
      final LoginConfig config = bigConfigs.get(i);
      LoginItemView loginItemView = new LoginItemView(LoginMainBaseAct.this);
      loginItemView.setLayoutParams(createItemLayoutParams());
      loginItemView.setData(config);
      loginItemView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          onLoginTypeSelected(config.type);
        }
      });
      topLoginLayout.addView(loginItemView);
    }

    final ArrayList<LoginConfig> smallConfigs =
        loginChannel.smallConfigs;
    final ArrayList<LoginConfig> hiddenConfigs =
        loginChannel.hiddenConfigs;
    final ArrayList<LoginConfig> selectModeConfigs =
        loginChannel.selectModeConfigs;
    bottomLoginLayout.removeAllViews();
    int screenWidth = DimenUtils.getScreenWidth();
    // All hidden channels share one "more" icon, so they count as a single slot here.
    int hiddenWidget = hiddenConfigs.size() > 0 ? 1 : 0;
    int totalChannels = smallConfigs.size() + hiddenWidget;
    // Splits the leftover width among 2(n+1) gaps: each icon gets a gap on both sides and the row
    // padding adds one per end. Example: width 1080 px, 40 dp = 120 px, 3 small + 1 more gives
    // (1080 - 480) / 10 = 60 px, and 60 + 4 × (60 + 120 + 60) + 60 = 1080.
    float showSmallChannelWidth = 1.0F * (screenWidth - DimenUtils.dpToPx(40.0F) * totalChannels)
        / ((totalChannels + 1) * 2);

    // When the icons alone are wider than the screen the result goes negative, and a fixed 8 dp
    // gap is used.
    if (showSmallChannelWidth < 0) {
      showSmallChannelWidth = DimenUtils.dpToPx(8.0F);
    }

    for (int i = 0; i < smallConfigs.size(); i++) {
      PressAlphaImageView iconView = new PressAlphaImageView(LoginMainBaseAct.this);
      iconView.setLayoutParams(createIconLayoutParams((int)showSmallChannelWidth));
      final LoginConfig config = smallConfigs.get(i);
      iconView.setImageResource(config.smallIcon);
      iconView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          onLoginTypeSelected(config.type);
        }
      });

      bottomLoginLayout.addView(iconView);
    }

    // Tapping the "more" icon swaps this row for the full list built by refreshBottomChannels.
    if (hiddenConfigs.size() > 0) {
      PressAlphaImageView iconView = new PressAlphaImageView(LoginMainBaseAct.this);
      iconView.setLayoutParams(createIconLayoutParams((int)showSmallChannelWidth));
      iconView.setImageResource(R.drawable.login_icon_big_more);
      iconView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          refreshBottomChannels();
        }
      });
      bottomLoginLayout.addView(iconView);
    }
    bottomLoginLayout.setPaddingRelative((int)showSmallChannelWidth, 0,
        (int)showSmallChannelWidth, 0);
    // The divider shows only when both the top row and the bottom row have entries.
    dividerLayout.setVisibility((smallConfigs.isEmpty() && hiddenConfigs.isEmpty())
        || bigConfigs.isEmpty() ? View.GONE : View.VISIBLE);
    if (closeButton != null) {
      boolean selectMode = false;
      // Any entry of type 301 makes the close button visible.
      if (selectModeConfigs != null) {
        for (int i = 0; i < selectModeConfigs.size(); i++) {
          if (selectModeConfigs.get(i).type == 301) {
            selectMode = true;
          }
        }
      }
      closeButton.setVisibility(selectMode ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * Adds the guide text only when topLoginLayout exists and guideText is non-empty; the 80 dp
   * bottom margin separates it from the first button.
   */
  private void addGuideTextView() {
    if (topLoginLayout != null && !TextUtils.isEmpty(guideText)) {
      TextView textView = new TextView(this);
      textView.setTextSize(16F);
      textView.setTextColor(0xFF494949);
      textView.setGravity(Gravity.CENTER_HORIZONTAL);
      textView.setMaxLines(4);
      textView.setText(LoginGuideDialog.getGuideText(guideText));
      LinearLayout.LayoutParams params =
          new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.WRAP_CONTENT);
      params.setMarginStart(DimenUtils.dpToPx(30F));
      params.setMarginEnd(DimenUtils.dpToPx(30F));
      params.bottomMargin = DimenUtils.dpToPx(80F);
      textView.setLayoutParams(params);
      topLoginLayout.addView(textView);
    }
  }

  /**
   * 48 dp rows with 30 dp side margins; the 8 dp top and bottom margins add up, leaving 16 dp
   * between rows.
   */
  private static LinearLayout.LayoutParams createItemLayoutParams() {
    LinearLayout.LayoutParams lp =
        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            DimenUtils.dpToPx(48.0F));
    lp.setMarginStart(DimenUtils.dpToPx(30.0F));
    lp.setMarginEnd(DimenUtils.dpToPx(30.0F));
    lp.topMargin = DimenUtils.dpToPx(8.0F);
    lp.bottomMargin = DimenUtils.dpToPx(8.0F);
    return lp;
  }

  /**
   * The 40 dp icon size here must match the 40 dp used in the gap formulas, or the row no longer
   * fits the screen exactly.
   */
  private static LinearLayout.LayoutParams createIconLayoutParams(int showSmallChannelWidth) {
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DimenUtils.dpToPx(40),
        DimenUtils.dpToPx(40));
    lp.setMarginStart(showSmallChannelWidth);
    lp.setMarginEnd(showSmallChannelWidth);
    return lp;
  }

  /**
   * EventBus calls this on the main thread, so views can be rebuilt directly.
   */
  public void onEventMainThread(CheckLoginStatusMessage.Result result) {
    // Rebuild the channel buttons unless the page is going away
    if (isFinishing() || isDestroyed()) return;
    refreshChannels();
  }

  /**
   * Binds the exist user views and shows either the exist user page or the new user page.
   */
  protected final void initExistUserViews() {
    // Needs bindLoginViews first, since backButton and newUserLayout come from it.
    existUserLayout = (ViewGroup) findViewById(R.id.layout_exist_user);
    avatarImage = (RoundImageView) findViewById(R.id.img_avatar);
    loginChannelLayout = (ViewGroup) findViewById(R.id.layout_login_channel);
    otherAccountsText = (TextView) findViewById(R.id.txt_other_accounts);
    ImageView loginChannelLogo = (ImageView) findViewById(R.id.img_login_channel_logo);
    final TextView userName = (TextView) findViewById(R.id.txt_user_name);

    if (backButton != null) {
      // Makes both pages visible and slides them; slideInAnimator must already exist, so
      // initSlideAnimators has to run before a tap can happen.
      backButton.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          existUserLayout.setVisibility(View.VISIBLE);
          newUserLayout.setVisibility(View.VISIBLE);
          slideInAnimator.start();
        }
      });
    }

    // The returning-user page is chosen only when loginFrom is 11 and the saved account has a
    // known login type other than 100 and 301; anything else shows the new-user page.
    if (loginFrom == 11 && accountInfo != null
        && accountInfo.loginType.code != 100
        && accountInfo.loginType.code != 301
        && ILoginRunner.LOGIN_TYPE.isKnownType(accountInfo.loginType.code)) {
      // Exist user case
      newUserLayout.setVisibility(View.GONE);
      existUserLayout.setVisibility(View.VISIBLE);
      backButton.setVisibility(View.VISIBLE);
      avatarImage
          .displayImage(accountInfo.face, R.drawable.default_icon);
      if (!CommonsSDK.isFrillProduct()) {
        avatarImage.setVirefiedType(accountInfo.verifiedStatus);
      }
      userName.setText(accountInfo.nickname);

      // Each page attaches host checking to its own container: this one for the returning user,
      // layout_host_check for the new user.
      HostCheckManager.instance.attachView(BloodEyeApplication.getContext(),
          (FrameLayout) findViewById(R.id.layout_host_check_exist_user));
      // Maps the login type to a shared index into both arrays: 101→0, 102→2, 103→1, 104→3, 105→4,
      // 108→5, 110→6. The background resource id is also stored as a tag on the channel layout and
      // the avatar.
      switch (accountInfo.loginType.code) {
        case 101:
          loginChannelLogo.setImageResource(loginIcons[0]);
          loginChannelLayout.setBackgroundResource(loginBackgrounds[0]);
          loginChannelLayout.setTag(loginBackgrounds[0]);
          avatarImage.setTag(loginBackgrounds[0]);
          break;
        case 102:
          loginChannelLogo.setImageResource(loginIcons[2]);
          loginChannelLayout.setBackgroundResource(loginBackgrounds[2]);
          loginChannelLayout.setTag(loginBackgrounds[2]);
          avatarImage.setTag(loginBackgrounds[2]);
          // Only type 102 always darkens the user name; 104 and 108 darken it only under
          // isFrillProduct.
          userName.setTextColor(Color.parseColor("#333333"));
          break;
        case 103:
          loginChannelLogo.setImageResource(loginIcons[1]);
          loginChannelLayout.setBackgroundResource(loginBackgrounds[1]);
          loginChannelLayout.setTag(loginBackgrounds[1]);
          avatarImage.setTag(loginBackgrounds[1]);
          break;
        case 104:
          loginChannelLogo.setImageResource(loginIcons[3]);
          loginChannelLayout.setBackgroundResource(loginBackgrounds[3]);
          loginChannelLayout.setTag(loginBackgrounds[3]);
          avatarImage.setTag(loginBackgrounds[3]);
          if (CommonsSDK.isFrillProduct()) {
            userName.setTextColor(Color.parseColor("#FF000000"));
          }
          break;
        case 105:
          loginChannelLogo.setImageResource(loginIcons[4]);
          loginChannelLayout.setBackgroundResource(loginBackgrounds[4]);
          loginChannelLayout.setTag(loginBackgrounds[4]);
          avatarImage.setTag(loginBackgrounds[4]);
          break;
        case 108:
          loginChannelLogo.setImageResource(loginIcons[5]);
          loginChannelLayout.setBackgroundResource(loginBackgrounds[5]);
          loginChannelLayout.setTag(loginBackgrounds[5]);
          avatarImage.setTag(loginBackgrounds[5]);
          if (CommonsSDK.isFrillProduct()) {
            userName.setTextColor(Color.parseColor("#FF000000"));
          }
          break;
        case 110:
          loginChannelLogo.setImageResource(loginIcons[6]);
          loginChannelLayout.setBackgroundResource(loginBackgrounds[6]);
          loginChannelLayout.setTag(loginBackgrounds[6]);
          avatarImage.setTag(loginBackgrounds[6]);
          break;
        // An unmapped type leaves the default logo and background, and throws only when
        // CommonConflict.DEBUG is set.
        default:
          LogHelper.d(TAG, "error login type : " + accountInfo.loginType.code);
          if (CommonConflict.DEBUG) {
            throw new IllegalArgumentException(
                "error login type : " + accountInfo.loginType.code);
          }
          break;
      }
    } else {
      // New user case
      newUserLayout.setVisibility(View.VISIBLE);
      existUserLayout.setVisibility(View.GONE);
      backButton.setVisibility(View.GONE);
      HostCheckManager.instance.attachView(BloodEyeApplication.getContext(), (FrameLayout) findViewById(R.id.layout_host_check));
      // Reports tracer event kewl_20005 with kid 1 each time the new-user page is chosen.
      new BaseTracerImpl("kewl_20005").set("kid", 1).report();
    }
  }

  /**
   * Initialize ValueAnimators for exist page slide in/out.
   */
  protected final void initSlideAnimators() {
    // Slide-in moves from -screenWidth to 0: the returning-user page goes from off-screen left to
    // x 0 while the new-user page stays one screen width to its right. Both update listeners read
    // the layout fields, so initExistUserViews must have bound them before any animation runs.
    slideInAnimator = ValueAnimator.ofInt(-(int) BloodEyeApplication.screenWidth, 0);
    slideInAnimator.setDuration(250);
    slideInAnimator
        .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
          @Override public void onAnimationUpdate(ValueAnimator animation) {
            existUserLayout.setX((int) animation.getAnimatedValue());
            newUserLayout
                .setX((int) animation.getAnimatedValue() + BloodEyeApplication.screenWidth);
          }
        });
    // Only slide-in sets a linear interpolator; slide-out keeps ValueAnimator's default
    // accelerate-decelerate curve.
    slideInAnimator.setInterpolator(new LinearInterpolator());

    // Slide-out is the mirror: the new-user page moves from x screenWidth to 0 and the
    // returning-user page follows one screen width to its left.
    slideOutAnimator = ValueAnimator.ofInt((int) BloodEyeApplication.screenWidth, 0);
    slideOutAnimator.setDuration(250);
    slideOutAnimator
        .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
          @Override public void onAnimationUpdate(ValueAnimator animation) {
            newUserLayout.setX((int) animation.getAnimatedValue());
            existUserLayout.setX((int) animation.getAnimatedValue() - BloodEyeApplication.screenWidth);
          }
        });
  }

  /**
   * Apply the static login background for the Frill product.
   */
  protected final void applyLoginBackground() {
    // Needs backgroundImage from bindLoginViews; other products keep whatever the layout provides.
    if (CommonsSDK.isFrillProduct()) {
      backgroundImage.setImageResource(R.drawable.login_bg);
    }
  }

  @Override
  public final void onAuthorized() {
    // Called once privacy authorization arrives, after handleLoginStatus registered this listener.
    startDeviceChecks();
  }

  /**
   * Show all small and hidden channels in the bottom row
   */
  protected final void refreshBottomChannels() {
    // Both reports are sent before the null check, so they go out even when loginChannel was never
    // set.
    SensorsTracerUtils.trackLoginAction((byte) 2,
        SensorsTracerUtils.toInfocCode(9));
    LoginReportUtil.reportLoginClick(8, 1);

    if (loginChannel == null) {
      return;
    }
    final ArrayList<LoginConfig> smallConfigs =
        loginChannel.smallConfigs;
    final ArrayList<LoginConfig> hiddenConfigs =
        loginChannel.hiddenConfigs;

    // Hides the row when there is nothing to show.
    if (smallConfigs.isEmpty() && hiddenConfigs.isEmpty()) {
      bottomLoginLayout.setVisibility(View.GONE);
    } else {
      bottomLoginLayout.setVisibility(View.VISIBLE);
    }
    bottomLoginLayout.removeAllViews();
    int screenWidth = DimenUtils.getScreenWidth();
    // Every hidden channel now gets its own icon, with no "more" icon. Example: 2 small + 3 hidden
    // gives 5 slots, and the same gap formula and 8 dp fallback as in refreshChannels apply.
    int totalChannels = smallConfigs.size() + hiddenConfigs.size();
    float showSmallChannelWidth = 1.0F * (screenWidth - DimenUtils.dpToPx(40.0F) * totalChannels)
        / ((totalChannels + 1) * 2);

    if (showSmallChannelWidth < 0) {
      showSmallChannelWidth = DimenUtils.dpToPx(8.0F);
    }

    for (int i = 0; i < smallConfigs.size(); i++) {
      PressAlphaImageView iconView = new PressAlphaImageView(LoginMainBaseAct.this);
      iconView.setLayoutParams(createIconLayoutParams((int)showSmallChannelWidth));
      final LoginConfig config = smallConfigs.get(i);
      iconView.setImageResource(config.smallIcon);
      iconView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          onLoginTypeSelected(config.type);
        }
      });

      bottomLoginLayout.addView(iconView);
    }
    // Hidden icons come after the small ones, in list order.
    for (int i = 0; i < hiddenConfigs.size(); i++) {
      PressAlphaImageView iconView = new PressAlphaImageView(LoginMainBaseAct.this);
      iconView.setLayoutParams(createIconLayoutParams((int)showSmallChannelWidth));
      final LoginConfig config = hiddenConfigs.get(i);
      iconView.setImageResource(config.smallIcon);
      iconView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          onLoginTypeSelected(config.type);
        }
      });
      bottomLoginLayout.addView(iconView);
    }
    bottomLoginLayout.setPaddingRelative((int)showSmallChannelWidth, 0,
        (int)showSmallChannelWidth, 0);
  }

  // ---- Override hooks (subclass overrides) ----

  /**
   * Login type selection callback.
   */
  protected void onLoginTypeSelected(int loginType) {
  }
}
