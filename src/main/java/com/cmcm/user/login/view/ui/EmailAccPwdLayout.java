/*
 * Builds a vertical pair of single-line fields, email over password, and reports to an optional
 * listener after every edit of either one. One TextWatcher shared by both fields calls
 * onInputChanged, which sends the validity flag first and then the tip code. Validity and tip both
 * read the trimmed email and the raw password. The password counts only while its field is
 * VISIBLE, so hiding it with setPasswordLayoutVisibility turns the layout into an email-only form.
 * The static password bounds and isPasswordValid are also used by PhoneAccPwdLayout.
 */
package com.cmcm.user.login.view.ui;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cmcm.live.R;

/**
 * The email and password fields of the email login and register forms. After each edit the
 * listener hears whether the form can be sent and which tip (a string resource, 0 for none) to
 * show.
 */
public class EmailAccPwdLayout extends LinearLayout {
    /**
     * Both bounds are inclusive: 6 and 16 characters pass, while 5 and 17 fail.
     */
    static final int PASSWORD_MIN = 6;
    static final int PASSWORD_MAX = 16;

    /**
     * Both callbacks come from onInputChanged after every edit, in order: valid first, then error.
     */
    public interface OnEmailListener {
        void onEmailValidChanged(boolean valid);

        /**
         * errorCode is a string resource id, or 0 when no tip should show.
         */
        void onEmailErrorChanged(int errorCode);
    }

    /**
     * Public and final, while the password field stays private and is read only through
     * getPassword.
     */
    public final EditText emailInput;
    private final EditText passwordInput;
    private OnEmailListener listener;

    public EmailAccPwdLayout(Context context) {
        this(context, null);
    }

    public EmailAccPwdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        emailInput = new EditText(context);
        emailInput.setSingleLine(true);
        emailInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        addView(emailInput, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        passwordInput = new EditText(context);
        passwordInput.setSingleLine(true);
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        addView(passwordInput, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // One watcher serves both fields, so an edit in either re-checks the whole form. Only
        // afterTextChanged acts, when the Editable already holds the new text.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onInputChanged();
            }
        };
        emailInput.addTextChangedListener(watcher);
        passwordInput.addTextChangedListener(watcher);
    }

    public void setOnEmailListener(OnEmailListener listener) {
        this.listener = listener;
    }

    /**
     * With no listener set, nothing is computed. setText in setAccount also passes through here,
     * because it fires the watcher.
     */
    final void onInputChanged() {
        if (listener == null) {
            return;
        }
        listener.onEmailValidChanged(isInputValid());
        listener.onEmailErrorChanged(getErrorTip());
    }

    /** The tip for what was typed so far: nothing for empty fields, else the first thing wrong. */
    final int getErrorTip() {
        // The email is checked first, so when both fields are wrong the email tip wins: "ann@"
        // with password "abc" gives email_format_error. An empty email gives no tip even though it
        // is not valid.
        if (!TextUtils.isEmpty(getAccount()) && !isEmailValid()) {
            return R.string.email_format_error;
        }
        String password = getPassword();
        // The password is checked only while its field is shown. "abc" (3 characters) gives
        // pwd_limit, and an empty password gives nothing.
        if (isPasswordShown() && !TextUtils.isEmpty(password) && !isPasswordValid(password)) {
            return R.string.pwd_limit;
        }
        return 0;
    }

    static boolean isPasswordValid(String password) {
        return password.length() >= PASSWORD_MIN && password.length() <= PASSWORD_MAX;
    }

    private boolean isPasswordShown() {
        return passwordInput.getVisibility() == VISIBLE;
    }

    public boolean isEmailValid() {
        String account = getAccount();
        return !TextUtils.isEmpty(account) && Patterns.EMAIL_ADDRESS.matcher(account).matches();
    }

    /** The email is valid, and so is the password where there is one. */
    public boolean isInputValid() {
        // With the password hidden, only the email matters. With it shown, an empty password fails
        // because its length 0 is under 6.
        return isEmailValid() && (!isPasswordShown() || isPasswordValid(getPassword()));
    }

    public String getAccount() {
        // Trimmed, so leading and trailing spaces never reach validation or callers.
        return emailInput.getText().toString().trim();
    }

    public void setAccount(String account) {
        // null becomes empty text. setText fires the watcher, so the listener hears of the new
        // value.
        emailInput.setText(account == null ? "" : account);
        // Puts the caret after the last character.
        emailInput.setSelection(emailInput.getText().length());
    }

    public String getPassword() {
        // Not trimmed, so spaces count towards the 6 to 16 length.
        return passwordInput.getText().toString();
    }

    public void setAccountHint(String hint) {
        emailInput.setHint(hint);
    }

    /** With the filter on, spaces can't be typed into the email. */
    public void setFilter(boolean filter) {
        // Replaces the field's whole filter array; turning the filter off installs an empty array,
        // so any other filter on the field is dropped as well.
        emailInput.setFilters(filter ? new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Keeps only the non-whitespace characters of the inserted span source[start,
                // end).
                StringBuilder kept = new StringBuilder();
                for (int i = start; i < end; i++) {
                    if (!Character.isWhitespace(source.charAt(i))) {
                        kept.append(source.charAt(i));
                    }
                }
                // Returning null accepts the input unchanged; otherwise the stripped text replaces
                // it, so pasting "a b" inserts "ab".
                return kept.length() == end - start ? null : kept;
            }
        }} : new InputFilter[0]);
    }

    /** Whether the email can be edited. */
    public void setEmailLayoutClickable(boolean clickable) {
        // Disables the whole field, so it cannot be focused or edited, while its text is still
        // read by validation.
        emailInput.setEnabled(clickable);
    }

    public void setPasswordLayoutVisibility(int visibility) {
        // Any value but VISIBLE (INVISIBLE or GONE) takes the password out of isInputValid and
        // getErrorTip.
        passwordInput.setVisibility(visibility);
    }

    /** Shows the password as typed, or hidden behind dots. */
    public void setPasswordVisibility(boolean visible) {
        // Changes only how the text is drawn; getPassword and the checks see the same text either
        // way.
        passwordInput.setTransformationMethod(visible ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
    }
}
