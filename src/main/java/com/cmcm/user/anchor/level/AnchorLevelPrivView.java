/*
 * A compound row view that inflates view_anchor_level_priv_item into itself and shows one
 * AnchorPrivInfo, with its url loaded into the icon and its desc as the text. setupView must be
 * called after construction, and passing null throws.
 */
package com.cmcm.user.anchor.level;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.livesdk.R;
import com.cmcm.view.LowMemImageView;

public class AnchorLevelPrivView extends LinearLayout {

    private LowMemImageView icon;
    private TextView text;

    public AnchorLevelPrivView(Context context) {
        this(context, null);
    }

    public AnchorLevelPrivView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnchorLevelPrivView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as root attaches the layout's views directly under this
        // LinearLayout, so the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_anchor_level_priv_item, this);

        icon = (LowMemImageView) findViewById(R.id.prerogative_icon);
        text = (TextView) findViewById(R.id.prerogative_tv);

    }

    public void setupView(AnchorLevelUpData.AnchorPrivInfo priv) {
        icon.displayImage(priv.url, 0);

        text.setText(priv.desc);
    }
}
