/*
 * Shows the first video of a home-page card entry as a replay tile with a cover, a user name, a
 * watch count and a verify badge, and reports taps to videoCardListener. Holder creation inflates
 * the layout, fixes the item height to threeColumnCardWidth and stores the holder as the view's
 * plain tag, which bindViewHolder reads back. Binding writes the info into holder.boundInfo before
 * it starts the badge load, so the asynchronous callbacks can check whether the holder still shows
 * that info. Each bind in range also calls storeCardData with the title, entry and position,
 * whether or not the views were filled.
 */
package com.cmcm.homepage.view.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.live.utils.FailReason;
import com.cmcm.live.utils.ImageUtils;
import com.cmcm.livesdk.R;
import com.cmcm.view.FrescoImageWarpper;
import com.cmcm.view.VideoWatchNumView;

public class ReplayEndVideoCard extends BaseCard {

    public ReplayEndVideoCard() {
        super();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, Context context, String title) {
        View pageView = LayoutInflater.from(context).inflate(R.layout.item_video_replay_end, parent, false);
        pageView.setTag(R.id.card_id, this);
        return new ReplayEndVideoCardHolder(pageView);
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holder, final int position, Context context, final String title) {

        if (holder != null && holder.itemView != null && context != null) {
            int size = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, title).size();
            // Only positions 0..size-1 are bound; for a list of 5, position 5 or -1 skips binding
            // and storeCardData too.
            if(position >= 0 && position <= size - 1) {
                final CardDataBO cardDataBO = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, title).get(position);
                View view = holder.itemView;
                Object obj = view.getTag();
                // If the plain tag is not this holder type, no view is touched, but storeCardData
                // below still runs.
                if (obj != null && obj instanceof ReplayEndVideoCardHolder) {
                    final ReplayEndVideoCardHolder holderView = (ReplayEndVideoCardHolder) obj;
                    data = cardDataBO;
                    // Only the first video is shown; with null or empty videos the views and the
                    // click listener keep whatever an earlier bind set.
                    if(cardDataBO.videos != null && cardDataBO.videos.size() > 0) {
                        final VideoDataInfo info = cardDataBO.videos.get(0);
                        holderView.shotImage.displayImage(info.coverUrl, 0);
                        // The badge loads asynchronously, so the callback can run after this
                        // holder has been rebound. A result for an item the holder no longer
                        // shows is ignored, and comparing the returned URL with this info's URL
                        // keeps a bitmap of another URL off the badge. The badge is also hidden
                        // when the info marks it hidden or the load fails.
                        holderView.boundInfo = info;
                        CommonsSDK.loadImage(info.verifyIconUrl, new ImageUtils.LoadImageCallback() {
                            @Override
                            public void onLoadingComplete(String paramString, View paramView, Bitmap paramBitmap) {
                                if (holderView.boundInfo != info) {
                                    return;
                                }
                                if (paramBitmap != null && paramString.equals(info.verifyIconUrl) && !info.isVerifyHidden()) {
                                    holderView.verifyImage.setVisibility(View.VISIBLE);
                                    holderView.verifyImage.setImageBitmap(paramBitmap);
                                } else {
                                    holderView.verifyImage.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onLoadingFailed(String paramString, View paramView, FailReason failReason) {
                                if (holderView.boundInfo != info) {
                                    return;
                                }
                                holderView.verifyImage.setVisibility(View.GONE);
                            }
                        });
                        holderView.userNameText.setText(info.userName);
                        holderView.numView.setVideoDataInfo(info);
                        // A new listener is set on every bind, so a reused view reports the info
                        // and position captured by its latest bind.
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The cover bitmap is loaded synchronously on tap and handed over
                                // with the info and position; this load runs even when no listener
                                // is set.
                                Bitmap bitmap = CommonsSDK.loadBitmapSync(info.coverUrl);
                                if (videoCardListener != null) {
                                    videoCardListener.onVideoClick(info, bitmap, position);
                                }
                            }
                        });
                    }
                }
                // Runs for every in-range position, including when the tag check failed or the
                // entry had no videos.
                storeCardData(title, cardDataBO, position);
            }
        }
    }

    @Override
    public final View createView(int position, View convertView, String tag, Context context) {
        // Returns null, since this card builds its views only through onCreateViewHolder2.
        return null;
    }

    /**
     * Caches the view lookups, plus boundInfo, the one field binding rewrites so that late image
     * callbacks can tell whether they still own the holder.
     */
    public static class ReplayEndVideoCardHolder extends RecyclerView.ViewHolder {

        protected final FrescoImageWarpper shotImage;
        final ImageView verifyImage;
        private final TextView userNameText;
        private VideoWatchNumView numView;
        /**
         * The info from this holder's latest bind; callbacks compare it by identity and drop their
         * result when it differs.
         */
        VideoDataInfo boundInfo;

        public ReplayEndVideoCardHolder(View itemView) {
            super(itemView);
            shotImage = (FrescoImageWarpper) itemView.findViewById(R.id.img_video_shot);
            verifyImage = (ImageView) itemView.findViewById(R.id.verify_img);
            userNameText = (TextView) itemView.findViewById(R.id.user_name_tv);
            numView = (VideoWatchNumView) itemView.findViewById(R.id.num_view);
            // The item height is fixed to threeColumnCardWidth whatever height the layout
            // declares.
            int  cardHeight = threeColumnCardWidth;
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // With no layout params, a MATCH_PARENT by WRAP_CONTENT pair is made, and its height
            // is then overwritten with the fixed card height.
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            layoutParams.height = cardHeight;
            itemView.setLayoutParams(layoutParams);
            // bindViewHolder relies on this plain tag to find the holder from the item view.
            itemView.setTag(this);

        }
    }
}
