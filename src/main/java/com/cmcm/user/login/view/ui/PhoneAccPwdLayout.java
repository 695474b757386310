/*
 * Builds a row of country label, phone field and "OK" status mark, above a password field. One
 * watcher on both edits calls onInputChanged, which updates the status mark and then, when a
 * listener is set, sends the tip and the next-enabled flag. The phone and password rules apply
 * only to parts whose view is VISIBLE, so hiding the phone row or the password field leaves a
 * single-field form. The password rule comes from EmailAccPwdLayout.isPasswordValid. The country
 * name and code are plain strings, never null, and are shown together after each setter.
 */
package com.cmcm.user.login.view.ui;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.live.R;

/**
 * The country, phone number and password fields of the phone forms. A tap on the country asks the
 * listener to pick one; after each edit the listener hears which tip (a string resource, 0 for
 * none) to show and whether the form can go on.
 */
public class PhoneAccPwdLayout extends LinearLayout {
    /**
     * Inclusive bounds on the trimmed number.
     */
    static final int PHONE_MIN = 5;
    static final int PHONE_MAX = 15;

    /**
     * Every method has an empty default, so a listener implements only the ones it needs.
     */
    public interface OnPhoneListener {
        default void onCountryClick() {
        }

        default void onTipChanged(int resId) {
        }

        default void onNextEnabled(boolean enabled) {
        }
    }

    private final LinearLayout phoneRow;
    private final TextView countryView;
    private final EditText phoneInput;
    private final TextView statusView;
    private final EditText passwordInput;
    /**
     * Kept non-null, because the setters turn null into "".
     */
    private String countryName = "";
    private String countryCode = "";
    /**
     * When false, the status mark stays hidden even for a valid number.
     */
    private boolean needShowPhoneStatusIcon = true;
    private OnPhoneListener listener;

    public PhoneAccPwdLayout(Context context) {
        this(context, null);
    }

    public PhoneAccPwdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        phoneRow = new LinearLayout(context);
        phoneRow.setOrientation(HORIZONTAL);
        countryView = new TextView(context);
        countryView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are dropped with no listener set. The chosen country comes back through
                // setCountryName and setCountryCode.
                if (listener != null) {
                    listener.onCountryClick();
                }
            }
        });
        phoneRow.addView(countryView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        phoneInput = new EditText(context);
        phoneInput.setSingleLine(true);
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        // Width 0 with weight 1 gives the phone field the row width left between the country and
        // the status mark.
        phoneRow.addView(phoneInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        statusView = new TextView(context);
        statusView.setText("OK");
        // Starts hidden and is shown by onInputChanged once the number is valid.
        statusView.setVisibility(GONE);
        phoneRow.addView(statusView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(phoneRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        passwordInput = new EditText(context);
        passwordInput.setSingleLine(true);
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        addView(passwordInput, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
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
        phoneInput.addTextChangedListener(watcher);
        passwordInput.addTextChangedListener(watcher);
        // Fills the label before any country is set; with both strings empty it reads " +".
        updateCountryView();
    }

    public void setOnPhoneListener(OnPhoneListener listener) {
        this.listener = listener;
    }

    final void onInputChanged() {
        // Runs before the listener check, so the mark follows the input even with no listener set.
        statusView.setVisibility(needShowPhoneStatusIcon && isPhoneValid() ? VISIBLE : GONE);
        if (listener == null) {
            return;
        }
        // The tip is sent first, then the next-enabled flag.
        listener.onTipChanged(getErrorTip());
        listener.onNextEnabled(isInputValid());
    }

    final int getErrorTip() {
        // The phone is checked before the password, and only while its row is shown. An empty
        // number gives no tip, while "12a" gives phone_format_error.
        if (isPhoneShown() && !TextUtils.isEmpty(getAccount()) && !isPhoneValid()) {
            return R.string.phone_format_error;
        }
        String password = getPassword();
        // The same password rule and order as EmailAccPwdLayout: a non-empty password outside 6 to
        // 16 gives pwd_limit.
        if (isPasswordShown() && !TextUtils.isEmpty(password) && !EmailAccPwdLayout.isPasswordValid(password)) {
            return R.string.pwd_limit;
        }
        return 0;
    }

    private boolean isPhoneShown() {
        return phoneRow.getVisibility() == VISIBLE;
    }

    private boolean isPasswordShown() {
        return passwordInput.getVisibility() == VISIBLE;
    }

    /** Digits only, 5 to 15 of them. */
    final boolean isPhoneValid() {
        String phone = getAccount();
        // The length is checked before isDigitsOnly. "12345" passes, "1234" fails on length, and
        // "+4412345" fails on the "+".
        return phone.length() >= PHONE_MIN && phone.length() <= PHONE_MAX && TextUtils.isDigitsOnly(phone);
    }

    /** Each shown field is filled in validly. */
    public boolean isInputValid() {
        // With both parts hidden, this is true.
        return (!isPhoneShown() || isPhoneValid())
                && (!isPasswordShown() || EmailAccPwdLayout.isPasswordValid(getPassword()));
    }

    public String getAccount() {
        return phoneInput.getText().toString().trim();
    }

    public void setAccount(String account) {
        // null becomes empty text. setText fires the watcher, so the status mark and the listener
        // update.
        phoneInput.setText(account == null ? "" : account);
        phoneInput.setSelection(phoneInput.getText().length());
    }

    public String getPassword() {
        // Not trimmed, so spaces count towards the password length.
        return passwordInput.getText().toString();
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String name) {
        countryName = name == null ? "" : name;
        updateCountryView();
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String code) {
        countryCode = code == null ? "" : code;
        updateCountryView();
    }

    private void updateCountryView() {
        // Name "France" with code "33" shows "France +33".
        countryView.setText(countryName + " +" + countryCode);
    }

    public void setNeedShowPhoneStatusIcon(boolean show) {
        needShowPhoneStatusIcon = show;
        // Applies at once instead of waiting for the next edit.
        statusView.setVisibility(show && isPhoneValid() ? VISIBLE : GONE);
    }

    /** Whether a tap on the country asks for another one. */
    public void setPhoneLayoutClickable(boolean clickable) {
        // Sets clickable and enabled together, so false stops taps from reaching onCountryClick.
        countryView.setClickable(clickable);
        countryView.setEnabled(clickable);
    }

    public void setPhoneLayoutVisibility(int visibility) {
        // Any value but VISIBLE takes the phone out of isInputValid and getErrorTip.
        phoneRow.setVisibility(visibility);
    }

    public void setPasswordLayoutVisibility(int visibility) {
        passwordInput.setVisibility(visibility);
    }

    /** Shows the password as typed, or hidden behind dots. */
    public void setPasswordVisibility(boolean visible) {
        // Changes only how the text is drawn; getPassword and the checks are unaffected.
        passwordInput.setTransformationMethod(visible ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
    }
}
