/*
 * Binds a section-title row on the social page of the home page list. onCreateViewHolder2 inflates
 * the row and wraps it in a TitleViewHolder. bindViewHolder looks up the card at the adapter
 * position in HomePageDataMgr's home-page list for parentKey, then sets the title and the
 * visibility of the "more" link from the SocialTitleItemBean type. Rows are made only through the
 * RecyclerView path, since createView returns null.
 */
package com.cmcm.user.social.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.ToastUtils;
import com.cmcm.homepage.HomePageManager;
import com.cmcm.homepage.R;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.homepage.view.card.BaseCard;
import com.cmcm.user.social.bean.SocialTitleItemBean;

public class SocialTitleItemCard extends BaseCard {
    @Override
    public final View createView(int adapterPos, View cardView, String parentKey,
                                 Context context) {
        return null;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent,
                                                             Context context, String parentKey) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_social_title, parent, false);
        // The card is stored under the card_id key, so it does not clash with the plain tag that
        // TitleViewHolder sets to itself. bindViewHolder reads that plain tag.
        view.setTag(R.id.card_id, this);
        return new TitleViewHolder(view);
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holder, int adapterPos,
                                     Context context, String parentKey) {
        if (holder == null || holder.itemView == null || context == null) {
            return;
        }

        // Valid positions run from 0 to size - 1. For example, with 3 cards, adapterPos 3 or -1
        // returns before any lookup.
        int size = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE,
                parentKey).size();
        if (adapterPos < 0 || adapterPos > size - 1) {
            return;
        }

        CardDataBO currentData = HomePageDataMgr.getInstance().
                getCardList(HomePageDataMgr.DataType.HOME_PAGE,
                        parentKey).get(adapterPos);
        View cardView = holder.itemView;
        // data is updated before the tag and extra checks, so a row that stops early still records
        // the card it was bound to.
        data = currentData;
        Object tag = cardView.getTag();
        // The plain tag is the TitleViewHolder that its constructor set, so this check fails only
        // for views not made by onCreateViewHolder2.
        if (tag == null || !(tag instanceof TitleViewHolder)) {
            return;
        }
        Object extra = currentData.extra;
        if (extra == null || !(extra instanceof SocialTitleItemBean)) {
            return;
        }
        TitleViewHolder titleViewHolder = (TitleViewHolder) tag;
        final SocialTitleItemBean titleItemBean = (SocialTitleItemBean) extra;
        final int type = titleItemBean.type;
        // Type 1 never shows "more". Types 2 and 3 show it only when socialPage contains tab "32"
        // or "33" respectively. Any other type changes neither view, so a recycled row keeps its
        // earlier text and visibility.
        switch (type) {
            case 1:
                titleViewHolder.titleView.setText(ApplicationDelegate.getContext().
                        getString(R.string.social_title_item_playground));
                titleViewHolder.moreView.setVisibility(View.GONE);
                break;
            case 2:
                titleViewHolder.titleView.setText(ApplicationDelegate.getContext().
                        getString(R.string.social_title_item_pk));
                titleViewHolder.moreView.setVisibility(HomePageManager.getInstance().socialPage.
                        containsTab("32") ? View.VISIBLE : View.GONE);
                break;
            case 3:
                titleViewHolder.titleView.setText(ApplicationDelegate.getContext().
                        getString(R.string.social_title_item_beam));
                titleViewHolder.moreView.setVisibility(HomePageManager.getInstance().socialPage.
                        containsTab("33") ? View.VISIBLE : View.GONE);
                break;
            default:
                break;
        }
        // A new listener is set on every bind, so it captures this bind's type and bean. Only type
        // 2 reacts, with a toast when the bean's inPk flag is set.
        titleViewHolder.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (type) {
                    case 2:
                        if (titleItemBean.inPk) {
                            ToastUtils.showResource(context, R.string.social_space_pk_str, 0);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * The title and "more" views are looked up once per holder, and the holder is set as the row's
     * plain tag for bindViewHolder to find.
     */
    static final class TitleViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final TextView moreView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.social_title_tv);
            moreView = itemView.findViewById(R.id.social_more_tv);
            itemView.setTag(this);
        }
    }
}
