/*
 * Builds a centred, fixed-width dialog that asks for a password and passes it to a caller-supplied
 * callback. The login button stays disabled while the password field is empty. Tapping it checks
 * the network, hides the keyboard, reports an action, shows the progress view and sets loggingIn.
 * loggingIn makes the close icon and login button ignore taps, and the dialog is made
 * non-cancelable. The caller must call resetState once the request ends to unlock the dialog, and
 * dismissDialog to close it.
 */
package com.cmcm.user.login.view.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cm.common.common.DimenUtils;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.ToastUtils;
import com.cm.kinfoc.KInfocCommon;
import com.cmcm.live.R;
import com.cmcm.calvatra.login.util.LoginReportUtil;
import com.keniu.security.util.MemoryDialog;

public class VisitorLoginDialog {
    private Context context;
    private LoginCallBack callBack;

    public MemoryDialog dialog;
    private View closeView;
    private EditText passwordEdit;
    public View progressView;
    private TextView loginView;

    /**
     * Set true by the login tap and cleared only by resetState. While it is true, taps on the
     * close icon and the login button are ignored.
     */
    public boolean loggingIn = false;

    public interface LoginCallBack {
        void onLoginRequested(String password);
    }

    public VisitorLoginDialog(Context context, LoginCallBack callBack) {
        this.context = context;
        this.callBack = callBack;

        dialog = new MemoryDialog(this.context, R.style.anchorDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0, 0, 0, 0);
        dialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams params = window.getAttributes();
        // The width is 288dp converted to pixels, and the height wraps the content. Both are
        // applied through onWindowAttributesChanged before the layout is set.
        params.width = DimenUtils.dp2px(288.0f);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(params);
        dialog.setContentView(R.layout.dialog_login_visitor);

        closeView = dialog.findViewById(R.id.img_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon does nothing while a request is in flight, so the progress state
                // cannot be dismissed mid-login.
                if (!loggingIn) {
                    dismissDialog();
                }
            }
        });

        passwordEdit = (EditText) dialog.findViewById(R.id.et_password);
        // The watcher reads loginView, which is assigned further down, so it relies on no text
        // change firing before that assignment.
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public final void afterTextChanged(Editable editable) {
                // An empty field gives the follow-guide background and a disabled button. One or
                // more characters give the other background and enable it, and whitespace counts
                // because isEmpty only checks length.
                loginView.setBackgroundResource(TextUtils.isEmpty(editable) ? R.drawable.bg_follow_guide_new
                        : R.drawable.bg_unfollow_guide_new);
                loginView.setEnabled(!TextUtils.isEmpty(editable));
            }
        });

        progressView = dialog.findViewById(R.id.progress_wait);

        loginView = (TextView) dialog.findViewById(R.id.login_tv);
        // Starts disabled to match the watcher's empty-field state until the user types.
        loginView.setEnabled(false);
        loginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!loggingIn) {
                    // When offline, only a toast is shown and no state changes, so the user can
                    // tap again.
                    if (!KInfocCommon.isNetworkAvailable(ApplicationDelegate.getContext())) {
                        ToastUtils.showResource(ApplicationDelegate.getContext(), R.string.network_unstable, Toast.LENGTH_LONG);
                    } else {
                        hideKeyboard();

                        LoginReportUtil.reportAction(
                                20,
                                6);

                        progressView.setVisibility(View.VISIBLE);
                        // loggingIn together with setCancelable(false) locks the dialog against
                        // back presses and outside taps. Only resetState undoes both.
                        loggingIn = true;
                        dialog.setCancelable(false);
                        // With a null callback the dialog still ends up locked with the progress
                        // view showing until resetState is called.
                        if (callBack != null) {
                            callBack.onLoginRequested(passwordEdit.getText().toString());
                        }
                    }
                }
            }
        });
    }

    /**
     * Does nothing when the dialog is not showing. The keyboard is hidden first, while the focused
     * view is still attached to the window.
     */
    public final void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            hideKeyboard();
            dialog.dismiss();
        }
    }

    public final boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Assumes the constructor has run, because dialog and progressView are used without null
     * checks.
     */
    public final void resetState() {
        loggingIn = false;
        dialog.setCancelable(true);
        progressView.setVisibility(View.GONE);
    }

    /**
     * Hides the soft keyboard for whichever view in the dialog has focus. It returns quietly when
     * there is no focused view or no input method service.
     */
    private void hideKeyboard() {
        View view = dialog.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm == null) {
                return;
            }
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
