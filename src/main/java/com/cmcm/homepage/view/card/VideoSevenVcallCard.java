/*
 * A square two-column tile that shows the first video of a card, along with its watch count and
 * description. It also shows either the uploader's name or up to three watcher avatars with gender
 * labels. A click opens the player and posts click analytics. bindViewHolder finds the card
 * through the public sourceKey field, not its source argument, so a caller must assign sourceKey
 * first. The source argument is only handed to storeCardData. createView returns null; views come
 * only from onCreateViewHolder2.
 */
package com.cmcm.homepage.view.card;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.util.PostALGDataUtil;
import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.homepage.R;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.view.ListAnimImageView;
import com.cmcm.view.VideoWatchNumView;

public class VideoSevenVcallCard extends BaseCard {

    /**
     * Finds every child view once and sizes the item itself, so each bind only has to fill in
     * data.
     */
    public static class VideoSevenVcallCardHolder extends RecyclerView.ViewHolder {
        final ListAnimImageView videoImage;
        private final VideoWatchNumView viewCount;

        private final TextView userNameText;
        /**
         * Exactly three avatar slots; both the display loop and the hiding loop in bindViewHolder
         * are bounded by this count.
         */
        private final RoundImageView[] userAvatars = new RoundImageView[3];
        private final View nameLayout, watcherLayout;

        private final TextView descText;
        private final ImageView verifyImage;

        public VideoSevenVcallCardHolder(View itemView) {
            super(itemView);

            videoImage = (ListAnimImageView) itemView.findViewById(R.id.img_video_shot);
            viewCount = (VideoWatchNumView) itemView.findViewById(R.id.num_view);
            nameLayout = itemView.findViewById(R.id.layout_name);
            watcherLayout = itemView.findViewById(R.id.layout_watcher);
            userAvatars[0] = (RoundImageView) itemView.findViewById(R.id.img_user_1);
            userAvatars[1] = (RoundImageView) itemView.findViewById(R.id.img_user_2);
            userAvatars[2] = (RoundImageView) itemView.findViewById(R.id.img_user_3);
            verifyImage = (ImageView) itemView.findViewById(R.id.verify_img);
            descText = (TextView) itemView.findViewById(R.id.video_desc_tv);
            userNameText = (TextView) itemView.findViewById(R.id.user_name_tv);

            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // Half the screen minus a 3dp gap, with height equal to width to make a square.
            // Example: a 1080px screen at density 3 gives (1080 - 9) / 2 = 535 by integer
            // division, so the tile is 535x535.
            layoutParams.width = (DimenUtils.getScreenWidth() - DimenUtils.dpToPx(3)) / 2;
            layoutParams.height = layoutParams.width;
            itemView.setLayoutParams(layoutParams);

            itemView.setTag(this);
        }
    }

    /**
     * Key of the card list read in bindViewHolder; it must name the same list the adapter
     * positions refer to, or the range check and lookup use the wrong list.
     */
    public String sourceKey;

    @Override
    public final View createView(int position, View convertView, String source, final Context context) {
        return null;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, final Context context, String source) {
        final View itemView = LayoutInflater.from(context).inflate(R.layout.item_card_video_sevenvcall, parent, false);
        itemView.setTag(R.id.card_id, this);
        final VideoSevenVcallCardHolder holder = new VideoSevenVcallCardHolder(itemView);
        return holder;
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holder, int position, Context context, String source) {
        if (holder == null || holder.itemView == null || context == null) {
            return;
        }
        // Same range guard as other cards, but against the list named by sourceKey; an empty list
        // rejects every position.
        if (position < 0 || position > HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, sourceKey).size() - 1) {
            return;
        }
        CardDataBO data =
                HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, sourceKey).get(position);
        View itemView = holder.itemView;
        this.data = data;
        final Object tag = itemView.getTag();
        // Views are filled only when the tag is this holder type and the card has at least one
        // video; otherwise the method goes straight to storeCardData.
        if (tag != null && tag instanceof VideoSevenVcallCardHolder && data.videos != null && data.videos.size() > 0) {
            // The bind listener is told before any view is updated.
            if (videoCardListener != null) {
                videoCardListener.onCardBind(data, position);
            }
            final VideoSevenVcallCardHolder holder_real = (VideoSevenVcallCardHolder) tag;
            // Only the first video of the card is shown.
            final VideoDataInfo video = data.videos.get(0);
            holder_real.viewCount.setVideoDataInfo(video);
            holder_real.videoImage.setRetryAfterFailed(true);

            // Carries the image url, list position and bind start time into the image view's list
            // loading; visibility is set from isPageShown just before the load call.
            ListAnimImageView.UrlData urlData = new ListAnimImageView.UrlData();
            urlData.url = video.imageUrl;
            urlData.position = position;
            urlData.beginTime = System.currentTimeMillis();

            holder_real.videoImage.setIsVisibleToUser(isPageShown());
            holder_real.videoImage.onGetViewInList(urlData, null);

            holder_real.descText.setText(video.description);
            // With no watchers (null or empty), the uploader name row is shown instead of the
            // avatar row.
            if (video.watcherList == null || video.watcherList.size() == 0) {
                holder_real.nameLayout.setVisibility(View.VISIBLE);
                holder_real.watcherLayout.setVisibility(View.GONE);
                holder_real.userNameText.setText(video.userName);
            } else {
                holder_real.nameLayout.setVisibility(View.GONE);
                holder_real.watcherLayout.setVisibility(View.VISIBLE);
                // Shows at most three watchers, matching the avatar array size.
                for (int i = 0; i < Math.min(video.watcherList.size(), holder_real.userAvatars.length); i++) {
                    holder_real.userAvatars[i].setVisibility(View.VISIBLE);
                    holder_real.userAvatars[i].setBorder(1, Color.parseColor("#FFFFFFFF"));
                    holder_real.userAvatars[i].displayImage(video.watcherList.get(i).face, R.drawable.default_icon);

                    // A sex of "-1" clears the label; any other value is turned into a gender icon
                    // drawable and shown on the avatar.
                    if (!video.watcherList.get(i).sex.equals("-1")) {
                        holder_real.userAvatars[i].setLabelBitmap((BitmapDrawable) ApplicationDelegate.getContext().getResources().getDrawable(AccountInfo.getGenderIcon(video.watcherList.get(i).sex, 5)));
                    } else {
                        holder_real.userAvatars[i].setLabelBitmap(null);
                    }
                }
                // Hides the slots beyond the watcher count, since a recycled holder may still show
                // avatars from an earlier bind; e.g. two watchers hide slot 2 only.
                if (video.watcherList.size() < 3) {
                    for (int i = video.watcherList.size(); i < 3; i++) {
                        holder_real.userAvatars[i].setVisibility(View.GONE);
                    }
                }
            }
            // Rebuilt on every bind so the click uses this bind's video and holder rather than
            // those of an earlier card.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opens the player with the video and the cover view's current capture; the
                    // trailing -1 values fill the remaining player arguments.
                    CMVideoPlayerFragment.startPlayer(context, video, null, holder_real.videoImage.getCapture(), 47, -1, -1, -1);
                    PostALGDataUtil algDataUtil = new PostALGDataUtil();
                    byte algFlag = PostALGDataUtil.getAlgFlag(video, (byte) 0);

                    algDataUtil.postVideoClick("VideoSevenVcallCard", 105, video.videoId, video.userId,
                            (short) video.videoType, (byte) 3, PostALGDataUtil.getAlgType(video), PostALGDataUtil.getAlgSubType(video), algFlag, (byte) 1);
                }
            });
        }

        // Runs whenever the range guard passes, even if the card had no video and no views were
        // filled.
        storeCardData(source, data, position);
    }

}
