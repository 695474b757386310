/*
 * Feeds a RecyclerView of gift-ranking avatars. setUserList stores a UserListBean and hands its
 * userList to the base adapter. Each GiftTopViewHolder reads that stored bean's giftTopType to
 * decide how the seat number and host icon appear. The adapter also holds selectedUserId, which
 * every holder shares: a tap on a row writes it and calls senderClickListener, and bind compares
 * each row's uid with it to draw the highlighted border and full opacity. setUserList must run
 * before rows bind, because bind does nothing while userListBean is null.
 */
package com.torrovex.cmvideo.chat.vcall.sevencontrol;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.adapter.BaseRecyclerAdapter;
import com.cm.common.adapter.BaseRecyclerViewHolder;
import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.livesdk.R;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.vcall.dimensutils.Beam9DimensUtils;
import com.cmcm.view.LowMemImageView;
import com.torrovex.cmvideo.chat.vcall.BaseVcallControl;
import com.torrovex.cmvideo.chat.vcall.host.VCallUser;

public class NineBeamGiftTopAdapter extends BaseRecyclerAdapter {
    /**
     * May be null; a tap still updates selectedUserId without it.
     */
    public onSenderClickListener senderClickListener;
    /**
     * Compared with TextUtils.equals, so a null value highlights only a row whose uid is also
     * null.
     */
    public String selectedUserId;

    /**
     * Last non-empty bean given to setUserList; its giftTopType steers every bind.
     */
    private BaseVcallControl.GiftVcallHostCallback.UserListBean userListBean = null;

    public interface onSenderClickListener {
        void onSenderClick(VCallUser mUserInfo);
    }

    public NineBeamGiftTopAdapter(Context context) {
        super(context);
    }

    @Override
    public final BaseRecyclerViewHolder createHolder(ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_nine_beam_gift_top, parent, false);
        return new GiftTopViewHolder(itemView, context);
    }

    /**
     * Binds one ranking row from SevenVcallData, reading the outer adapter's userListBean and
     * selectedUserId, so all rows of one adapter share a single selection.
     */
    final class GiftTopViewHolder extends BaseRecyclerViewHolder<SevenVcallData> {
        private View rootView;
        private RoundImageView avatarImage;
        private TextView rankText;
        private LowMemImageView hostIcon;
        private View tipLayout;

        public GiftTopViewHolder(View rootView, Context context) {
            super(rootView, context);
            this.rootView = rootView;
            this.avatarImage = (RoundImageView) rootView.findViewById(R.id.iv_gift_head);
            this.rankText = (TextView) rootView.findViewById(R.id.tv_index);
            this.hostIcon = (LowMemImageView) rootView.findViewById(R.id.iv_host_icon);
            this.tipLayout = rootView.findViewById(R.id.fl_tip);
        }

        @Override
        public final void bind(int position) {
            // A seat with no vCallUser is skipped entirely, so the row keeps whatever it showed
            // from its previous bind.
            SevenVcallData data = getData();
            final VCallUser user = data.vCallUser;
            if (user != null && NineBeamGiftTopAdapter.this.userListBean != null) {
                // Audience list: a seat below defaultBeamCount shows index plus one, for example
                // seatIndex 2 reads "3", while a seat above it shows its index as is.
                if (NineBeamGiftTopAdapter.this.userListBean.giftTopType == BaseVcallControl.GiftVcallHostCallback.UserListBean.UserGiftTopType.GIFTTOP_NINEBEAM_AUDIENCE) {
                    int index = getData().seatIndex;
                    if (index < Beam9DimensUtils.defaultBeamCount) {
                        this.rankText.setText("" + (index + 1));
                    }

                    if (index > Beam9DimensUtils.defaultBeamCount) {
                        this.rankText.setText(String.valueOf(index));
                    }

                    // position is the adapter row, not seatIndex, so the host icon goes on
                    // whichever entry comes first in userList.
                    if (position == 0) {
                        this.rankText.setVisibility(View.GONE);
                        this.hostIcon.setVisibility(View.VISIBLE);
                    } else {
                        this.rankText.setVisibility(View.VISIBLE);
                        this.hostIcon.setVisibility(View.GONE);
                    }
                } else if (NineBeamGiftTopAdapter.this.userListBean.giftTopType == BaseVcallControl.GiftVcallHostCallback.UserListBean.UserGiftTopType.GIFTTOP_NINEBEAM_HOST) {
                    int index = getData().seatIndex;
                    if (index < Beam9DimensUtils.defaultBeamCount) {
                        this.rankText.setText("" + (index + 1));
                    }

                    if (index > Beam9DimensUtils.defaultBeamCount) {
                        this.rankText.setText(String.valueOf(index));
                    }

                    this.rankText.setVisibility(View.VISIBLE);
                    this.hostIcon.setVisibility(View.GONE);
                } else {
                    // Any other list type: seatIndex 0 gets the host icon, -1 hides the tip
                    // layout, and any other index shows its number.
                    int index = getData().seatIndex;
                    if (index == 0) {
                        this.rankText.setVisibility(View.GONE);
                        this.hostIcon.setVisibility(View.VISIBLE);
                    } else if (index == -1) {
                        this.tipLayout.setVisibility(View.GONE);
                    } else {
                        this.rankText.setVisibility(View.VISIBLE);
                        this.hostIcon.setVisibility(View.GONE);
                    }

                    // Seat 0 is shown as 1 and every other seat as its own index, so seats 0 and 1
                    // both read "1".
                    int rankNumber;
                    if (index == 0) {
                        rankNumber = index + 1;
                    } else {
                        rankNumber = index;
                    }

                    this.rankText.setText(String.valueOf(rankNumber));
                }

                // The selected sender gets the theme-colour border at full opacity; every other
                // row gets a white border and is dimmed to 30%.
                if (TextUtils.equals(user.uid, NineBeamGiftTopAdapter.this.selectedUserId)) {
                    this.avatarImage.setBorder(1, ApplicationDelegate.getContext().getResources().getColor(R.color.color_theme_ff));
                    this.rootView.setAlpha(1.0F);
                } else {
                    this.avatarImage.setBorder(1, Color.parseColor("#FFffffff"));
                    this.rootView.setAlpha(0.3F);
                }

                // The face URL is kept as the view's tag so a rebind with the same URL skips
                // reloading. When it changes, the old bitmap is cleared first so a recycled row
                // does not show the previous user while the new image loads. user.face must be
                // non-null here.
                if (!user.face.equals(this.avatarImage.getTag())) {
                    this.avatarImage.setImageBitmap(null);
                    this.avatarImage.displayImage(user.face, R.drawable.default_icon);
                    this.avatarImage.setTag(user.face);
                }

                // A new listener per bind captures this row's user, so a recycled row reports the
                // right sender. Nothing here refreshes the other rows, so their highlight changes
                // only when they next bind.
                this.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        NineBeamGiftTopAdapter.this.selectedUserId = user.uid;
                        if (NineBeamGiftTopAdapter.this.senderClickListener != null) {
                            NineBeamGiftTopAdapter.this.senderClickListener.onSenderClick(user);
                        }

                    }
                });
            }
        }

        @Override
        public final void unbind() {
        }
    }

    public final void setUserList(BaseVcallControl.GiftVcallHostCallback.UserListBean bean) {
        // A null bean, a null list or an empty list is ignored, which leaves the previous bean and
        // rows in place.
        if (bean != null && bean.userList != null && bean.userList.size() > 0) {
            this.userListBean = bean;
            super.setData(bean.userList);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Goes through createHolder, so every view type gets the same row layout.
        return this.createHolder(parent);
    }
}
