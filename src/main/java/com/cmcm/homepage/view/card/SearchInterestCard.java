/*
 * Shows one video from a home-page card as a fixed-height grid tile with a thumbnail, a verify
 * icon, the user name, a watch count and an optional description. onCreateViewHolder2 inflates the
 * tile, and the holder finds its child views, sets the height and tags the item view with itself.
 * bindViewHolder then reads the card for the tab and position from HomePageDataMgr, recovers the
 * holder from that tag and fills it from the card's first video. A click opens the player, calls
 * videoClickListener and may send a search report. downloadWrapper and videoClickListener are
 * public fields set from outside and read only when a click happens.
 */
package com.cmcm.homepage.view.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.homepage.R;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.live.utils.Commons;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.live.utils.FailReason;
import com.cmcm.live.utils.ImageUtils;
import com.cmcm.search.impl.OnVideoClickListener;
import com.cmcm.search.manager.SearchDataReporter;
import com.cmcm.user.VideoListDownloadWrapper;
import com.cmcm.view.ListAnimImageView;
import com.cmcm.view.VideoWatchNumView;

public class SearchInterestCard extends BaseCard {
    /**
     * Passed unchanged to CMVideoPlayerFragment.startPlayer when a tile is clicked.
     */
    public VideoListDownloadWrapper downloadWrapper;

    public static class SearchInterestCardHolder extends RecyclerView.ViewHolder {

        // a third of the screen width minus 36dp of margins, rounded
        public static final int itemHeight = (int) ((DimenUtils.getScreenWidth() - DimenUtils.dpToPx(36.0f)) / 3 + 0.5f);
        final ListAnimImageView videoShotView;
        private final VideoWatchNumView watchNumView;
        private final TextView userNameView;
        private final TextView descView;
        final ImageView verifyImageView;

        /**
         * Looks up the child views once, so each bind can reuse them.
         */
        public SearchInterestCardHolder(View view) {
            super(view);
            videoShotView = view.findViewById(com.cmcm.live.R.id.img_video_shot);
            watchNumView = view.findViewById(com.cmcm.live.R.id.num_view);
            verifyImageView = view.findViewById(com.cmcm.live.R.id.verify_img);
            userNameView = view.findViewById(com.cmcm.live.R.id.user_name_tv);
            descView = view.findViewById(com.cmcm.live.R.id.video_desc_tv);

            int height = itemHeight;
            ViewGroup.LayoutParams p = view.getLayoutParams();
            // If the view has no layout params, new ones are made here, and their WRAP_CONTENT
            // height is replaced on the next line anyway.
            if (p == null) {
                p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // Every tile gets the same height whatever its content; for example, a 1080px-wide
            // screen at density 3 gives (1080 - 108) / 3 + 0.5, which is 324px.
            p.height = height;
            view.setLayoutParams(p);
            // bindViewHolder gets this holder back from the item view's plain tag.
            view.setTag(this);
        }
    }

    public OnVideoClickListener videoClickListener;

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, Context context, String tab) {
        View layout = LayoutInflater.from(context).inflate(R.layout.item_video_search_interest, parent, false);
        // The card_id key keeps the card reachable from its view without touching the plain tag,
        // which the holder uses.
        layout.setTag(com.cmcm.live.R.id.card_id, this);
        return new SearchInterestCardHolder(layout);
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holder, int position, Context context, String tab) {
        if (holder == null || holder.itemView == null || context == null) {
            return;
        }
        CardDataBO data;
        // The position must lie in [0, size - 1], so with an empty card list every position
        // returns here before anything is stored.
        int size = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, tab).size();
        if (position < 0 || position > size - 1) {
            return;
        }
        data = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, tab).get(position);
        View itemView = holder.itemView;
        final Object obj = itemView.getTag();
        // Views with any other tag are not filled, but the card data is still stored at the end of
        // the method.
        if (obj != null && obj instanceof SearchInterestCardHolder) {
            final SearchInterestCardHolder holder1 = (SearchInterestCardHolder) obj;
            this.data = data;

            // Only the first video of the card is shown; an empty or null list leaves whatever an
            // earlier bind put in the views.
            if (data.videos != null && data.videos.size() > 0) {

                final VideoDataInfo info = data.videos.get(0);
                if (info != null) {
                    if (info != null) {
                        holder1.videoShotView.setRetryAfterFailed(true);
                        ListAnimImageView.UrlData urlData = new ListAnimImageView.UrlData();
                        urlData.url = getDisplayTitle(info);
                        // The position stored with the image data is 1-based.
                        urlData.position = position + 1;
                        urlData.beginTime = System.currentTimeMillis();
                        holder1.videoShotView.setSource(1);
                        holder1.videoShotView.onGetViewInList(urlData, null);

                        ImageUtils.LoadImageCallback callback = new ImageUtils.LoadImageCallback() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                // The URI check against the view's tag drops a result that does not
                                // belong to this item's verify icon, so a recycled holder keeps only
                                // the icon of the video now bound to it.
                                if (!TextUtils.equals(imageUri, (CharSequence) holder1.verifyImageView.getTag())) {
                                    return;
                                }
                                if (loadedImage != null) {
                                    holder1.verifyImageView.setVisibility(View.VISIBLE);
                                    holder1.verifyImageView.setImageBitmap(loadedImage);
                                } else {
                                    holder1.verifyImageView.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                if (!TextUtils.equals(imageUri, (CharSequence) holder1.verifyImageView.getTag())) {
                                    return;
                                }
                                holder1.verifyImageView.setVisibility(View.GONE);
                            }
                        };
                        // The tag is set before the load starts, so the callback's URI check
                        // matches this load, and a later bind replaces the tag and turns off this
                        // callback.
                        holder1.verifyImageView.setTag(info.verifyIconUrl);
                        Commons.loadImage(info.verifyIconUrl, callback);
                        holder1.userNameView.setText(info.userName);
                        holder1.watchNumView.setVideoDataInfo(info);

                        // An empty or null description hides the line instead of showing a blank
                        // one.
                        if (TextUtils.isEmpty(info.description)) {
                            holder1.descView.setVisibility(View.GONE);
                        } else {
                            holder1.descView.setVisibility(View.VISIBLE);
                            holder1.descView.setText(info.description);
                        }

                    }
                    // The listener holds the video and position of this bind, and each rebind
                    // replaces it.
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The current thumbnail capture and the columnIndex and columnCount
                            // fields from the base card go to the player with the video.
                            CMVideoPlayerFragment.startPlayer(context, info, downloadWrapper, holder1.videoShotView.getCapture(), 50, -1, columnIndex, columnCount);
                            if (videoClickListener != null) {
                                videoClickListener.onVideoClick(info, position);
                            }
                            // A report is sent only when both the report id and the report data
                            // are non-empty.
                            if (!TextUtils.isEmpty(info.reportId) && !TextUtils.isEmpty(info.reportData)) {
                                SearchDataReporter.report(2, "6", "1", info.reportId, info.reportData);
                            }
                        }
                    });
                }
            }

        }

        // Runs for every position that passed the range check, including views whose tag is not a
        // SearchInterestCardHolder.
        storeCardData(tab, data, position);

    }

    @Override
    public final View createView(int position, View convertView, String tab, Context context) {
        // Returns null; the card is used only through its RecyclerView holder methods.
        return null;
    }
}
