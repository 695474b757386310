/*
 * Renders one tile of a country video grid on the home page, showing the first video of its
 * CardDataBO with the uploader's nickname. bindViewHolder checks the position against
 * HomePageDataMgr's list and fills the holder found through the item's tag. It then sets a click
 * that passes the video and position to the inherited onVideoClick, and finally stores the card
 * data. The tile height is fixed once from the screen width.
 */
package com.cmcm.homepage.view.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.homepage.R;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.view.ListAnimImageView;

public class GlobalCountryCard extends BaseCard {

    /**
     * Holds the context from the latest bind; nothing in this class reads it.
     */
    Context context;

    @Override
    public View createView(int position, View convertView, String dataType, Context context) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, Context context,
        String pageKey) {
        View view = LayoutInflater.from(context).inflate(R.layout.global_country_item, parent, false);
        view.setTag(com.cmcm.live.R.id.card_id,this);
        return new GlobalCountryCardHolder(view);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, final int position, final Context context, String pageKey) {
        if (holder != null && holder.itemView != null && context != null) {
            int size =
                HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, pageKey)
                    .size();
            if (position < 0 || position > size - 1) {
                return;
            }
            final CardDataBO data =
                HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, pageKey)
                    .get(position);
            View convertView = holder.itemView;
            this.data = data;
            this.context = context;
            Object tag = convertView.getTag();
            // Returns early when the tag is not this card's holder, and in that case storeCardData
            // is not called.
            if (tag == null || !(tag instanceof GlobalCountryCardHolder)) {
                return;
            }

            GlobalCountryCardHolder viewHolder = (GlobalCountryCardHolder) convertView.getTag();
            // Only the first video is shown. With no videos, the tile keeps its earlier content,
            // but the data is still stored below.
            if (data.videos != null && data.videos.size() > 0) {
                final VideoDataInfo info = data.videos.get(0);
                viewHolder.nameView.setText(info.nickName);
                ListAnimImageView.UrlData urlData = new ListAnimImageView.UrlData();
                // The image URL comes from the inherited getDisplayTitle, and beginTime records
                // when this load was requested.
                urlData.url = getDisplayTitle(info);
                urlData.beginTime = System.currentTimeMillis();
                viewHolder.imageView.onGetViewInList(urlData, null);
                viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // position is the value captured at bind time, so a later move of the item
                        // is not reflected here.
                        onVideoClick(context, info, position);
                    }
                });
            }
            // Runs for every item that passed the tag check, whether or not it had videos.
            storeCardData(pageKey, data, position);
        }
    }

    public static class GlobalCountryCardHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;
        private final ListAnimImageView imageView;
        // three items per row, 36dp of horizontal spacing in total
        private final static int itemHeight = (int)
            ((DimenUtils.getScreenWidth() - DimenUtils.dpToPx(36.0f)) /3
                + 0.5f);

        public GlobalCountryCardHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(com.cmcm.live.R.id.tv_name);
            imageView = itemView.findViewById(com.cmcm.live.R.id.img_video_shot);

            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // itemHeight is computed once at class initialization, so later screen-width changes
            // are ignored. For example, a 1080 px screen at 3 px per dp gives (1080 - 108) / 3 +
            // 0.5 = 324.5, truncated to 324 px.
            params.height = itemHeight;
            itemView.setLayoutParams(params);
            itemView.setTag(this);
        }
    }
}
