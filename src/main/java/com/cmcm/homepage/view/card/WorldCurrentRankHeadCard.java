/*
 * Shows one ranked video as a card of fixed 260dp height, inflating the same
 * card_world_current_rank layout as WorldCurrentRankCard. The diamond count and the anchor avatar
 * come from the item's extra object, which bindViewHolder casts to VideoDataExtendInfo instead of
 * parsing it from the video. The first video supplies the thumbnail, user name, description,
 * optional type-3 label and country. onCreateViewHolder2 builds a holder that sets itself as the
 * view's plain tag; bindViewHolder reads it back and fills it. A click opens the player on that
 * video and sends a click record.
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

public class WorldCurrentRankHeadCard extends HomeCommonCard {
    /**
     * In the shown code this helper is used only in the click handler, to derive the platform byte
     * and post the record.
     */
    PostALGDataUtil algDataUtil = new PostALGDataUtil();
    /**
     * Set from outside this class and read when the card is clicked, then handed to
     * CMVideoPlayerFragment.startPlayer.
     */
    public VideoListDownloadWrapper downloadWrapper;

    @Override
    public final View createView(int position, View convertView, String pageTag, Context context) {
        return null;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup viewGroup, Context context, String pageTag) {
        // Same layout as the grid cell; the card goes under the R.id.card_id key, so the plain tag
        // stays free for the holder.
        View mView = LayoutInflater.from(context).inflate(R.layout.card_world_current_rank, viewGroup, false);
        mView.setTag(R.id.card_id, this);
        return new WorldCurrentRankHeadCardHolder(mView);
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holder, final int position, final Context context, String pageTag) {
        if (holder == null || holder.itemView == null || context == null) {
            return;
        }
        // With 3 items, positions 0 to 2 pass and position 3 fails 3 > 2. An empty list makes
        // every position return.
        int size = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, pageTag).size();
        if (position < 0 || position > size - 1) {
            return;
        }

        final CardDataBO data = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, pageTag).get(position);
        // Keeps the bound item in the inherited data field.
        this.data = data;
        // The holder is recovered from the plain tag set in its constructor; views from other card
        // types fail the test and stay unbound.
        if (holder.itemView.getTag() instanceof WorldCurrentRankHeadCardHolder) {
            final WorldCurrentRankHeadCardHolder rankHolder = (WorldCurrentRankHeadCardHolder) holder.itemView.getTag();
            // data.extra must be null or a VideoDataExtendInfo; any other type makes this cast
            // throw ClassCastException.
            VideoDataExtendInfo extInfo = (VideoDataExtendInfo) data.extra;
            final ArrayList<VideoDataInfo> videos = data.videos;
            if (extInfo != null) {
                if (extInfo.diamondNum > 0) {
                    rankHolder.diamondText.setVisibility(View.VISIBLE);
                    // The count becomes decimal text, so 50 shows as "50".
                    rankHolder.diamondText.setText(extInfo.diamondNum + "");
                } else {
                    rankHolder.diamondText.setVisibility(View.GONE);
                }
                if (extInfo.outlayList != null && extInfo.outlayList.size() > 0) {
                    VideoDataExtendInfo.OutlayListBean anchor = extInfo.outlayList.get(0);
                    // Only the first outlay entry is read, and a null entry leaves both avatar
                    // views as they were.
                    if (anchor != null) {
                        String face = anchor.face;
                        if (TextUtils.isEmpty(face)) {
                            rankHolder.anchorBgImage.setVisibility(View.GONE);
                            rankHolder.anchorImage.setVisibility(View.GONE);
                        } else {
                            // When a face URL exists, the crown is shown together with the avatar
                            // and loaded from crownImage with 0 as its second argument. The border
                            // is a single 0.5dp color here, not chosen by rank.
                            rankHolder.anchorBgImage.setVisibility(View.VISIBLE);
                            rankHolder.anchorImage.setVisibility(View.VISIBLE);
                            rankHolder.anchorImage.displayImage(face, R.drawable.default_round_img);
                            rankHolder.anchorBgImage.displayImage(anchor.crownImage, 0);
                            rankHolder.anchorImage.setBorder(DimenUtils.dpToPx(0.5f), Color.parseColor("#FFCF0C"));
                        }
                    }
                }
            } else {
                // Without extra info, the diamond text and avatar are hidden.
                rankHolder.diamondText.setVisibility(View.GONE);
                rankHolder.anchorImage.setVisibility(View.GONE);
            }
            // Everything from the thumbnail through the country row depends on a non-null first
            // video.
            if (videos != null && videos.size() > 0) {
                VideoDataInfo videoDataInfo = videos.get(0);
                if (videoDataInfo != null) {
                    rankHolder.shotImage.setIsVisibleToUser(isPageShown());
                    rankHolder.shotImage.setRetryAfterFailed(true);
                    // The shot URL is the inherited getDisplayTitle result, and the position is
                    // 1-based, so position 2 is sent as 3.
                    ListAnimImageView.UrlData urlData = new ListAnimImageView.UrlData();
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
                    // Only a non-null, valid type-3 label is drawn; otherwise the else branch
                    // hides the trapezoid views and the left-label group.
                    // CommonsSDK.isFrillProduct() chooses the trapezoid style or the left-label
                    // style, and each style hides the other's views.
                    if (labelInfo != null && labelInfo.isValid() && labelInfo.type == 3) {
                        if (CommonsSDK.isFrillProduct()) {
                            rankHolder.leftLabelLayout.setVisibility(View.GONE);
                            if (labelInfo.type == 3) {
                                String tvInfo = labelInfo.text;
                                String gradientInfo = labelInfo.gradientColors;
                                // These colors stay when the gradient string does not split into
                                // two parts.
                                int colorStart = 0x99000000;
                                int colorEnd = 0x99000000;
                                // Both gradient and text must be non-empty before the trapezoid is
                                // configured and made visible.
                                if (!TextUtils.isEmpty(gradientInfo) && !TextUtils.isEmpty(tvInfo)) {
                                    // gradient is given as "startColor,endColor"
                                    try {
                                        // A single-part string such as one color keeps both
                                        // defaults. A parse failure in the second part keeps the
                                        // already parsed colorStart and leaves colorEnd at the
                                        // default.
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

                            if (labelInfo.type == 3) {
                                String gradientInfo = labelInfo.gradientColors;
                                // An empty gradient hides the whole left-label group. Otherwise
                                // the raw string is passed to
                                // DrawableUtils.createGradientDrawable.
                                if (TextUtils.isEmpty(gradientInfo)) {
                                    rankHolder.leftLabelLayout.setVisibility(View.GONE);
                                } else {
                                    float radius = DimenUtils.dpToPx(4.0f);
                                    float radiusNull = DimenUtils.dpToPx(0.0f);
                                    // RTL layout passes the 4dp and 0dp arguments in swapped order
                                    // compared with left-to-right layout.
                                    if(LanguageUtil.isRtlLayout()){
                                        rankHolder.leftLabelLayout.setBackground(DrawableUtils.createGradientDrawable(radiusNull, radius, radiusNull, radius, gradientInfo));
                                    }else {
                                        rankHolder.leftLabelLayout.setBackground(DrawableUtils.createGradientDrawable(radius, radiusNull, radius, radiusNull, gradientInfo));
                                    }
                                    // The icon and text are hidden on their own when empty, so
                                    // either can appear alone in the group.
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
                    // The country row is made visible for every bound video, with the flag from
                    // GlobalEnv.getCountryIconUrl and the country code as text.
                    rankHolder.countryLayout.setVisibility(View.VISIBLE);
                    rankHolder.countryImage.displayImage(GlobalEnv.getCountryIconUrl(videoDataInfo.countryCode), R.drawable.default_bmp);
                    rankHolder.countryText.setText(videoDataInfo.countryCode);
                    // The isFrillProduct style drops the backgrounds and adds shadows (radius 2, y
                    // offset 1). The other style puts the bg_world_diamond background behind the
                    // country row and the diamond text.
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
            // Captures this bind's videos, position, context and holder. A click starts the player
            // on the first video with the shot capture and the inherited columnIndex and
            // columnCount. It then posts a record tagged with this class name and the position
            // narrowed to a short.
            rankHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (videos != null && videos.size() > 0) {
                        CMVideoPlayerFragment.startPlayer(context, videos.get(0), downloadWrapper, rankHolder.shotImage.getCapture(), 106, -1, columnIndex, columnCount);
                        VideoDataInfo videoDataInfo = videos.get(0);
                        byte platform = algDataUtil.getPlatform(videoDataInfo, (byte) 0);
                        algDataUtil.postData("WorldCurrentRankHeadCard", 106, videoDataInfo.videoId, videoDataInfo.userId, (short) position, (byte) 3, PostALGDataUtil.getSourceType(videoDataInfo), PostALGDataUtil.getContentType(videoDataInfo), platform, (byte) 2);
                    }
                }
            });

        }

    }

    /**
     * Finds each child view once per inflated layout and sets itself as the view's plain tag for
     * bindViewHolder.
     */
    final class WorldCurrentRankHeadCardHolder extends HomeCommonCardHolder {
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
         * Trapezoid label views, used under CommonsSDK.isFrillProduct(); the left-label fields
         * above belong to the other style.
         */
        private TrapezoidDrawable trapezoidView;
        private LowMemImageView trapezoidIcon;
        private TextView trapezoidVideoText;

        public WorldCurrentRankHeadCardHolder(View itemView) {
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
            itemView.setTag(this);
            // Unlike WorldCurrentRankCard, the height here is a fixed 260dp converted to pixels
            // rather than the inherited column width.
            setViewHeight(itemView, DimenUtils.dpToPx(260.0f));
        }
    }
}
