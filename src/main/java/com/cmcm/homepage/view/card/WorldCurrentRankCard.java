/*
 * Shows one ranked video as a home-page card. onCreateViewHolder2 inflates the layout and builds a
 * holder that caches the child views and sets itself as the view's plain tag. bindViewHolder looks
 * up the card item for a position and fills that holder from the item's first video: thumbnail,
 * user name, description, an optional type-3 label and the country. The diamond count and the
 * ranked anchor avatar with its crown come from parsing that video's extendInfo string. A click
 * opens the player on the same video and sends a click record through algDataUtil.
 */
package com.cmcm.homepage.view.card;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.cm.util.PostALGDataUtil;
import com.cmcm.GlobalEnv;
import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.homepage.R;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.user.VideoListDownloadWrapper;
import com.cmcm.user.World.bean.VideoDataExtendInfo;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.util.DrawableUtils;
import com.cmcm.util.LanguageUtil;
import com.cmcm.view.FrescoImageWarpper;
import com.cmcm.view.ListAnimImageView;
import com.cmcm.view.LowMemImageView;
import com.cmcm.view.ServerFrescoImage;
import com.cmcm.view.ServerImageView;
import com.cmcm.view.TrapezoidDrawable;

import java.util.ArrayList;
import java.util.List;

public class WorldCurrentRankCard extends HomeCommonCard {
    /**
     * The shown code uses this helper only in the click handler, to get the platform byte and send
     * the click record for the tapped video.
     */
    PostALGDataUtil algDataUtil = new PostALGDataUtil();

    /**
     * Set from outside this class and read when a click happens, not at bind time, then passed to
     * CMVideoPlayerFragment.startPlayer; it may still be null if never assigned.
     */
    public VideoListDownloadWrapper downloadWrapper;

    /**
     * Returns null; views for this card come from onCreateViewHolder2 instead.
     */
    @Override
    public final View createView(int position, View convertView, String pageTag, Context context) {
        return null;
    }

    /**
     * Inflates without attaching to the parent and tags the view with this card under the
     * R.id.card_id key. That keyed tag is separate from the plain tag, which the holder
     * constructor sets to the holder for bindViewHolder to read.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup viewGroup, Context context, String pageTag) {
        View mView = LayoutInflater.from(context).inflate(R.layout.card_world_current_rank, viewGroup, false);
        mView.setTag(R.id.card_id, this);
        return new WorldCurrentRankCardHolder(mView);
    }

    /**
     * Takes the item at position from HomePageDataMgr's HOME_PAGE list for pageTag and writes it
     * into the holder stored in the item view's tag. Most views are touched only when the item has
     * a non-null first video, but the click listener is installed whenever the tag holds this
     * card's holder type. It replaces any listener left by an earlier bind of a recycled view.
     */
    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holder, final int position, final Context context, String pageTag) {
        if (holder == null || holder.itemView == null || context == null) {
            return;
        }
        // Bounds check against the current list size: with 5 items, position 5 fails 5 > 4 and
        // returns. An empty list gives size - 1 = -1, so every position returns.
        int size = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, pageTag).size();
        if (position < 0 || position > size - 1) {
            return;
        }

        final CardDataBO data = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, pageTag).get(position);
        // Records the bound item in the inherited data field, so it reflects whichever position
        // was bound most recently.
        this.data = data;
        // The holder comes from the item view's plain tag, which the holder constructor sets, not
        // from the holder argument. A view built by another card type fails this instanceof test
        // and nothing is bound.
        if (holder.itemView.getTag() instanceof WorldCurrentRankCardHolder) {
            final WorldCurrentRankCardHolder rankHolder = (WorldCurrentRankCardHolder) holder.itemView.getTag();
            final ArrayList<VideoDataInfo> videos = data.videos;

            // Only the first video of the item is displayed. With a null or empty list, the views
            // keep whatever an earlier bind put in them.
            if (videos != null && videos.size() > 0) {
                VideoDataInfo videoDataInfo = videos.get(0);
                if (videoDataInfo != null) {
                    String extRaw = videoDataInfo.extendInfo;
                    if (TextUtils.isEmpty(extRaw)) {
                        rankHolder.diamondText.setVisibility(View.GONE);
                        rankHolder.anchorImage.setVisibility(View.GONE);
                    } else {
                        // Parses the raw extended-info string. A null result skips every diamond
                        // and anchor update for this bind.
                        VideoDataExtendInfo videoExtendInfo = VideoDataExtendInfo.parse(extRaw);
                        if (videoExtendInfo != null) {
                            if (videoExtendInfo.diamondNum > 0) {
                                rankHolder.diamondText.setVisibility(View.VISIBLE);
                                // Appending an empty string turns the count into its decimal text,
                                // for example 1200 becomes "1200".
                                rankHolder.diamondText.setText(videoExtendInfo.diamondNum + "");
                            } else {
                                rankHolder.diamondText.setVisibility(View.GONE);
                            }
                            // Only the first outlay entry drives the avatar border and the crown.
                            List<VideoDataExtendInfo.OutlayListBean> outlayListBeans = videoExtendInfo.outlayList;
                            if (outlayListBeans != null && outlayListBeans.size() > 0) {
                                VideoDataExtendInfo.OutlayListBean outlayListBean = outlayListBeans.get(0);
                                String face = outlayListBean.face;
                                if (TextUtils.isEmpty(face)) {
                                    rankHolder.anchorBgImage.setVisibility(View.GONE);
                                    rankHolder.anchorImage.setVisibility(View.GONE);
                                } else {
                                    rankHolder.anchorImage.setVisibility(View.VISIBLE);
                                    rankHolder.anchorImage.displayImage(face, R.drawable.default_round_img);
                                    // rank is compared as a string, so "2" and "3" each get their
                                    // own border color, and any other value, including null, gets
                                    // white. Every border is 0.5dp converted to pixels.
                                    if (TextUtils.equals(outlayListBean.rank, "2")) {
                                        rankHolder.anchorImage.setBorder(DimenUtils.dpToPx(0.5f), Color.parseColor("#A0B3C3"));
                                    } else if (TextUtils.equals(outlayListBean.rank, "3")) {
                                        rankHolder.anchorImage.setBorder(DimenUtils.dpToPx(0.5f), Color.parseColor("#FF9127"));
                                    } else {
                                        rankHolder.anchorImage.setBorder(DimenUtils.dpToPx(0.5f), Color.WHITE);
                                    }
                                    // The crown is shown only when a crownImage URL exists, and it
                                    // is loaded with 0 instead of a drawable resource as the
                                    // second argument.
                                    if (!TextUtils.isEmpty(outlayListBeans.get(0).crownImage)) {
                                        rankHolder.anchorBgImage.setVisibility(View.VISIBLE);
                                        rankHolder.anchorBgImage.displayImage(outlayListBeans.get(0).crownImage, 0);
                                    } else {
                                        rankHolder.anchorBgImage.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    }
                    // Sets whether the page is currently shown and enables retry after a failed
                    // load before the URL data is handed over.
                    rankHolder.shotImage.setIsVisibleToUser(isPageShown());
                    rankHolder.shotImage.setRetryAfterFailed(true);
                    ListAnimImageView.UrlData urlData = new ListAnimImageView.UrlData();
                    // UrlData carries the inherited getDisplayTitle result as the URL to load, a
                    // 1-based list position (position 0 becomes 1) and the bind time in
                    // milliseconds.
                    urlData.url = getDisplayTitle(videoDataInfo);
                    urlData.position = position + 1;
                    urlData.beginTime = System.currentTimeMillis();
                    rankHolder.shotImage.onGetViewInList(urlData, null);

                    rankHolder.userNameText.setText(videoDataInfo.userName);

                    if (TextUtils.isEmpty(videoDataInfo.videoDesc)) {
                        rankHolder.videoDescText.setVisibility(View.GONE);
                    } else {
                        rankHolder.videoDescText.setVisibility(View.VISIBLE);
                        rankHolder.videoDescText.setText(videoDataInfo.videoDesc);
                    }

                    VideoDataInfo.LabelInfo labelInfo = videoDataInfo.getLabelInfo();
                    // Labels are drawn only for a non-null, valid label of type 3; every other
                    // case hides all four label views in the else branch below. Inside,
                    // CommonsSDK.isFrillProduct() chooses between the trapezoid style and the
                    // left-label group, and each style hides the other's views.
                    if (labelInfo != null && labelInfo.isValid() && labelInfo.type == 3) {
                        if (CommonsSDK.isFrillProduct()) {
                            rankHolder.leftLabelLayout.setVisibility(View.GONE);
                            if (labelInfo.type == 3) {
                                String tvInfo = labelInfo.text;
                                String gradientInfo = labelInfo.gradientColors;
                                // Colors kept when the gradient string does not split into exactly
                                // two parts.
                                int colorStart = 0x99000000;
                                int colorEnd = 0x99000000;
                                // The trapezoid is configured and shown only when both the
                                // gradient string and the text are non-empty.
                                if (!TextUtils.isEmpty(gradientInfo) && !TextUtils.isEmpty(tvInfo)) {
                                    // gradient is given as "startColor,endColor"
                                    try {
                                        // A value with three comma parts keeps both defaults. If
                                        // the first part parses and Color.parseColor throws
                                        // IllegalArgumentException on the second, colorStart keeps
                                        // its parsed value and colorEnd stays at the default.
                                        String[] colorArr = gradientInfo.split(",");
                                        if (colorArr.length == 2) {
                                            colorStart = Color.parseColor(colorArr[0].trim());
                                            colorEnd = Color.parseColor(colorArr[1].trim());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    rankHolder.trapezoidView.setShaderColor(colorStart, colorEnd);
                                    rankHolder.trapezoidView.setVisibility(View.VISIBLE);
                                    if(TextUtils.isEmpty(labelInfo.imageUrl)){
                                        rankHolder.trapezoidIcon.setVisibility(View.GONE);
                                    }else{
                                        rankHolder.trapezoidIcon.setVisibility(View.VISIBLE);
                                        rankHolder.trapezoidIcon.displayImage(labelInfo.imageUrl, R.drawable.leadboard_cover_default);
                                    }
                                    rankHolder.trapezoidVideoText.setText(tvInfo);
                                    rankHolder.trapezoidVideoText.setVisibility(View.VISIBLE);
                                    rankHolder.trapezoidView.setRadius(0.0f);
                                }
                            }
                        } else {
                            rankHolder.trapezoidView.setVisibility(View.GONE);
                            rankHolder.trapezoidVideoText.setVisibility(View.GONE);
                            rankHolder.trapezoidIcon.setVisibility(View.GONE);

                            // An empty gradient hides the whole left-label group. Otherwise the
                            // raw gradient string goes unparsed to
                            // DrawableUtils.createGradientDrawable as the group background.
                            if (labelInfo.type == 3) {
                                String gradientInfo = labelInfo.gradientColors;
                                if (TextUtils.isEmpty(gradientInfo)) {
                                    rankHolder.leftLabelLayout.setVisibility(View.GONE);
                                } else {
                                    float radius = DimenUtils.dpToPx(4.0f);
                                    float radiusNull = DimenUtils.dpToPx(0.0f);
                                    // Under RTL layout the 4dp and 0dp radius arguments are passed
                                    // in swapped order, so the two layout directions get mirrored
                                    // argument orders.
                                    if (LanguageUtil.isRtlLayout()) {
                                        rankHolder.leftLabelLayout.setBackground(DrawableUtils.createGradientDrawable(radiusNull, radius, radiusNull, radius, gradientInfo));
                                    } else {
                                        rankHolder.leftLabelLayout.setBackground(DrawableUtils.createGradientDrawable(radius, radiusNull, radius, radiusNull, gradientInfo));
                                    }

                                    // The icon and text inside the group are hidden separately
                                    // when empty, so a label can show only its icon or only its
                                    // text.
                                    String faceUrl = labelInfo.imageUrl;
                                    if (TextUtils.isEmpty(faceUrl)) {
                                        rankHolder.leftLabelImage.setVisibility(View.GONE);
                                    } else {
                                        rankHolder.leftLabelImage.setVisibility(View.VISIBLE);
                                        rankHolder.leftLabelImage.displayImage(faceUrl, R.drawable.leadboard_cover_default);
                                    }
                                    String tvInfo = labelInfo.text;
                                    if (TextUtils.isEmpty(tvInfo)) {
                                        rankHolder.leftLabelText.setVisibility(View.GONE);
                                    } else {
                                        rankHolder.leftLabelText.setVisibility(View.VISIBLE);
                                        rankHolder.leftLabelText.setText(tvInfo);
                                    }
                                }
                            }
                        }

                    } else {
                        rankHolder.trapezoidView.setVisibility(View.GONE);
                        rankHolder.trapezoidVideoText.setVisibility(View.GONE);
                        rankHolder.trapezoidIcon.setVisibility(View.GONE);
                        rankHolder.leftLabelLayout.setVisibility(View.GONE);
                    }
                    // Whenever a first video is bound, the country row is made visible. The flag
                    // URL comes from GlobalEnv.getCountryIconUrl with default_bmp as placeholder,
                    // and the raw country code is shown as text.
                    rankHolder.countryLayout.setVisibility(View.VISIBLE);
                    rankHolder.countryImage.displayImage(GlobalEnv.getCountryIconUrl(videoDataInfo.countryCode), R.drawable.default_bmp);
                    rankHolder.countryText.setText(videoDataInfo.countryCode);
                    // The isFrillProduct style removes the backgrounds of the country row and the
                    // diamond text and adds text shadows (radius 2, x offset 0, y offset 1). The
                    // other style gives both views the bg_world_diamond background.
                    if (CommonsSDK.isFrillProduct()) {
                        rankHolder.countryLayout.setBackground(null);
                        rankHolder.countryText.setShadowLayer(2.0f, 0.0f, 1.0f, 0x99000000);

                        rankHolder.diamondText.setBackground(null);
                        rankHolder.diamondText.setShadowLayer(2.0f, 0.0f, 1.0f, 0x80000000);
                    } else {
                        rankHolder.countryLayout.setBackgroundResource(R.drawable.bg_world_diamond);
                        rankHolder.diamondText.setBackgroundResource(R.drawable.bg_world_diamond);
                    }
                }
            }
            // The listener captures this bind's videos list, position, context and holder. A click
            // starts the player on the first video with the shot view's current capture and the
            // inherited columnIndex and columnCount. It then posts a record tagged with this class
            // name.
            rankHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (videos != null && videos.size() > 0) {
                        CMVideoPlayerFragment.startPlayer(context, videos.get(0), downloadWrapper, rankHolder.shotImage.getCapture(), 106, -1, columnIndex, columnCount);
                        VideoDataInfo videoDataInfo = videos.get(0);
                        // The platform byte is derived from the video with 0 as the second
                        // argument, and position is narrowed to a short for the record.
                        byte platform = algDataUtil.getPlatform(videoDataInfo, (byte) 0);
                        algDataUtil.postData("WorldCurrentRankCard", 106, videoDataInfo.videoId, videoDataInfo.userId, (short) position, (byte) 3, PostALGDataUtil.getSourceType(videoDataInfo), PostALGDataUtil.getContentType(videoDataInfo), platform, (byte) 2);
                    }
                }
            });
        }

    }

    /**
     * Looks up each child view once per inflated layout and keeps them for every later bind of
     * that view.
     */
    final class WorldCurrentRankCardHolder extends HomeCommonCardHolder {
        ListAnimImageView shotImage;
        private Group leftLabelLayout;
        private FrescoImageWarpper leftLabelImage;
        private TextView leftLabelText;
        private TextView diamondText;
        private TextView videoDescText;
        private ServerFrescoImage verifyImage;
        private TextView userNameText;
        private RoundImageView anchorImage;
        private ServerImageView anchorBgImage;
        private View countryLayout;
        private ServerImageView countryImage;
        private TextView countryText;

        /**
         * Views of the trapezoid label style, used when CommonsSDK.isFrillProduct() is true; the
         * left-label fields above belong to the other style.
         */
        private TrapezoidDrawable trapezoidView;
        private LowMemImageView trapezoidIcon;
        private TextView trapezoidVideoText;


        public WorldCurrentRankCardHolder(View itemView) {
            super(itemView);
            shotImage = (ListAnimImageView) itemView.findViewById(R.id.current_shot);
            leftLabelLayout = (Group) itemView.findViewById(R.id.left_label_layout);
            leftLabelImage = (FrescoImageWarpper) itemView.findViewById(R.id.left_label_img);
            leftLabelText = (TextView) itemView.findViewById(R.id.left_label_txt);
            diamondText = (TextView) itemView.findViewById(R.id.current_diamond);
            videoDescText = (TextView) itemView.findViewById(R.id.current_video_desc);
            verifyImage = (ServerFrescoImage) itemView.findViewById(R.id.current_verify_img);
            userNameText = (TextView) itemView.findViewById(R.id.current_user_name);
            anchorImage = (RoundImageView) itemView.findViewById(R.id.current_anchor_img);
            anchorBgImage = (ServerImageView) itemView.findViewById(R.id.current_anchor_bg);
            countryLayout = itemView.findViewById(R.id.country_layout);
            countryImage = (ServerImageView) itemView.findViewById(R.id.country_img);
            countryText = (TextView) itemView.findViewById(R.id.country_txt);
            trapezoidView = (TrapezoidDrawable) itemView.findViewById(R.id.trapezoid_view);
            trapezoidIcon = (LowMemImageView) itemView.findViewById(R.id.trapezoid_icon);
            trapezoidVideoText = (TextView) itemView.findViewById(R.id.trapezoid_video_tv);
            // Setting the plain tag is what lets bindViewHolder get this holder back from the item
            // view.
            itemView.setTag(this);
            // Height is set to the inherited twoColumnCardWidth value.
            setViewHeight(itemView, twoColumnCardWidth);
        }
    }
}
