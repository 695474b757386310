/*
 * Supplies an empty-state card for list adapters. createView reuses the given view only when its
 * tag is this card's holder; otherwise it inflates the empty layout and tags it. It then stores
 * the tab's home-page card at pos in the inherited data field, so pos must be a valid index into
 * that list. The RecyclerView entry points do no work: onCreateViewHolder2 yields null and
 * bindViewHolder is empty.
 */
package com.cmcm.homepage.view.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.homepage.R;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;

public class PersonalInsEmptyCard extends BaseCard {

    static final class EmptyHolder {
        View emptyText;
    }

    @Override
    public final View createView(int pos, View convertView,
                           String tab, Context ctx) {
        // A view tagged with another card's holder was built from a different layout, so it is
        // replaced instead of reused.
        if (convertView == null
                || !(convertView.getTag() instanceof EmptyHolder)) {
            EmptyHolder holder = new EmptyHolder();
            LayoutInflater inflate = LayoutInflater.from(ctx);
            convertView = inflate.inflate(R.layout.item_personal_ins_empty,
                    null);
            holder.emptyText = convertView
                    .findViewById(R.id.ins_img_empty_txt);
            convertView.setTag(holder);
        }
        data = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, tab).get(pos);
        return convertView;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, Context ctx,
                                                       String tab) {
        return null;
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holder, int pos,
                               Context ctx, String tab) {

    }
}
