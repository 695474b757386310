/*
 * Custom vertical LinearLayout that inflates the contact form with email, phone and address
 * fields. It exposes their trimmed text and the EditText views themselves. A watcher on the
 * address field shows a length-limit toast whenever the text is 200 characters or longer.
 */
package com.cmcm.user.anchor.level;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.ToastUtils;
import com.cmcm.livesdk.R;

/**
 * 联系方式view
 */

public class ApplyContactView extends LinearLayout {
    private Context context;
    private EditText emailEdit;
    private EditText phoneEdit;
    private EditText addressEdit;
    private View rootView;

    public ApplyContactView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public ApplyContactView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        // Inflating with this as the parent attaches the layout and returns this view, so rootView
        // refers to the layout itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_apply_contact, this);
        emailEdit = rootView.findViewById(R.id.email_apply_contact);
        phoneEdit = rootView.findViewById(R.id.phone_apply_contact);
        addressEdit = rootView.findViewById(R.id.address_apply_contact);

        addressEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit while the address is 200 or more characters, so each
                // change at the limit repeats the toast. The text itself is not cut here.
                if (addressEdit.getText().toString().length() >= 200) {
                    ToastUtils.show(ApplicationDelegate.getContext(),
                            ApplicationDelegate.getContext().getString(R.string.bulletin_input_max_len,
                            200), 0);
                }
            }
        });
    }

    /**
     * Trimmed, so input made only of spaces returns an empty string.
     */
    public String getEmail() {
        return emailEdit.getText().toString().trim();
    }

    public String getPhone() {
        return phoneEdit.getText().toString().trim();
    }

    public String getAddress() {
        return addressEdit.getText().toString().trim();
    }

    public EditText getEmailEdit(){
        return emailEdit;
    }

    public EditText getPhoneEdit(){
        return phoneEdit;
    }

    public EditText getAddressEdit(){
        return addressEdit;
    }
}
