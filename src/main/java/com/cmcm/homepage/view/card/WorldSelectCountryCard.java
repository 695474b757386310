/*
 * Renders a card showing the current country: its name and a flag image whose URL GlobalEnv builds
 * from the country code. onCreateViewHolder2 inflates the layout into a SelectHolder, which tags
 * itself on the item view. bindViewHolder reads a WorldCountryBean from the card data's extra and
 * fills the holder from getCurrentCountry().
 */
package com.cmcm.homepage.view.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.GlobalEnv;
import com.cmcm.homepage.R;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.user.World.bean.CountryBean;
import com.cmcm.user.World.bean.WorldCountryBean;
import com.cmcm.view.ServerImageView;

public class WorldSelectCountryCard extends HomeCommonCard {
    private OnCardListener listener;

    public class SelectHolder extends HomeCommonCardHolder{
        private ServerImageView flagView;
        private TextView nameView;
        /**
         * Public, unlike the other two views, so code outside the holder can reach it directly.
         */
        public TextView filterView;
        public SelectHolder(View v) {
            super(v);

            flagView = (ServerImageView)v.findViewById(R.id.world_select_img);
            nameView =(TextView)v.findViewById(R.id.world_select_txt);
            filterView = (TextView)v.findViewById(R.id.world_select_filter);
            v.setTag(this);
        }
    }

    @Override
    public final View createView(int position, View convertView, String displayType, Context m) {
        return null;
    }

    @Override
    public final void setCardListener(OnCardListener listener) {
        this.listener = listener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, final Context m, String displayType) {
        View v = LayoutInflater.from(m).inflate(
                R.layout.card_world_select_country, parent, false);
        v.setTag(R.id.card_id, this);
        return new SelectHolder(v);
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position, final Context m, String displayType) {
        if (viewHolder == null || viewHolder.itemView == null || m == null) {
            return;
        }
        // Pre-decrementing len turns the test into position >= size; with 3 cards, position 3
        // returns, and an empty list rejects every position.
        int len = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, displayType).size();
        if (position < 0 || position > --len) {
            return;
        }
        final CardDataBO data = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, displayType).get(position);
        final View v = viewHolder.itemView;
        this.data = data;

        Object object = v.getTag();
        if(object instanceof SelectHolder){
            SelectHolder holder = ((SelectHolder) object);
            // Unchecked cast: for this card type the extra is expected to be a WorldCountryBean or
            // null.
            WorldCountryBean worldCountry = (WorldCountryBean) data.extra;
            // Both early returns leave the name and flag untouched, so a recycled holder keeps
            // what it showed for its previous position.
            if (worldCountry == null) {
                return;
            }
            CountryBean currentCountry = worldCountry.getCurrentCountry();
            // A country with an empty name is handled like no country at all, whatever its code.
            if ( currentCountry == null || TextUtils.isEmpty(currentCountry.name)) {
                return;
            }
            // The flag URL is built from the country code alone; default_bmp is passed to
            // displayImage as the fallback drawable.
            String flag = GlobalEnv.getCountryFlagUrl(currentCountry.code);
            holder.nameView.setText(currentCountry.name);
            holder.flagView.displayImage(flag, R.drawable.default_bmp);
        }
    }
}
