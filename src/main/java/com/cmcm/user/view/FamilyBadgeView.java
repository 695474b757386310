/*
 * Family badge made of a bordered round icon beside a name, inflated into this LinearLayout by a
 * shared initView that every constructor calls. Callers pass a name and an icon URL through
 * showBadge or setFamily, and the name alone decides whether the whole view is shown.
 */
package com.cmcm.user.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cmcm.live.R;

public class FamilyBadgeView extends LinearLayout {
    private RoundImageView badgeImage;
    private TextView badgeText;

    private Context context;

    public FamilyBadgeView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public FamilyBadgeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public FamilyBadgeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_view_family_badge, this);
        badgeImage = findViewById(R.id.img_family);
        // The border is applied once here, so every badge keeps it through any later showBadge
        // calls.
        badgeImage.setBorder(1, Color.parseColor("#FFD59E"));
        badgeText = findViewById(R.id.txt_family);
    }

    public final void showBadge(String badgeName, String badgeUrl) {
        // A null or empty name hides the whole view and leaves the old text and image in place.
        // The URL is not checked, so a non-empty name with a null URL still shows the badge.
        if(TextUtils.isEmpty(badgeName)) {
            setVisibility(GONE);
        } else {
            badgeText.setText(badgeName);
            badgeImage.displayImage(badgeUrl, R.drawable.default_icon);
            setVisibility(VISIBLE);
        }
    }

    /** The user's family: its name and badge icon, as the user card sets them. */
    public final void setFamily(String familyName, String iconUrl) {
        showBadge(familyName, iconUrl);
    }

    public void setTextSize(float textSize) {
        badgeText.setTextSize(textSize);
    }
}
