/*
 * Renders a section title row. The type in a WorldTitleItemBean decides the title string and
 * whether the "more" text and icon show. Unlike the other cards it extends BaseCard and has no
 * card listener. onCreateViewHolder2 inflates the shared social title layout into a TitleHolder,
 * and bindViewHolder fills it after checking the position and the type of the data's extra. Clicks
 * on the more text are throttled through lastRefreshTime, which lives on the card and so is shared
 * by every title row this card binds.
 */
package com.cmcm.homepage.view.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.homepage.R;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.user.World.bean.WorldTitleItemBean;

public class WorldTitleCard extends BaseCard {
    /**
     * Time in milliseconds of the last accepted click on a more view; it starts at 0, so the first
     * click passes.
     */
    long lastRefreshTime;

    @Override
    public final View createView(int position, View convertView, String displayType, Context m) {
        return null;
    }

    /**
     * Static because it needs nothing from the card; its fields are final because they are set
     * once from the inflated view.
     */
    static final class TitleHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;//标题
        private final TextView moreView;//更多
        private final ImageView moreIcon;//更多

        public TitleHolder(View v) {
            super(v);
            titleView =  (TextView)v.findViewById(R.id.social_title_tv);
            moreView =  (TextView)v.findViewById(R.id.social_more_tv);
            moreIcon = (ImageView)v.findViewById(R.id.social_more_icon);
            v.setTag(this);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, Context m, String displayType) {
        View v = LayoutInflater.from(m).inflate(
                R.layout.item_social_title, parent, false);
        // The card goes under the R.id.card_id key so the plain tag stays free for the holder,
        // which bindViewHolder reads back.
        v.setTag(R.id.card_id, this);
        return new TitleHolder(v);
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position, final Context m, String displayType) {
        if (viewHolder == null || viewHolder.itemView == null || m == null) {
            return;
        }
        // Pre-decrementing len makes the check position >= size; with 4 cards, positions 0 to 3
        // pass, and an empty list rejects every position.
        int len = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, displayType).size();
        if (position < 0 || position > --len) {
            return;
        }

        final CardDataBO data = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, displayType).get(position);
        final View v = viewHolder.itemView;
        this.data = data;

        Object holder = v.getTag();

        // Binding happens only when the tag is a TitleHolder and the extra is a
        // WorldTitleItemBean; otherwise the row keeps whatever it showed before.
        if(holder != null &&  (holder instanceof TitleHolder ) && data.extra != null && data.extra instanceof WorldTitleItemBean){
            TitleHolder itemHolder = (TitleHolder)holder;
            final WorldTitleItemBean titleItemBean = (WorldTitleItemBean)data.extra;
            // Types 1 to 6 each pick a title string, and only type 3 shows the more text and icon.
            // Any other type matches no case, so the title and visibility stay as a recycled
            // holder left them.
            switch (titleItemBean.type) {
                case 1:
                    // Titles are read through the application context from ApplicationDelegate
                    // rather than the Context passed to this method.
                    itemHolder.titleView.setText(ApplicationDelegate.getContext().getString(R.string.world_leaderboard));
                    itemHolder.moreView.setVisibility(View.GONE);
                    itemHolder.moreIcon.setVisibility(View.GONE);
                    break;
                case 2:
                    itemHolder.titleView.setText(ApplicationDelegate.getContext().getString(R.string.world_tws));
                    itemHolder.moreView.setVisibility(View.GONE);
                    itemHolder.moreIcon.setVisibility(View.GONE);
                    break;
                case 3:
                    itemHolder.titleView.setText(ApplicationDelegate.getContext().getString(R.string.world_around));
                    itemHolder.moreView.setVisibility(View.VISIBLE);
                    itemHolder.moreIcon.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    itemHolder.titleView.setText(ApplicationDelegate.getContext().getString(R.string.letter_group_live_activity));
                    itemHolder.moreView.setVisibility(View.GONE);
                    itemHolder.moreIcon.setVisibility(View.GONE);
                    break;
                case 5:
                    itemHolder.titleView.setText(ApplicationDelegate.getContext().getString(R.string.user_list_live_status));
                    itemHolder.moreView.setVisibility(View.GONE);
                    itemHolder.moreIcon.setVisibility(View.GONE);
                    break;
                case 6:
                    itemHolder.titleView.setText(ApplicationDelegate.getContext().getString(R.string.world_global_title));
                    itemHolder.moreView.setVisibility(View.GONE);
                    itemHolder.moreIcon.setVisibility(View.GONE);
                    break;

            }
            // The listener is set for every type, including those where the more view is hidden,
            // and it is replaced on each bind.
            itemHolder.moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ignores repeated clicks within one second
                    if (System.currentTimeMillis() - lastRefreshTime < 1000) {
                        return;
                    }
                    // Only accepted clicks update lastRefreshTime, so the one-second window counts
                    // from the last accepted click. Clicks at 1000 ms and 1500 ms leave it at
                    // 1000, since 500 < 1000; a click at 2100 ms passes and sets it to 2100.
                    lastRefreshTime = System.currentTimeMillis();
                }
            });
        }
    }
}
