/*
 * Inflates the login item layout into itself and shows one LoginConfig entry by setting its icon,
 * label, optional text color and background.
 */
package com.cmcm.user.login.view.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cmcm.live.R;
import com.cmcm.user.login.model.LoginConfig;

public class LoginItemView  extends FrameLayout {

    private ImageView iconView;
    private TextView textView;
    private Context context;

    public LoginItemView(@NonNull Context context) {
        super(context);
        this.context = context;
        // Passing this as the root attaches the inflated layout as a child, so the lookups below
        // search the new children.
        LayoutInflater.from(context).inflate(R.layout.item_login, this);
        iconView = (ImageView) findViewById(R.id.icon_login);
        textView = (TextView) findViewById(R.id.text_login);
    }

    public void setData(LoginConfig loginConfig) {
        if(loginConfig == null){
            return;
        }

        if(iconView != null){
            iconView.setImageResource(loginConfig.bigIcon);
        }

        if(textView != null){
            textView.setText(loginConfig.name);
            // Only a non-empty colour string is applied; Color.parseColor throws
            // IllegalArgumentException for a string it cannot parse.
            if(!TextUtils.isEmpty(loginConfig.textColor )){
                textView.setTextColor(Color.parseColor(loginConfig.textColor));
            }
        }

        // The background is set whenever the config is non-null, even when the views were not
        // found.
        setBackgroundResource(loginConfig.background);
    }
}
