/*
 * Runs the email verification step of login. It reads the address, password and auto-continue flag
 * from the launching intent and builds a styled hint that names the address. It also wires a
 * continue button, a resend link and an other-ways link. Continue hands an account holding those
 * credentials to a runner from LoginRunnerGenerator: success stores the email, completes the login
 * and continues through LoginTransferUtil, while failure shows a toast and the LoginBaseAct
 * failure dialog on the main handler. Resend calls EmailLoginRunner.resetPassword and maps its
 * result codes to toasts, and the three intent values are carried across recreation in the saved
 * state.
 */
package com.cmcm.user.login.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.widget.TextView;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.ServiceConfigManager;
import com.cm.kinfoc.base.SensorsTracerUtils;
import com.cleanmaster.sdk.cmloginsdkjar.model.CmRawObject;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.cmlive.activity.SplashActivity;
import com.cmcm.live.R;
import com.cmcm.live.utils.CommonConflict;
import com.cmcm.live.utils.Commons;
import com.cmcm.calvatra.login.AbstractLoginRunner;
import com.cmcm.calvatra.login.email.EmailLoginRunner;
import com.cmcm.calvatra.login.util.LoginReportUtil;
import com.cmcm.calvatra.login.util.LoginRunnerGenerator;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.guide.RecommendManager;
import com.cmcm.user.login.presenter.LoginTransferUtil;
import com.cmcm.user.login.presenter.util.LoginResultPresenter;
import com.cmcm.user.login.view.ui.RegisterBottomButton;
import com.cmcm.user.login.view.ui.TitleLayout;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class EmailVerifyAct extends LoginBaseAct implements View.OnClickListener {
	/**
	 * Static join point describing execution of onClick(View); each click builds a runtime join
	 * point from it and hands that to ViewOnClickListenerAspectj.
	 */
	private static final JoinPoint.StaticPart clickJoinPoint;

	private TextView hintView;
	private RegisterBottomButton verifyButton;
	private AbstractLoginRunner loginRunner;

	private String pendingCode;
	/**
	 * Starts as "", but readPageFromIntent replaces it with getStringExtra, which yields null when
	 * the extra is absent; the TextUtils.isEmpty check in onCreate treats null and "" alike.
	 */
	String email = "";
	private String password = "";
	/**
	 * When true, onCreate clicks the verify button itself, so verification starts without a tap.
	 */
	private boolean autoNext;

	static {
		Factory factory = new Factory("EmailVerifyAct.java", EmailVerifyAct.class);
		clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
				"com.cmcm.user.login.view.activity.EmailVerifyAct", "android.view.View", "view", "", "void"), 110);
	}

	public EmailVerifyAct() {
		super();
	}

	public void onCreate(final Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.act_email_verify);

		// LoginBaseAct.onCreate already dispatched to this override, so the intent is read a
		// second time here with the same result.
		readPageFromIntent();

		TitleLayout layout;
		(layout = (TitleLayout) findViewById(R.id.layout_title)).setRightVisibility(8);
		layout.setLeftVisibility(8);
		// Back in the title bar calls onBackPressed, which is empty in this class, so the tap has
		// no effect.
		layout.setTitleClickListener(new TitleLayout.TitleClickListener() {
			@Override
			public final void onBackClick() {
				onBackPressed();
			}

			@Override
			public final void onRightClick() {
			}
		});

		this.hintView = (TextView) findViewById(R.id.txt_verify_hint);
		findViewById(R.id.txt_other_ways_login).setOnClickListener(this);
		findViewById(R.id.txt_resend).setOnClickListener(this);
		RegisterBottomButton registerBottomButton;
		(registerBottomButton = this.verifyButton = (RegisterBottomButton) findViewById(R.id.btn_verify))
				.setBtnText(getString(R.string.continue_x));
		this.verifyButton.setOnClickListener(this);

		// Created once per activity and reused by every verify click.
		this.loginRunner = LoginRunnerGenerator.generate(108);

		// The hint is only built for a non-empty address; otherwise the view keeps the text from
		// the layout.
		if (!TextUtils.isEmpty(this.email)) {
			final String prefix = getString(R.string.send_email) + " ";
			final String email = this.email;
			final String hint = getString(R.string.verify_email_hint_new);
			final SpannableString spannableString = new SpannableString(prefix + email + hint);
			// The first span stops one char short at prefix.length() - 1, so the trailing space of the
			// prefix gets no span.
			spannableString.setSpan(new TypefaceSpan("sans-serif"), 0, prefix.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new TypefaceSpan("sans-serif-medium"), prefix.length(), (prefix + email).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new TypefaceSpan("sans-serif"), (prefix + email).length(), (prefix + email + hint).length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			final String fullText = prefix + email + hint;
			final String activatePhrase = "Activate Now";
			// Only the literal English phrase is recoloured, and only its first occurrence,
			// because indexOf returns the earliest match; a hint text without it gets no colour
			// span.
			if (fullText.contains(activatePhrase)) {
				String text = prefix + email + hint;
				int index = text.indexOf(activatePhrase);
				// Rejects both -1 and a match at position 0.
				if (index > 0) {
					int temp = index + activatePhrase.length();
					spannableString.setSpan(new ForegroundColorSpan(
							ApplicationDelegate.getContext().getResources().getColor(R.color.color_theme_ff)), index, temp, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			this.hintView.setText(spannableString);
			this.hintView.setMovementMethod(LinkMovementMethod.getInstance());
		}
		// Runs after the click listener is set, so performClick reaches onClick and the full
		// verify path.
		if (this.autoNext) {
			this.verifyButton.performClick();
		}
		LoginReportUtil.reportEmailVerify(0, 0);
	}

	protected void onRestart() {
		super.onRestart();
		// Every restart re-runs the verify click, so coming back to this page retries the login
		// without a tap.
		this.verifyButton.performClick();
	}

	public void onResume() {
		super.onResume();
	}

	/**
	 * This callback comes after onCreate, so restored values do not change the hint already built;
	 * they feed later clicks and saves. Bundle.getString returns null for a missing key.
	 */
	public void onRestoreInstanceState(final Bundle bundle) {
		super.onRestoreInstanceState(bundle);
		if (bundle != null) {
			this.email = bundle.getString("LOGIN_PARAM_EMAIL");
			this.password = bundle.getString("LOGIN_PARAM_PASSWORD");
			this.autoNext = bundle.getBoolean("LOGIN_PARAM_AUTO_NEXT");
		}
	}

	public void onSaveInstanceState(final Bundle bundle) {
		super.onSaveInstanceState(bundle);
		if (bundle != null) {
			bundle.putString("LOGIN_PARAM_EMAIL", this.email);
			bundle.putString("LOGIN_PARAM_PASSWORD", this.password);
			bundle.putBoolean("LOGIN_PARAM_AUTO_NEXT", this.autoNext);
		}
	}

	public void onClick (View view) {
		try {
			JoinPoint point = Factory.makeJP(clickJoinPoint, this, this, view);

			try {
				// A click is handled only when Commons.isExpired(pageStayTime) is false; the new
				// timestamp becomes the start point for the durations reported by trackLogin
				// below.
				if (!Commons.isExpired(pageStayTime)) {
					pageStayTime = System.currentTimeMillis();
					switch (view.getId()) {
					case R.id.btn_verify:
						LoginReportUtil.reportEmailVerify(1, 0);
						// Without network, nothing else happens and no loading view is shown.
						if (!checkNetworkReady()) {
							break;
						}
						showLoading2();
						// The runner reads email, password and verifyCode from this account
						// object, so all three must be set before login is called.
						final AccountInfo copy = AccountManager.getInstance().getCurrentInfo().copy();
						copy.email = this.email;
						copy.password = this.password;
						// The runner reads the pending code from the account it logs in.
						copy.verifyCode = this.pendingCode;
						this.loginRunner.login(this, copy, new AsyncActionCallback() {
							public final void onResult(final int code, final Object data) {
								switch(code){
								// Unlike the failure branch, this branch runs on the callback's
								// thread without posting to mainHandler.
								case 1:{
									LoginReportUtil.reportEmailVerify(0, 1);
									if (data != null && data instanceof AccountInfo) {
										if (SplashActivity.splashStartTime != 0) {
											long elapsed = System.currentTimeMillis() - SplashActivity.splashStartTime;
										}
										ServiceConfigManager.getInstance(EmailVerifyAct.this).putString("last_login_email", EmailVerifyAct.this.email);
										LoginResultPresenter.onLoginComplete((AccountInfo)data);
										RecommendManager.getInstance();
										RecommendManager.markNewUser();
										RecommendManager.getInstance();
										RecommendManager.saveRegistTime(System.currentTimeMillis());
										// The duration is measured from the click: a click at time
										// T and a result at T+1500 ms reports 1500, cast to int.
										SensorsTracerUtils.trackLogin((byte)53, SensorsTracerUtils.toInfocCode(108), (byte)1, (int)(System.currentTimeMillis() - pageStayTime), code);
										LoginTransferUtil.startLoginFlow(EmailVerifyAct.this, EmailVerifyAct.this.loginFrom);
										return;
									}
									// A result that is not an AccountInfo throws in debug builds
									// and otherwise returns without further action.
									if(CommonConflict.DEBUG){
										throw new IllegalArgumentException(" objParam is not AccountInfo");
									}
									return;
								}	
								case 2:{
									LoginReportUtil.reportEmailVerify(0, 2);
									// Posted to mainHandler because the steps that follow hide the
									// loading view and show toasts.
									EmailVerifyAct.this.mainHandler.post(new Runnable() {
										@Override
										public void run() {
											EmailVerifyAct.this.hideLoading2();
											if (data != null && data instanceof CmRawObject) {
												final int ret = ((CmRawObject)data).getRet();
												// Only 4051 selects the email_not_verified toast;
												// every other server value gets the generic
												// server-error toast.
												switch (ret) {
													case 4051:{
														EmailVerifyAct.this.showToast(EmailVerifyAct.this.getString(R.string.email_not_verified));
														break;
													}
													default:{
														EmailVerifyAct.this.showToast(EmailVerifyAct.this.getString(R.string.login_server_error));
														break;
													}
												}
												// The server's ret value is reported when a
												// CmRawObject is present; otherwise the callback
												// code, 2, is reported instead.
												SensorsTracerUtils.trackLogin((byte)54, SensorsTracerUtils.toInfocCode(108), (byte)1, (int)(System.currentTimeMillis() - pageStayTime), ret);
											}
											else {
												SensorsTracerUtils.trackLogin((byte)54, SensorsTracerUtils.toInfocCode(108), (byte)1, (int)(System.currentTimeMillis() - pageStayTime), code);
												EmailVerifyAct.this.showToast(EmailVerifyAct.this.getString(R.string.login_server_error));
											}
											// Requested after every failure; LoginBaseAct shows at
											// most one such dialog at a time, and only when its
											// cloud config check passes.
											EmailVerifyAct.this.showFailureDialog(301, 6);
										}
									});
									return;
								}
								// Any other callback code is ignored here.
								default: {
									return;
								}
							}
						}
						}, false);
						break;
	
					case R.id.txt_other_ways_login:
						LoginReportUtil.reportEmailVerify(3, 0);
						// Clears the active email account before opening LoginMainAct and closing
						// this page.
						EmailLoginRunner.clearActiveAccount();
						LoginMainAct.start(this, 0, 6);
						finishWithTransition();
						break;
	
					case R.id.txt_resend:
						LoginReportUtil.reportEmailVerify(2, 0);
						showLoading2();
						EmailLoginRunner.resetPassword(this.email, 0, new AsyncActionCallback() {
							@Override
							public final void onResult(final int code, final Object data) {
								EmailVerifyAct.this.mainHandler.post(new Runnable() {
									@Override
									public final void run() {
										EmailVerifyAct.this.hideLoading2();
										// A code other than 1, 2 or 12009 only hides the loading
										// view.
										if (code==1) {
											EmailVerifyAct.this.showToast(R.string.send_activation_email_success);
										}
										else if (code==2) {
											EmailVerifyAct.this.showToast(R.string.send_activation_email_fail);
										}
										else if (code== 12009) {
											EmailVerifyAct.this.showToast(R.string.login_has_sent_email);
										}
									}
								});
							}
						});
						break;
					}
				}
			} finally {
				// Being in finally, the aspect is notified for every click, including ignored
				// ones, early breaks and thrown exceptions.
				ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
			}
		} catch (Throwable throwable) {
			// Passes any throwable on unchanged, checked ones included, without wrapping it.
			throw rethrow(throwable);
		}
	}

	@Override
	public final boolean readPageFromIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			this.email = intent.getStringExtra("LOGIN_PARAM_EMAIL");
			this.password = intent.getStringExtra("LOGIN_PARAM_PASSWORD");
			this.autoNext = intent.getBooleanExtra("LOGIN_PARAM_AUTO_NEXT", false);
		}
		// The base class then reads LOGIN_PARAM_FROM into loginFrom.
		return super.readPageFromIntent();
	}

	public static void start(final Context context, final String email, final String password, final int loginFrom, final boolean autoNext) {
		// A null context starts nothing; the extra keys are the same ones that readPageFromIntent
		// and LoginBaseAct read.
		if (context == null) return;
		final Intent intent = BaseActivity.createIntent(context, EmailVerifyAct.class, (byte) 0);
		intent.putExtra("LOGIN_PARAM_FROM", loginFrom);
		intent.putExtra("LOGIN_PARAM_AUTO_NEXT", autoNext);
		intent.putExtra("LOGIN_PARAM_EMAIL", email);
		intent.putExtra("LOGIN_PARAM_PASSWORD", password);
		context.startActivity(intent);
	}

	// Back navigation is disabled on this page.
	@Override
	public void onBackPressed() {
	}

	// Rethrows any throwable without declaring it as checked.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased, so the original throwable is thrown as is; the RuntimeException
		// return type lets callers write throw rethrow(t).
		throw (T) thrown;
	}
}
