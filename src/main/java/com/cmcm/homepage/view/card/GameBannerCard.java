/*
 * Renders a home-page card holding a paged banner of game videos over a background image.
 * onCreateViewHolder2 inflates the layout and builds a holder whose constructor links the avatar
 * indicator to the banner and fixes the item height. bindViewHolder then finds the card's
 * CardDataBO by position in HomePageDataMgr and fills the holder from its FeatureGameBean. Banner
 * events come back through listeners set on every bind: a click opens the video player and sends
 * an algorithm report, a page move swaps the shown nickname, and a scroll is forwarded to the
 * public scrollCallback.
 */
package com.cmcm.homepage.view.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cm.util.PostALGDataUtil;
import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.homepage.R;
import com.cmcm.homepage.bo.FeatureGameBean;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.user.GameBannerScrollCallback;
import com.cmcm.user.VideoListDownloadWrapper;
import com.cmcm.util.LanguageUtil;
import com.cmcm.view.ServerFrescoImage;
import com.cmcm.widget.banner.AvatarIndicator;
import com.cmcm.widget.gamebanner.FeatureGameBanner;

public class GameBannerCard extends BaseCard {
    /**
     * Read when the banner scrolls, not when it is bound, so it may be assigned or cleared after
     * binding; while it is null, scroll events are dropped.
     */
    public GameBannerScrollCallback scrollCallback;
    /**
     * Handed to the player on each banner item click and read at click time, so it may be set
     * after binding.
     */
    public VideoListDownloadWrapper downloadWrapper;
    /**
     * One reporter per card instance, shared by the click listeners of every holder this card
     * binds.
     */
    private PostALGDataUtil algDataUtil = new PostALGDataUtil();
    @Override
    public View createView(int position, View convertView, String dataType, Context context) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, Context context, String dataType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_game_banner_view, parent, false);
        // Stores this card under the card_id key so code holding only the view can reach the card,
        // while the holder keeps the plain tag.
        view.setTag(R.id.card_id, this);
        return new GameBannerCardHolder(view);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position, final Context context, String dataType) {
        if (viewHolder != null && viewHolder.itemView != null && context != null) {
            int size =
                HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, dataType)
                    .size();
            // Accepts only positions 0 to size-1, so a list of 3 accepts 0, 1 and 2, and an empty
            // list accepts none.
            if (position < 0 || position > size - 1) {
                return;
            }
            CardDataBO data =
                HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, dataType)
                    .get(position);
            if (data != null && data.extra instanceof FeatureGameBean) {
                final FeatureGameBean bean = (FeatureGameBean) data.extra;
                final GameBannerCardHolder holder = (GameBannerCardHolder) viewHolder;
                // Right-to-left layouts load rtlBackgroundUrl, and all other layouts load
                // backgroundUrl.
                if (LanguageUtil.isRtlLayout()) {
                    holder.bgImage.displayImage(bean.rtlBackgroundUrl, 0);
                } else {
                    holder.bgImage.displayImage(bean.backgroundUrl, 0);
                }
                holder.titleView.setText(bean.title);
                // The banner and the indicator get the same list, so indicator entries line up
                // with banner pages.
                holder.banner.setBannerData(bean.videoList);
                holder.indicator.setData(bean.videoList);
                // The description starts as the first video's nickname. With a null or empty list,
                // the text from an earlier bind of this recycled view stays.
                if (bean.videoList != null && !bean.videoList.isEmpty()) {
                    holder.descView.setText(bean.videoList.get(0).nickName);
                }
                // Listeners are replaced on every bind so that they capture this bind's bean, not
                // one left from a recycled holder.
                holder.banner.setOnItemClickListener(new FeatureGameBanner.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, Bitmap firstFrame) {
                        // position is the banner page index into bean.videoList.
                        VideoDataInfo videoDataInfo = bean.videoList.get(position);
                        CMVideoPlayerFragment.startPlayer(context, videoDataInfo, downloadWrapper, firstFrame, 74, -1, columnIndex, columnCount);
                        if (videoDataInfo==null) return;
                        // The algorithm report is sent only for a non-null item. It carries the
                        // getAlgType result, the item's alg info and extra, and the page position
                        // narrowed to short.
                        byte b = PostALGDataUtil.getAlgType(videoDataInfo, (byte) 0);
                        algDataUtil.report("VideoListFragment", 110, videoDataInfo.videoId, videoDataInfo.userId,
                            (short) position, (byte) 2,
                            PostALGDataUtil.getAlgInfo(videoDataInfo), PostALGDataUtil.getAlgExtra(videoDataInfo), b, (byte) 2);
                    }
                });
                holder.banner.setMoveToChangeNickName(new FeatureGameBanner.OnMoveToChangeNickName() {
                    @Override
                    public void onMoveToChangeNickName(int position) {
                        // Keeps the description in step with the page the banner moved to.
                        // position must be a valid index into videoList.
                        if (bean.videoList != null && !bean.videoList.isEmpty()) {
                            holder.descView.setText(bean.videoList.get(position).nickName);
                        }
                    }
                });
                // Wrapped instead of passing scrollCallback directly, so the field is read at
                // scroll time.
                holder.banner.setOnPageScroll(new GameBannerScrollCallback() {
                    @Override
                    public void onPageScroll(VideoDataInfo v) {
                        if (scrollCallback != null) {
                            scrollCallback.onPageScroll(v);
                        }
                    }
                });
            }
        }
    }

    /**
     * Looks up the child views once and fixes the row height; created only by onCreateViewHolder2.
     */
    public static class GameBannerCardHolder extends RecyclerView.ViewHolder {
        public FeatureGameBanner banner;
        private ServerFrescoImage bgImage;
        private TextView titleView;
        private TextView descView;
        private AvatarIndicator indicator;
        public GameBannerCardHolder(View itemView) {
            super(itemView);
            banner = itemView.findViewById(R.id.game_banner);
            bgImage = itemView.findViewById(R.id.game_banner_bg);
            titleView = itemView.findViewById(R.id.game_banner_title);
            descView = itemView.findViewById(R.id.game_banner_desc);
            indicator = itemView.findViewById(R.id.game_indicator);
            // Links the indicator to the banner so that banner page changes can drive the
            // indicator.
            indicator.setBanner(banner);

            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            // Inflating with a parent and attachToRoot false normally supplies params from the
            // parent; this fallback covers a view that has none.
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // The height is set to the inherited twoColumnCardWidth value, so the card is as tall
            // as that width.
            params.height = twoColumnCardWidth;
            itemView.setLayoutParams(params);
            // The plain tag holds the holder, kept apart from the card_id tag set in
            // onCreateViewHolder2.
            itemView.setTag(this);
        }
    }
}
