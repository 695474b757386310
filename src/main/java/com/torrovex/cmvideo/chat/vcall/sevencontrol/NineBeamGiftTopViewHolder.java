/*
 * Binds one gift-ranking row on its own: it loads the user's avatar, numbers the seat, and dims
 * the row unless its uid matches selectedUserId. That selection belongs to this holder alone, so a
 * tap records the uid only in this row's state and changes no other row.
 */
package com.torrovex.cmvideo.chat.vcall.sevencontrol;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cm.common.adapter.BaseRecyclerViewHolder;
import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.livesdk.R;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.view.LowMemImageView;
import com.torrovex.cmvideo.chat.vcall.host.VCallUser;

/**
 * Standalone holder for the gift-ranking row (item_nine_beam_gift_top); it finds its views in the
 * row it is made with.
 */
public class NineBeamGiftTopViewHolder extends BaseRecyclerViewHolder<SevenVcallData> {
    private View rootView;
    private RoundImageView avatarImage;
    private TextView rankText;
    private LowMemImageView hostIcon;
    /**
     * Starts null, so before the first tap the row is dimmed unless its uid is also null.
     */
    private String selectedUserId;
    private onSenderClickListener senderClickListener;

    public interface onSenderClickListener {
    }

    protected NineBeamGiftTopViewHolder(View rootView, Context context) {
        super(rootView, context);
        this.rootView = rootView;
        this.avatarImage = (RoundImageView) rootView.findViewById(R.id.iv_gift_head);
        this.rankText = (TextView) rootView.findViewById(R.id.tv_index);
        this.hostIcon = (LowMemImageView) rootView.findViewById(R.id.iv_host_icon);
    }

    @Override
    public final void bind(int position) {
        SevenVcallData data = getData();
        final VCallUser user = data.vCallUser;
        // Nothing is bound when the seat has no user.
        if (user != null) {

            // The avatar reloads on every bind, because there is no tag check here.
            this.avatarImage.displayImage(user.face, R.drawable.default_icon);
            int index = getData().seatIndex;
            // Here seat 1, not seat 0, gets the host icon, and every other seat shows a number.
            if (index == 1) {
                this.rankText.setVisibility(View.GONE);
                this.hostIcon.setVisibility(View.VISIBLE);
            } else {
                this.rankText.setVisibility(View.VISIBLE);
                this.hostIcon.setVisibility(View.GONE);
            }

            // Seat 0 displays as 1 and others as their index, so seats 0 and 1 both read "1", and
            // seat 1's text is hidden behind the host icon.
            int rankNub = index;
            if (index == 0) {
                rankNub = index + 1;
            }

            this.rankText.setText(String.valueOf(rankNub));
            // A matching uid gets the theme-colour border at full opacity; otherwise the border is
            // white and the row is dimmed to 30%.
            if (TextUtils.equals(user.uid, selectedUserId)) {
                this.avatarImage.setBorder(1, ApplicationDelegate.getContext().getResources().getColor(R.color.color_theme_ff));
                rootView.setAlpha(1.0f);
            } else {
                this.avatarImage.setBorder(1, Color.parseColor("#FFffffff"));
                rootView.setAlpha(0.3f);
            }

            // Captures this bind's user, so a recycled row records the current uid when tapped.
            this.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    selectedUserId = user.uid;
                    if (NineBeamGiftTopViewHolder.this.senderClickListener != null) {
                        onSenderClickListener listener = NineBeamGiftTopViewHolder.this.senderClickListener;
                    }

                }
            });
        }
    }

    @Override
    public final void unbind() {
    }


}
