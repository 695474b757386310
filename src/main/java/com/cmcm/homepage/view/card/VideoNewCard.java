/*
 * Renders one video tile in a three-column home feed: a cover shot, anchor level, user name, watch
 * count and an optional left-side label with a colored background. bindViewHolder fetches the card
 * for its position from HomePageDataMgr by channelType, tells videoCardListener about the bind,
 * then fills the holder from the card's first video. A valid type-3 label with a background color
 * replaces the watch count with the left label; any other label hides all label views. Recycled
 * holders keep the previous card's visibility, so both label branches set the watch count and
 * label views explicitly. Every bind that passes the range check ends in storeCardData.
 */
package com.cmcm.homepage.view.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.homepage.R;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.util.CloudConfigDefine;
import com.cmcm.util.DrawableUtils;
import com.cmcm.util.LanguageUtil;
import com.cmcm.view.AnchorLevelView;
import com.cmcm.view.FrescoImageWarpper;
import com.cmcm.view.ListAnimImageView;
import com.cmcm.view.ServerFrescoImage;
import com.cmcm.view.VideoWatchNumView;

public class VideoNewCard extends HomeCommonCard {
    /**
     * Looks up all child views once and stores itself as the item view's tag, which bindViewHolder
     * checks before filling anything.
     */
    public static class VideoNewCardHolder extends HomeCommonCardHolder {
        final ListAnimImageView videoShot;
        private final AnchorLevelView levelView;
        private final TextView userNameText;
        private final ServerFrescoImage joinVoice;
        private VideoWatchNumView watchNumView;
        private final View leftLabelLayout;
        private final FrescoImageWarpper leftLabelImage;
        private final TextView leftLabelText;

        public VideoNewCardHolder(View parentView) {
            super(parentView);
            videoShot = parentView.findViewById(R.id.img_video_shot);

            levelView = parentView.findViewById(R.id.anchor_level_bg);
            userNameText = parentView.findViewById(R.id.user_name_tv);
            joinVoice = parentView.findViewById(R.id.img_join_voice);
            watchNumView = parentView.findViewById(R.id.num_view);
            leftLabelLayout = parentView.findViewById(R.id.left_label_layout);
            leftLabelImage = parentView.findViewById(R.id.left_label_img);
            leftLabelText = parentView.findViewById(R.id.left_label_txt);

            // The tile height is derived from the shared three-column card width.
            setViewHeight(parentView, BaseCard.threeColumnCardWidth);

            parentView.setTag(this);
        }
    }

    VideoNewCard() {}

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, Context context, String channelType) {
        View view = LayoutInflater.from(context).inflate(R.layout.new_item_video_info_item, parent, false);
        view.setTag(R.id.card_id, this);
        VideoNewCardHolder viewHolder = new VideoNewCardHolder(view);
        return viewHolder;
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position, final Context context, final String channelType) {
        if (viewHolder == null || viewHolder.itemView == null || context == null) {
            return;
        }

        int dataSize = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, channelType).size();
        if (position < 0 || position > dataSize - 1) {
            return;
        }

        CardDataBO cardDataBO = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, channelType).get(position);

        final View convertView = viewHolder.itemView;

        data = cardDataBO;

        Object tag = convertView.getTag();
        // If the tag is not this holder or the card has no videos, nothing is drawn and
        // videoCardListener is not notified, but the card is still stored.
        if (tag == null || !(tag instanceof VideoNewCardHolder) || data.videos == null
                || data.videos.size() <= 0) {
            storeCardData(channelType, cardDataBO, position);
            return;
        }

        // videoCardListener is inherited, and it hears only about binds of cards that will
        // actually be drawn.
        if (videoCardListener != null) {
            videoCardListener.onCardBind(data, position);
        }
        final VideoNewCardHolder nearbyCardHolder = (VideoNewCardHolder) tag;
        final VideoDataInfo videoDataInfo = data.videos.get(0);

        // 左边新标志
        final VideoDataInfo.LabelInfo labelInfo = videoDataInfo.getLabelInfo();
        // A label takes the left slot only when it is present, passes its own isValid check and
        // has type 3. For example, a valid type-1 label falls to the else branch and shows the
        // watch count.
        if (labelInfo != null && labelInfo.isValid() && labelInfo.type == 3) {
            // 左边新标签
            nearbyCardHolder.watchNumView.setVisibility(View.GONE);
            nearbyCardHolder.leftLabelLayout.setVisibility(View.VISIBLE);
            if (nearbyCardHolder != null && labelInfo != null && labelInfo.isValid()) {
                // The inherited label views are hidden first so that only the left label can show.
                // The second icon may be shown again further down.
                nearbyCardHolder.labelLayout.setVisibility(View.GONE);
                nearbyCardHolder.labelImg.setVisibility(View.GONE);
                nearbyCardHolder.labelImg2.setVisibility(View.GONE);
                // A type-3 label with no background color hides the left label and falls back to
                // the watch count.
                if (labelInfo.type == 3 && !TextUtils.isEmpty(labelInfo.bgColor)) {
                    // Corner radii depend on the app style and the text direction
                    float radius = DimenUtils.dpToPx(4.0F);
                    float noRadius = DimenUtils.dpToPx(0.0F);
                    // Only the position of the 4 dp radius among the four radius arguments
                    // changes. The symmetric style rounds the first and third. The single-corner
                    // style rounds the fourth, or the third in right-to-left. The default rounds
                    // the third, or the fourth in right-to-left.
                    if (CommonsSDK.usesSymmetricLabelCorners()) {
                        nearbyCardHolder.leftLabelLayout.setBackground(DrawableUtils.createGradientDrawable(radius, 0.0F, radius, 0.0F, labelInfo.bgColor));
                    } else if (CommonsSDK.usesSingleLabelCorner()) {
                        if (LanguageUtil.isRtlLanguage()) {
                            nearbyCardHolder.leftLabelLayout.setBackground(DrawableUtils.createGradientDrawable(0.0F, 0.0F, radius, 0.0F, labelInfo.bgColor));
                        } else {
                            nearbyCardHolder.leftLabelLayout.setBackground(DrawableUtils.createGradientDrawable(0.0F, 0.0F, 0.0F, radius, labelInfo.bgColor));
                        }
                    } else if (LanguageUtil.isRtlLanguage()) {
                        nearbyCardHolder.leftLabelLayout.setBackground(DrawableUtils.createGradientDrawable(noRadius, noRadius, noRadius, radius, labelInfo.bgColor));
                    } else {
                        nearbyCardHolder.leftLabelLayout.setBackground(DrawableUtils.createGradientDrawable(noRadius, noRadius, radius, noRadius, labelInfo.bgColor));
                    }
                    if (TextUtils.isEmpty(labelInfo.iconUrl)) {
                        nearbyCardHolder.leftLabelImage.setVisibility(View.GONE);
                    } else {
                        nearbyCardHolder.leftLabelImage.setVisibility(View.VISIBLE);
                        nearbyCardHolder.leftLabelImage.displayImage(labelInfo.iconUrl, R.drawable.leadboard_cover_default);
                    }
                    if (TextUtils.isEmpty(labelInfo.text)) {
                        nearbyCardHolder.leftLabelText.setVisibility(View.GONE);
                    } else {
                        nearbyCardHolder.leftLabelText.setVisibility(View.VISIBLE);
                        nearbyCardHolder.leftLabelText.setText(labelInfo.text);
                    }
                    // The second icon reuses the inherited labelImg2 view, so it can show even
                    // though the other inherited label views were just hidden.
                    if (TextUtils.isEmpty(labelInfo.secondIconUrl)) {
                        nearbyCardHolder.labelImg2.setVisibility(View.GONE);
                    } else {
                        nearbyCardHolder.labelImg2.setVisibility(View.VISIBLE);
                        nearbyCardHolder.labelImg2.displayImage(labelInfo.secondIconUrl, 0);
                    }
                } else {
                    // Type 3 without a background color reverts to the plain layout, with the
                    // watch count visible.
                    nearbyCardHolder.leftLabelLayout.setVisibility(View.GONE);
                    nearbyCardHolder.watchNumView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // 不显示
            nearbyCardHolder.watchNumView.setVisibility(View.VISIBLE);
            nearbyCardHolder.leftLabelLayout.setVisibility(View.GONE);
            nearbyCardHolder.labelLayout.setVisibility(View.GONE);
            nearbyCardHolder.labelImg.setVisibility(View.GONE);
            nearbyCardHolder.labelImg2.setVisibility(View.GONE);
        }

        // The watch count is given the video data even when a label has hidden it.
        nearbyCardHolder.watchNumView.setVideoDataInfo(videoDataInfo);
        nearbyCardHolder.videoShot.setType(2);
        nearbyCardHolder.videoShot.setRetryAfterFailed(true);
        ListAnimImageView.UrlData imageData = new ListAnimImageView.UrlData();
        imageData.url = BaseCard.getDisplayTitle(videoDataInfo);
        // Unlike the nearby tile, this request position is zero-based.
        imageData.position = position;
        imageData.beginTime = System.currentTimeMillis();
        nearbyCardHolder.videoShot.setIsVisibleToUser(isPageShown());
        nearbyCardHolder.videoShot.setSource(2);
        nearbyCardHolder.videoShot.onGetViewInList(imageData, null);

        // With the cloud test switch on, the level badge is hidden. Otherwise it shows the video
        // level converted to int, at 10 dp height with text size 6.
        if (CloudConfigDefine.isTestSwitchEnabled()) {
            nearbyCardHolder.levelView.setVisibility(View.GONE);
        } else {
            nearbyCardHolder.levelView.setVisibility(View.VISIBLE);
            nearbyCardHolder.levelView.setLevel((int) videoDataInfo.level);
            nearbyCardHolder.levelView.setHeight(DimenUtils.dpToPx(10.0F));
            nearbyCardHolder.levelView.setTextSize(6f);
        }

        nearbyCardHolder.userNameText.setText(videoDataInfo.userName);

        // The join-voice badge is shown on every tile this method draws, whereas the nearby tile
        // hides it.
        nearbyCardHolder.joinVoice.setVisibility(View.VISIBLE);

        bindStarBorder(videoDataInfo, nearbyCardHolder);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tracking runs before navigation and passes the cover shot's captured frame, with
                // the position and channelType captured at bind time.
                VideoListItemUtil.plughTracker(context, nearbyCardHolder.videoShot.getCapture(), videoDataInfo, channelType, position, "");
                VideoListItemUtil.gotoLiveActivity(context, videoDataInfo, channelType);
            }
        });

        storeCardData(channelType, cardDataBO, position);
    }

    @Override
    public final View createView(int position, View convertView, final String channelType, Context context) {
        return null;
    }
}
