/*
 * Renders one audio live stream as a grid card from the item_audio_constraint layout.
 * createViewHolder inflates the layout and builds AudioLiveItemCardHolder, which hides the label
 * group and sizes the card from twoColumnCardWidth. bindViewHolder takes the CardDataBO at the
 * position in HomePageDataMgr's home-page list, fills the holder from the card's first
 * VideoDataInfo and hands clicks to the inherited onItemClick.
 */
package com.cmcm.homepage.view.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.homepage.R;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.view.FrescoImageWarpper;
import com.cmcm.view.ListAnimImageView;

/**
 * 音频Audio直播
 */
public class AudioLiveItemCard extends HomeCommonCard {

    public static class AudioLiveItemCardHolder extends HomeCommonCardHolder {
        protected final ListAnimImageView imgVideoShot;
        private final FrescoImageWarpper verifyImg;
        private final TextView userNameTv;
        private final TextView videoDescTv;

        public AudioLiveItemCardHolder(View itemView) {
            super(itemView);
            imgVideoShot = itemView.findViewById(R.id.img_video_shot);
            verifyImg = itemView.findViewById(R.id.verify_img);
            userNameTv = itemView.findViewById(R.id.user_name_tv);
            videoDescTv = itemView.findViewById(R.id.video_desc_tv);
            // labelLayout comes from the base holder; only when it is a ConstraintLayout Group are
            // the label background, text and image tied to it and hidden together.
            if (labelLayout instanceof Group) {
                Group group = (Group) labelLayout;
                int[] referencedIds = new int[]{
                        R.id.label_layout_bg, R.id.label_txt, R.id.label_img
                };
                group.setReferencedIds(referencedIds);
                labelLayout.setVisibility(View.GONE);
            }
            // The card is sized once, at creation, from the inherited twoColumnCardWidth, not on
            // each bind.
            setViewHeight(itemView, twoColumnCardWidth);
            itemView.setTag(this);
        }
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, Context context, String pageType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_audio_constraint, parent, false);
        itemView.setTag(R.id.card_id, this);
        RecyclerView.ViewHolder holder = new AudioLiveItemCardHolder(itemView);
        return holder;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, int pos, Context context, String pageType) {
        if (viewHolder == null || viewHolder.itemView == null || context == null) {
            return;
        }
        // Positions outside 0..size-1 are ignored: with size 4, pos 4 returns before anything is
        // bound or stored.
        int size = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, pageType).size();
        if (pos < 0 || pos > (size - 1)) {
            return;
        }
        CardDataBO cardData = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, pageType)
                .get(pos);

        View view = viewHolder.itemView;
        Object obj = view.getTag();

        // When the tag is not this holder type, or the card has no videos, the views are left as
        // they were, yet storeCardData still runs.
        if (obj instanceof AudioLiveItemCardHolder) {
            final AudioLiveItemCardHolder holder = (AudioLiveItemCardHolder) obj;
            // The inherited data is replaced on each bind, so it holds the card bound last.
            this.data = cardData;
            if (cardData.videos != null && cardData.videos.size() > 0) {
                final VideoDataInfo videoData = cardData.videos.get(0);
                bindLabel(videoData, holder);
                ListAnimImageView imgVideoShot = holder.imgVideoShot;
                imgVideoShot.setRetryAfterFailed(true);
                ListAnimImageView.UrlData urlData = new ListAnimImageView.UrlData();
                // The url comes from getDisplayTitle; position is 1-based, so pos 0 gives 1, and
                // beginTime records when binding began.
                urlData.url = getDisplayTitle(videoData);
                urlData.position = pos + 1;
                urlData.beginTime = System.currentTimeMillis();
                imgVideoShot.setIsVisibleToUser(isPageShown());
                imgVideoShot.setSource(0);
                imgVideoShot.onGetViewInList(urlData, null);

                // The verification badge is hidden for a null or empty icon URL; otherwise it is
                // loaded with resource id 0, which Android treats as no resource.
                if (TextUtils.isEmpty(videoData.verifiedIconUrl)) {
                    holder.verifyImg.setVisibility(View.GONE);
                } else {
                    holder.verifyImg.setVisibility(View.VISIBLE);
                    holder.verifyImg.setIsVisibleToUser(isPageShown());
                    holder.verifyImg.displayImage(videoData.verifiedIconUrl, 0);
                }

                holder.userNameTv.setText(videoData.userName);

                if (TextUtils.isEmpty(videoData.videoDesc)) {
                    holder.videoDescTv.setVisibility(View.GONE);
                } else {
                    holder.videoDescTv.setVisibility(View.VISIBLE);
                    holder.videoDescTv.setText(videoData.videoDesc);
                }

                // pos is copied into a final local so the anonymous listener can capture it; the
                // listener replaces any earlier one on a recycled view.
                final int position = pos;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(holder, videoData, position);
                    }
                });
            }
        }
        storeCardData(pageType, cardData, pos);
    }


    /**
     * Only the RecyclerView path is served; getView always returns null.
     */
    @Override
    public View getView(int pos, View cv, String pageType, Context context) {
        return null;
    }

}
