/*
 * Modal dialog that shows a policy web page with agree and disagree buttons. The constructor
 * stores the context, URL and source. onCreate fixes the window at 288 by 300 dp in the centre,
 * makes it non-cancelable, prepares the WebView and loads the URL, falling back to POLICY_URL when
 * none was given. Agreeing records consent and the source for the current account, reports the
 * event and dismisses. Disagreeing opens at most one warning alert and reports, leaving the dialog
 * open. Back only steps through the web history.
 */
package com.cmcm.cmlive.activity.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cm.common.webview.CMWebView;
import com.cm.crash.ServiceConfigManager;
import com.cmcm.BloodEyeApplication;
import com.cmcm.live.R;
import com.cmcm.live.utils.Commons;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.calvatra.login.util.LoginUtil;
import com.cmcm.user.account.AccountManager;
import com.cmcm.util.JsInterface;
import com.keniu.security.util.MemoryDialog;
import com.keniu.security.util.MyAlertDialog;

/**
 * 展示隐私协议的
 *
 */
public class PolicyInfoDialog extends MemoryDialog implements View.OnClickListener {

	private TextView agreeText, disagreeText;
	/**
	 * Built once at class load from the web host, a fixed path and the user key from Commons.
	 */
	public static final String POLICY_URL = ServerAddressUtils.getWebHost()
			+ "/protocol/updatedialog.html?" + Commons.getUserKey();
	private String url;
	private Context context;
	private CMWebView webView;
	/**
	 * Saved as the agreed policy version when the user agrees.
	 */
	private int source;
	private JsInterface jsInterface;
	/**
	 * Tracks the disagree warning so repeated taps don't stack alerts; it is cleared when the
	 * alert's OK button is pressed.
	 */
	MyAlertDialog alertDialog;

	public PolicyInfoDialog(@NonNull Context context, String url, int source) {
		super(context, R.style.christmasResultDialog);
		this.context = context;
		this.url = url;
		this.source = source;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_policy_info);

		agreeText = (TextView) findViewById(R.id.agree_tv);
		disagreeText = (TextView) findViewById(R.id.disagree_tv);
		webView = (CMWebView) findViewById(R.id.web_view);

		agreeText.setOnClickListener(this);
		disagreeText.setOnClickListener(this);

		// With both of these off, only the agree button closes the dialog: back is taken by
		// onBackPressed and outside taps are ignored.
		setCancelable(false);
		setCanceledOnTouchOutside(false);

		Window win = getWindow();
		if (win != null) {
			final WindowManager.LayoutParams wml = win.getAttributes();
			win.setGravity(Gravity.CENTER);// 设置重力
			wml.x = 0;
			wml.y = 0;
			wml.width = DimenUtils.dpToPx(288.0F);
			wml.height = DimenUtils.dpToPx(300.0F);
			win.setAttributes(wml);
		}

		// Called before loadUrl so the JavaScript bridge and the clients are in place for the
		// first load.
		initWebView();
		if (TextUtils.isEmpty(url)) {
			url = POLICY_URL;
		}
		webView.loadUrl(url);
	}

	@JavascriptInterface
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void initWebView() {
		webView.requestFocus();
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		// The bridge is exposed to page scripts as "android" only when the context is an Activity;
		// any other context loads the page without it.
		if (context instanceof Activity) {
			jsInterface = new JsInterface((Activity) context, webView);
			webView.addJavascriptInterface(jsInterface, "android");
		}

		// Each override defers to the default behaviour.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView webView, String s, Bitmap
					bitmap) {
				super.onPageStarted(webView, s, bitmap);
			}

			@Override
			public void onReceivedError(WebView webView, int i, String s,
										String s1) {
				super.onReceivedError(webView, i, s, s1);
			}

			@Override
			public void onPageFinished(WebView webView, final String u) {
				super.onPageFinished(webView, u);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String url) {
				return super.shouldOverrideUrlLoading(webView, url);
			}

		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView webView, String url, String
					message, final JsResult jsResult) {
				return super.onJsAlert(webView, url, message, jsResult);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Never calls super, so back never dismisses. It goes back a page when the WebView has
		// history and does nothing otherwise.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.agree_tv) {
			// Both records are keyed by the current account id, so consent is kept per account.
			ServiceConfigManager.getInstance(BloodEyeApplication.getAppContext()).markAgreePolicyFromHome(AccountManager.getInstance().getAccountId());
			ServiceConfigManager.getInstance(BloodEyeApplication.getAppContext()).setAgreePolicyVersion(AccountManager.getInstance().getAccountId(), source);
			LoginUtil.report(2, 5, 2, url, AccountManager.getInstance().getAccountId());
			dismiss();
		} else if (id == R.id.disagree_tv) {
			// A new alert is built only when none exists or the last one is no longer showing.
			if (alertDialog == null || !(alertDialog.isShowing())) {
				MyAlertDialog.Builder builder = new MyAlertDialog.Builder(context);
				builder.setMessage(R.string.policy_tips_dialog_content);
				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Dropping the reference lets the next disagree tap build a fresh alert.
						alertDialog = null;
					}
				});
				alertDialog = builder.create();
				alertDialog.setCancelable(false);
				alertDialog.setCanceledOnTouchOutside(false);
				alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
					}
				});
				alertDialog.show();
			}
			// Reported on every disagree tap, even while the alert is already showing.
			LoginUtil.report(2, 5, 3, url, AccountManager.getInstance().getAccountId());
		}
	}
}
