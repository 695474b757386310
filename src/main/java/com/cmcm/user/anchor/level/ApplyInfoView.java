/*
 * Custom vertical LinearLayout for the basic-info form that shows the logged-in account ID in a
 * text view and collects a name. A watcher on the name field shows a length-limit toast once the
 * name reaches 30 characters. getName returns the trimmed text, and getNameEdit exposes the field
 * itself.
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
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.ToastUtils;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountManager;

/**
 * 基本信息view
 */

public class ApplyInfoView extends LinearLayout {
    private Context context;
    private EditText nameEdit;
    private TextView idView;
    private View rootView;

    public ApplyInfoView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public ApplyInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        // Inflating with this as the parent attaches the layout and returns this view.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_apply_info, this);
        idView = (TextView) rootView.findViewById(R.id.id_apply_info);

        // When no one is logged in, the ID view keeps whatever text the layout gives it.
        if (AccountManager.getInstance().isLoggedIn()) {
            idView.setText(AccountManager.getInstance().getAccountId());
        }

        nameEdit = (EditText) rootView.findViewById(R.id.name_apply_info);
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checked after every edit, so each change while the name is 30 or more characters
                // repeats the toast. Nothing truncates the text here.
                if (nameEdit.getText().toString().length() >= 30) {
                    ToastUtils.show(ApplicationDelegate.getContext(),
                            ApplicationDelegate.getContext().getString(R.string.bulletin_input_max_len,
                            30), 0);
                }
            }
        });
    }

    public String getName() {
        return nameEdit.getText().toString().trim();
    }

    public EditText getNameEdit() {
        return nameEdit;
    }
}
