/*
 * Binds one home-page card that shows a single live video as a square half-screen tile with its
 * cover, watch count and description. Below the cover it shows either up to three watcher avatars
 * with gender labels or, when there are no watchers, the streamer's name. The card registers
 * itself on the view under the card_id tag while the holder registers under the plain tag, and
 * bindViewHolder reads the holder back from that plain tag. Data comes from the data manager's
 * list for the given page key, and a click passes the video, its current cover bitmap and the
 * position to the video card listener.
 */
package com.cmcm.user.social.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.homepage.R;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.homepage.view.card.HomeCommonCard;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.view.ListAnimImageView;
import com.cmcm.view.VideoWatchNumView;

public class SocialBeamVideoCard extends HomeCommonCard {
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, Context context,
                                                       String pageDefaultValue) {
        LayoutInflater flater = LayoutInflater.from(context);
        View view = flater.inflate(R.layout.item_card_social_beam_video, parent, false);
        view.setTag(R.id.card_id, this);
        return new VideoSevenVcallCardHolder(view);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder baseHolder, final int position,
                               final Context context, final String pageKey) {

        if (baseHolder == null || baseHolder.itemView == null || context == null) {
            return;
        }

        // The list is fetched twice, once to bound the position and once to read it; a position
        // outside 0..size-1 is ignored.
        int size = HomePageDataMgr.getInstance()
                .getCardList(HomePageDataMgr.DataType.HOME_PAGE, pageKey).size();
        if (position < 0 || position > size - 1) {
            return;
        }
        final CardDataBO data = (CardDataBO)
                HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, pageKey)
                        .get(position);
        final View itmeView = baseHolder.itemView;
        // Stored on the card before any further check, so the card's data field is set even when
        // binding stops early.
        this.data = data;
        final Object tagObject = itmeView.getTag();
        // With a foreign tag or no videos nothing is drawn, but the data is still stored through
        // storeCardData just as at the end of a full bind.
        if (tagObject == null || !(tagObject instanceof VideoSevenVcallCardHolder) ||
                data.videos == null || data.videos.size() <= 0) {
            storeCardData(pageKey, data, position);
            return;
        }

        if (videoCardListener != null) {
            // The listener hears about the bind before any view is filled.
            videoCardListener.onBindCard(data, position);
        }

        VideoSevenVcallCardHolder homeCardHolder = (VideoSevenVcallCardHolder) tagObject;
        // Only the first video of the card is shown; any others are not read here.
        final VideoDataInfo videoData = data.videos.get(0);
        bindLabel(videoData, homeCardHolder);

        homeCardHolder.watchNumView.setVideoDataInfo(videoData);

        homeCardHolder.videoImage.setRetryAfterFailed(true);
        ListAnimImageView.UrlData urlData = new ListAnimImageView.UrlData();
        urlData.url = videoData.imageUrl;
        urlData.position = position;
        urlData.beginTime = System.currentTimeMillis();
        // The image view's visibility flag follows whether the page is currently shown, alongside
        // the URL, position and start time passed in urlData.
        homeCardHolder.videoImage.setIsVisibleToUser(isPageShown());
        homeCardHolder.videoImage.onGetViewInList(urlData, null);

        homeCardHolder.descText.setText(videoData.description);
        if (videoData.watchers != null && videoData.watchers.size() != 0) {
            // watcher
            homeCardHolder.nameLayout.setVisibility(View.GONE);
            homeCardHolder.watcherLayout.setVisibility(View.VISIBLE);
            // There are only three avatar slots, so at most three watchers are shown.
            for (int i = 0; i < Math.min(videoData.watchers.size(), homeCardHolder.userAvatars.length); i++) {
                AccountInfo accountInfo = videoData.watchers.get(i);
                if (accountInfo != null) {
                    homeCardHolder.userAvatars[i].setVisibility(View.VISIBLE);
                    homeCardHolder.userAvatars[i].setBorder(1, Color.parseColor("#FFFFFFFF"));
                    homeCardHolder.userAvatars[i].displayImage(accountInfo.face, R.drawable.default_icon);
                    // Any sex value other than "-1" picks its icon through
                    // AccountInfo.getGenderIcon; "-1" shows the secret-gender icon.
                    if (!TextUtils.equals(accountInfo.sex, "-1")) {
                        homeCardHolder.userAvatars[i].setLabelBitmap((BitmapDrawable)
                                ApplicationDelegate.getContext().getResources()
                                        .getDrawable(AccountInfo.getGenderIcon(accountInfo.sex, 5)));
                    } else {
                        homeCardHolder.userAvatars[i].setLabelBitmap((BitmapDrawable)
                                ApplicationDelegate.getContext().getResources()
                                        .getDrawable(R.drawable.icon_gender_secret));
                    }

                }
            }

            // Slots past the watcher count are hidden, so with one watcher slots 1 and 2 go; this
            // undoes visibility left by a recycled view that showed more watchers.
            if (videoData.watchers.size() < 3) {
                for (int i = videoData.watchers.size(); i < 3; i++) {
                    homeCardHolder.userAvatars[i].setVisibility(View.GONE);
                }
            }

        } else {
            // name
            homeCardHolder.nameLayout.setVisibility(View.VISIBLE);
            homeCardHolder.watcherLayout.setVisibility(View.GONE);
            // The name branch keeps the watcher row hidden and shows only the streamer's user
            // name.
            homeCardHolder.userNameText.setText(videoData.userName);
        }

        itmeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoCardListener != null) {
                    // The bitmap is taken at click time from whatever the image view holds; if
                    // that is not a BitmapDrawable, for example while loading, null is passed.
                    Bitmap bitmap = null;
                    if (homeCardHolder.videoImage.getIamge().getDrawable() instanceof BitmapDrawable) {
                        bitmap = ((BitmapDrawable) homeCardHolder.videoImage.getIamge().getDrawable()).getBitmap();
                    }
                    videoCardListener.onVideoClick(videoData, bitmap, position);
                }
            }
        });
        storeCardData(pageKey, data, position);
    }

    /**
     * Holds the tile's views; its constructor sizes the tile and tags the item view with the
     * holder so bindViewHolder can find it.
     */
    public static class VideoSevenVcallCardHolder extends HomeCommonCard.HomeCommonCardHolder {

        final ListAnimImageView videoImage;
        private final VideoWatchNumView watchNumView;
        private final View nameLayout;
        private final TextView userNameText;
        private final View watcherLayout;
        private final RoundImageView[] userAvatars;
        private final TextView descText;

        public VideoSevenVcallCardHolder(View itemView) {
            super(itemView);
            // Exactly three avatar slots, which bounds both the watcher loop and the hiding loop
            // in bindViewHolder.
            userAvatars = new RoundImageView[3];
            videoImage = (ListAnimImageView) itemView.findViewById(R.id.img_video_shot);
            watchNumView = (VideoWatchNumView) itemView.findViewById(R.id.num_view);
            nameLayout = itemView.findViewById(R.id.layout_name);
            watcherLayout = itemView.findViewById(R.id.layout_watcher);
            userAvatars[0] = (RoundImageView) itemView.findViewById(R.id.img_user_1);
            userAvatars[1] = (RoundImageView) itemView.findViewById(R.id.img_user_2);
            userAvatars[2] = (RoundImageView) itemView.findViewById(R.id.img_user_3);
            descText = (TextView) itemView.findViewById(R.id.video_desc_tv);
            userNameText = (TextView) itemView.findViewById(R.id.user_name_tv);
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // Width is half the screen minus 3dp, integer-divided: on a 1080 px screen where 3dp
            // is 9 px that gives (1080 - 9) / 2 = 535 px, and the height copies it to make a
            // square.
            params.width = (DimenUtils.getScreenWidth() - DimenUtils.dpToPx(3.0f)) / 2;
            params.height = params.width;
            itemView.setLayoutParams(params);
            itemView.setTag(this);
        }
    }

    /**
     * Returns no view; this card's views come from onCreateViewHolder2 and bindViewHolder.
     */
    @Override
    public View createView(int viewType, View convertView, String pageKey, Context context) {
        return null;
    }

}
