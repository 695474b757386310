/*
 * Renders a two-option switch card, with a live option and a profile option that each have an
 * arrow icon, and reports which option the user taps. On each bind the selected option comes from
 * channelType: channels matching 9, 11 or 13 select live, and every other channel selects profile.
 * selectLiveGender and selectProfileGender mirror each other; each selects one side with its arrow
 * and clears the other side. The click listeners call them, then rotate the arrow and notify the
 * listener with code 31 for live or 32 for profile. The listeners read the data field at click
 * time, so they see the card assigned at the end of the bind.
 */
package com.cmcm.homepage.view.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.homepage.R;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.user.login.presenter.util.StringUtil;

public class VideoSelectDimensionCard extends BaseCard {

    /**
     * When true, both options are bound disabled, and Android delivers no clicks to them.
     */
    private boolean disabled;
    OnCardListener listener;

    @Override
    public final void setCardListener(OnCardListener listener) {
        this.listener = listener;
    }

    /**
     * The live arrow is hidden for channel "9" even while live is selected. The profile side is
     * cleared in every case, with its arrow hidden.
     */
    static void selectLiveGender(VideoSelectGenderCardHolder selectDimensionCardHolder, String channelType) {
        selectDimensionCardHolder.liveLayout.setSelected(true);
        selectDimensionCardHolder.liveButton.setSelected(true);

        if (TextUtils.equals(channelType, "9")) {
            selectDimensionCardHolder.liveArrow.setVisibility(View.GONE);
        } else {
            selectDimensionCardHolder.liveArrow.setVisibility(View.VISIBLE);
        }

        selectDimensionCardHolder.profileButton.setSelected(false);
        selectDimensionCardHolder.profileLayout.setSelected(false);
        selectDimensionCardHolder.profileArrow.setVisibility(View.GONE);
    }

    /**
     * Mirrors selectLiveGender. Channel "63" is not one of the live channels, so it selects
     * profile on bind, and its profile arrow stays hidden.
     */
    static void selectProfileGender(VideoSelectGenderCardHolder selectDimensionCardHolder, String channelType) {
        selectDimensionCardHolder.profileLayout.setSelected(true);
        selectDimensionCardHolder.profileButton.setSelected(true);

        if (TextUtils.equals(channelType, "63")) {
            selectDimensionCardHolder.profileArrow.setVisibility(View.GONE);
        } else {
            selectDimensionCardHolder.profileArrow.setVisibility(View.VISIBLE);
        }

        selectDimensionCardHolder.liveLayout.setSelected(false);
        selectDimensionCardHolder.liveButton.setSelected(false);
        selectDimensionCardHolder.liveArrow.setVisibility(View.GONE);
    }

    public static class VideoSelectGenderCardHolder extends RecyclerView.ViewHolder {
        private final View liveLayout;
        private final View profileLayout;
        private final TextView liveButton;
        private final TextView profileButton;

        final ImageView profileArrow;
        final ImageView liveArrow;

        public VideoSelectGenderCardHolder(View itemView) {
            super(itemView);
            liveLayout = itemView.findViewById(R.id.layout_live);
            profileLayout = itemView.findViewById(R.id.layout_profile);
            liveButton = itemView.findViewById(R.id.btn_live);
            profileButton = itemView.findViewById(R.id.btn_people);
            profileArrow = itemView.findViewById(R.id.icon_arrow_profile);
            liveArrow = itemView.findViewById(R.id.icon_arrow_live);
            itemView.setTag(this);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, Context context, String channelType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_video_profile_select_card, parent, false);
        view.setTag(R.id.card_id, this);
        VideoSelectGenderCardHolder viewHolder = new VideoSelectGenderCardHolder(view);
        return viewHolder;
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position, final Context context, final String channelType) {
        if (viewHolder == null || viewHolder.itemView == null || context == null) {
            return;
        }

        int dataSize = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, channelType).size();
        if (position < 0 || position > dataSize - 1) {
            return;
        }

        CardDataBO cardDataBO = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, channelType).get(position);

        View convertView = viewHolder.itemView;

        // The holder is read back from the plain tag its constructor set.
        final VideoSelectGenderCardHolder tag = (VideoSelectGenderCardHolder) convertView.getTag();

        // For example, "11" selects live with the live arrow shown, "9" selects live with the
        // arrow hidden, "63" selects profile with the arrow hidden, and any other value selects
        // profile with the arrow shown.
        if (StringUtil.equalsInt(channelType, 9)
                || StringUtil.equalsInt(channelType, 11)
                || StringUtil.equalsInt(channelType, 13)) {
            selectLiveGender(tag, channelType);
        } else {
            selectProfileGender(tag, channelType);
        }
        if (disabled) {
            tag.liveLayout.setEnabled(false);
            tag.profileLayout.setEnabled(false);
        } else {
            tag.liveLayout.setEnabled(true);
            tag.profileLayout.setEnabled(true);
        }

        tag.liveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectLiveGender(tag, channelType);
                final View liveArrow = tag.liveArrow;
                // The rotation runs only when the arrow is attached and visible, so tapping live
                // on channel "9", where the arrow is hidden, skips it.
                if (liveArrow != null && liveArrow.isAttachedToWindow() && liveArrow.getVisibility() == View.VISIBLE) {
                    // Clearing first drops the rotation kept by an earlier tap. Each tap then
                    // turns the arrow from 0 to 180 degrees about its center over 300 ms, and
                    // fillAfter leaves it turned.
                    liveArrow.clearAnimation();
                    RotateAnimation ra = new RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    ra.setInterpolator(new LinearInterpolator());
                    ra.setDuration(300);
                    ra.setFillAfter(true);
                    liveArrow.startAnimation(ra);
                }
                // Both listener and data are read at click time, not at bind time.
                if (listener != null) {
                    listener.onCardEvent((byte)31, data, data.type);
                }
            }
        });

        tag.profileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectProfileGender(tag, channelType);
                final View profileArrow = tag.profileArrow;
                // Same animation as the live side, but gated on the profile arrow, which is hidden
                // for channel "63".
                if (profileArrow != null && profileArrow.isAttachedToWindow() && profileArrow.getVisibility() == View.VISIBLE) {
                    profileArrow.clearAnimation();
                    RotateAnimation ra = new RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    ra.setInterpolator(new LinearInterpolator());
                    ra.setDuration(300);
                    ra.setFillAfter(true);
                    profileArrow.startAnimation(ra);
                }
                if (listener != null) {
                    listener.onCardEvent((byte)32, data, data.type);
                }
            }
        });
        // Assigned after both click listeners are installed, which is fine because they read data
        // only when clicked.
        data = cardDataBO;
    }

    @Override
    public final View createView(int position, View convertView, final String channelType, final Context context) {
        return null;
    }
}
