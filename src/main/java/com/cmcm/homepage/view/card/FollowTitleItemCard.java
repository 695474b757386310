/*
 * Binds a section title row in the follow list from the FollowData held in the card data. The
 * section type string picks one of three title strings. The gap view above the title is shown for
 * every row except the one at position 0. Binding returns early when the root view's tag is not
 * the holder or the payload is not FollowData.
 */
package com.cmcm.homepage.view.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.homepage.R;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.user.follow.bean.FollowData;

public class FollowTitleItemCard extends BaseCard {

    static final class FollowTitleHolder extends RecyclerView.ViewHolder {
        private final TextView titleTv;
        private final View spaceView;

        public FollowTitleHolder(View itemView) {
            super(itemView);
            this.titleTv = (TextView) itemView.findViewById(R.id.follow_title_tv);
            this.spaceView = itemView.findViewById(R.id.item_space);
            // bindViewHolder reads the holder back from this tag; the card itself is stored
            // separately under card_id in createViewHolder.
            itemView.setTag(this);
        }
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(ViewGroup parent, Context context, String channelID) {
        View v = LayoutInflater.from(context).inflate(R.layout.view_follow_title, parent, false);
        v.setTag(R.id.card_id, this);
        return new FollowTitleHolder(v);
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holder, int position, final Context context, String channelID) {
        if (holder == null || holder.itemView == null || context == null || position < 0 || position > HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, channelID).size() - 1) {
            return;
        }
        CardDataBO m_data = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, channelID).get(position);
        View itemView = holder.itemView;
        // data is replaced before the type checks, so it changes even when the row is then left
        // untouched.
        this.data = m_data;
        Object tag = itemView.getTag();
        if (tag == null || !(tag instanceof FollowTitleHolder)) {
            return;
        }
        Object extra = m_data.extra;
        if (extra == null || !(extra instanceof FollowData)) {
            return;
        }
        FollowTitleHolder followTitleHolder = (FollowTitleHolder) tag;
        FollowData followData = (FollowData) extra;
        String type = followData.type;
        // Map the section type ("6", "7", "9") to its title
        int titleType = -1;
        // The hash comparisons only narrow the candidate; equals confirms the string before a
        // title is chosen. Any other type leaves titleType at -1.
        int hashCode = type.hashCode();
        if (hashCode != 54) {
            if (hashCode != 55) {
                if (hashCode == 57 && type.equals("9")) {
                    titleType = 2;
                }
            } else if (type.equals("7")) {
                titleType = 1;
            }
        } else if (type.equals("6")) {
            titleType = 0;
        }
        // With titleType -1 no branch runs, so a reused row keeps its earlier title and gap
        // visibility. Example: type "7" at position 0 hides the gap and shows
        // R.string.moments_latest; the same type at position 3 shows the gap.
        if (titleType == 0) {
            followTitleHolder.spaceView.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
            // Titles are read through ApplicationDelegate's context, not the context passed to
            // bindViewHolder.
            followTitleHolder.titleTv.setText(ApplicationDelegate.getContext().getString(R.string.topic_follow_living));
        } else if (titleType == 1) {
            followTitleHolder.spaceView.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
            followTitleHolder.titleTv.setText(ApplicationDelegate.getContext().getString(R.string.moments_latest));
        } else if (titleType == 2) {
            followTitleHolder.spaceView.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
            followTitleHolder.titleTv.setText(ApplicationDelegate.getContext().getString(R.string.follow_recommend_live_title));
        }
    }

    @Override
    public final View createView(int position, View convertView, String channelID, Context context) {
        // Returns null, so the ListView path gets no view for this card.
        return null;
    }
}
