/*
 * Renders a country header row on the home page, with the country's flag, its name and a "more"
 * view. bindViewHolder takes the CountryBo carried by the CardDataBO at the given position and
 * fills the holder reached through the item view's tag. Tapping the more view passes that
 * CountryBo to the public itemClickListener, which is read at tap time and can therefore be set
 * after binding.
 */
package com.cmcm.homepage.view.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.homepage.R;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.user.global.presenter.bo.CountryBo;
import com.cmcm.view.FrescoImageWarpper;

public class GlobalHeadCard extends BaseCard {

    /**
     * Callback for taps on the more view; it receives the country bound to that row.
     */
    public interface OnCountryItemClickListener {
        void onCountryItemClick(CountryBo bo);
    }

    /**
     * While this is null, taps on the more view do nothing.
     */
    public OnCountryItemClickListener itemClickListener;
    @Override
    public View createView(int position, View convertView, String dataType, Context context) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, Context context,
        String pageKey) {
        View view = LayoutInflater.from(context).inflate(R.layout.global_head_item, parent, false);
        view.setTag(com.cmcm.live.R.id.card_id,this);
        return new GlobalHeadCardHolder(view);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position, final Context context, String pageKey) {
        if (holder != null && holder.itemView != null && context != null) {
            int size =
                HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, pageKey)
                    .size();
            // Rejects any position outside 0 to size-1 of the list for this page key.
            if (position < 0 || position > size - 1) {
                return;
            }
            final CardDataBO data =
                HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, pageKey)
                    .get(position);
            View convertView = holder.itemView;
            this.data = data;
            Object tag = convertView.getTag();
            // Guards the casts below: the tag must be this card's holder and extra must be a
            // CountryBo. If either check fails, the row keeps its earlier content.
            if (tag == null || !(tag instanceof GlobalHeadCardHolder) || data.extra == null
                || !(data.extra instanceof CountryBo)) {
                return;
            }

            GlobalHeadCardHolder viewHolder = (GlobalHeadCardHolder) tag;
            final CountryBo countryBo = (CountryBo) data.extra;
            viewHolder.flagImage.displayImage(countryBo.iconUrl, 0);
            viewHolder.nameView.setText(countryBo.name);
            // Only the more view is clickable, not the whole row. Its listener is replaced on each
            // bind so that it captures this row's country.
            viewHolder.moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onCountryItemClick(countryBo);
                    }

                }
            });
        }
    }

    public static class GlobalHeadCardHolder extends RecyclerView.ViewHolder {
        FrescoImageWarpper flagImage;
        TextView nameView;
        View moreView;
        /**
         * bindViewHolder reads these package-private fields through the tag set at the end of this
         * constructor.
         */
        public GlobalHeadCardHolder(View itemView) {
            super(itemView);

            flagImage = itemView.findViewById(R.id.iv_country_icon);
            nameView = itemView.findViewById(R.id.tv_country_name);
            moreView = itemView.findViewById(R.id.ll_more);
            itemView.setTag(this);
        }
    }

}
