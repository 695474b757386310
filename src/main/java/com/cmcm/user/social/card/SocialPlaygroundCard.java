/*
 * Hosts the game playground as one home-page card whose view is a SocialPlaygroundView with its
 * own adapter. On bind it looks up the card data for the position in the page's list. When the
 * data's extra object is a SocialPlaygroundResult, it copies that result's games into the inner
 * adapter's list and redraws the inner list.
 */
package com.cmcm.user.social.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.game.match.dao.GameBean;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.homepage.view.card.BaseCard;
import com.cmcm.livesdk.R;
import com.cmcm.user.social.adapter.SocialPlaygroundAdapter;
import com.cmcm.user.social.bean.SocialPlaygroundResult;
import com.cmcm.user.social.view.SocialPlaygroundView;

import java.util.ArrayList;

public class SocialPlaygroundCard extends BaseCard {

    /**
     * A plain wrapper; binding works on the item view itself, which is the playground view.
     */
    public static class SocialPlaygroundCardHolder extends RecyclerView.ViewHolder {

        public SocialPlaygroundCardHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, Context context,
                                                      String pageDefaultValue) {
        SocialPlaygroundView socialPlaygroundView = new SocialPlaygroundView(context);
        // Tagging the view with this card lets the outer adapter find the card again when binding.
        socialPlaygroundView.setTag(R.id.card_id, this);
        return new SocialPlaygroundCardHolder(socialPlaygroundView);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position, Context context,
                               String pageKey) {
        if (holder == null || holder.itemView == null || context == null) {
            return;
        }

        int size = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, pageKey).size();
        // Positions outside 0..size-1 of the page's card list are ignored.
        if (position < 0 || position > size - 1) {
            return;
        }

        final CardDataBO cardData = (CardDataBO) HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, pageKey).get(position);

        // Anything other than a playground view holding a playground result is skipped.
        if (holder.itemView instanceof SocialPlaygroundView && cardData != null && cardData.extra != null && cardData.extra instanceof SocialPlaygroundResult) {
            SocialPlaygroundView view = (SocialPlaygroundView) holder.itemView;
            SocialPlaygroundResult result = (SocialPlaygroundResult) cardData.extra;
            if (view != null && view.adapter != null) {
                SocialPlaygroundAdapter adapter = view.adapter;
                ArrayList<GameBean> games = result.games;
                if (games != null) {
                    if (adapter.games == null) {
                        adapter.games = new ArrayList<GameBean>();
                    }
                    // The list is cleared and refilled in place rather than replaced; a null games
                    // list leaves the old games, but the inner list is still redrawn.
                    adapter.games.clear();
                    adapter.games.addAll(games);

                }
                view.adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns no view; this card's view comes from onCreateViewHolder2.
     */
    @Override
    public View createView(int viewType, View convertView, String pageKey, Context context) {
        return null;
    }
}
