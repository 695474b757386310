/*
 * Binds a two-column home-page video card from the first video of a card held in HomePageDataMgr.
 * bindViewHolder checks the position, then bindItem takes the holder from the item view's tag,
 * delegates to bindVideoInfo and installs a click listener, and storeCardData records the card
 * afterwards. bindVideoInfo fills the cover, labels, user name, description and badges, and its
 * official-video branch runs last so it can overwrite the name and description set just before it.
 * bindLabelInfo and bindStarBorder finish the left label and the border, and cover loads and
 * clicks are reported through videoCardListener.
 */
package com.cmcm.homepage.view.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.homepage.R;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.util.DrawableUtils;
import com.cmcm.util.LanguageUtil;
import com.cmcm.view.FlashNameLayout;
import com.cmcm.view.FrescoImageWarpper;
import com.cmcm.view.ListAnimImageView;
import com.cmcm.view.VideoWatchNumView;

public class VideoFeatureCard extends HomeCommonCard {
    /**
     * Returns no view; this card is built only through onCreateViewHolder2.
     */
    @Override
    public final View createView(int i, View view, String str, Context context) {
        return null;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, Context context, String key) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_video_feature_constraint, parent, false);
        // Tags the row with this card under card_id; the holder stores itself as the plain tag
        // that bindItem reads.
        itemView.setTag(R.id.card_id, this);
        return new VideoFeatureCardHolder(itemView);
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holder, int position, Context context, final String key) {
        if (holder == null || holder.itemView == null || context == null) {
            return;
        }
        int size = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, key).size();
        // Positions outside the HOME_PAGE list for this key are ignored, e.g. a list of 4 accepts
        // 0 to 3; storeCardData is then skipped too.
        if (position < 0 || position > size -1) {
            return;
        }
        CardDataBO cardInfo = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, key).get(position);
        bindItem(holder.itemView, cardInfo, position);
        storeCardData(key, cardInfo, position);
    }

    /**
     * Does nothing unless the tag is a VideoFeatureCardHolder; when the card has no videos it only
     * sets data, leaving the views and any earlier click listener as they were.
     */
    public void bindItem(View itemView, CardDataBO cardInfo, int position) {

        Object tagObj = itemView.getTag();
        if (tagObj == null || !(tagObj instanceof VideoFeatureCardHolder)) {
            return;
        }
        VideoFeatureCardHolder holder = (VideoFeatureCardHolder) tagObj;
        this.data = cardInfo;
        if (cardInfo.videos != null && cardInfo.videos.size() > 0) {
            // Only the first video is shown; any others in the list are not used here.
            final VideoDataInfo info = cardInfo.videos.get(0);

            bindVideoInfo(holder, info, position);

            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The cover is captured at click time and passed to the listener together with
                    // the video and its adapter position.
                    Bitmap bitmap = holder.videoShot.getCapture();

                    if (videoCardListener != null) {
                        videoCardListener.onVideoClick(info, bitmap, position);
                    }
                }
            });
        }

    }

    /**
     * i is the adapter position; it becomes the 1-based position stored in the cover's UrlData.
     */
    protected final void bindVideoInfo(final VideoFeatureCardHolder holder, final VideoDataInfo info, int i) {

        final VideoDataInfo.LabelInfo leftLabelInfo = info.getLeftLabelInfo();
        final VideoDataInfo.LabelInfo millionTipsInfo = info.getMillionTipsInfo();

        // A valid left label of type 3 takes the place of the watch count; in every other case the
        // watch count shows and the regular label is bound through bindLabel.
        if (null != leftLabelInfo && leftLabelInfo.isValid() && leftLabelInfo.labelType == 3 ) {
            holder.watchNumView.setVisibility(View.GONE);
            holder.leftLabelGroup.setVisibility(View.VISIBLE);

            bindLabelInfo(leftLabelInfo, holder);
        } else {
            holder.watchNumView.setVisibility(View.VISIBLE);
            holder.leftLabelGroup.setVisibility(View.GONE);
            bindLabel(info, holder);
        }

        // The tips text gets the label's own bgColor as a pill background with 30dp on all four
        // corners.
        if (millionTipsInfo != null) {
            holder.millionTipsText.setVisibility(View.VISIBLE);
            holder.millionTipsText.setText(millionTipsInfo.text);
           float radius = DimenUtils.dpToPx(30);
           holder.millionTipsText.setBackground(DrawableUtils.createGradientDrawable(radius, radius, radius, radius, millionTipsInfo.bgColor));
        } else {
            holder.millionTipsText.setVisibility(View.GONE);
        }

        holder.videoShot.setRetryAfterFailed(true);
        final ListAnimImageView.UrlData urlData = new ListAnimImageView.UrlData();
        // The url field is filled from BaseCard.getDisplayTitle(info), and beginTime records when
        // the load was requested.
        urlData.url = BaseCard.getDisplayTitle(info);
        urlData.position = i + 1;
        urlData.beginTime = System.currentTimeMillis();
        // Visibility follows isPageShown at bind time, so the image view knows whether the page is
        // on screen.
        holder.videoShot.setIsVisibleToUser(isPageShown());
        holder.videoShot.setSource(1);
        holder.videoShot.onGetViewInList(urlData, new AsyncActionCallback() {
            @Override
            public void onResult(int i, Object o) {
                // Only result code 1 is forwarded, with the UrlData the view returns; other codes
                // are dropped.
                if (i == 1) {
                    ListAnimImageView.UrlData result = (ListAnimImageView.UrlData) o;
                    if (videoCardListener != null) {
                        videoCardListener.onCoverLoaded(result);
                    }
                }
            }
        });

        if (TextUtils.isEmpty(info.verifyImgUrl)) {
            holder.verifyImage.setVisibility(View.GONE);
        } else {
            holder.verifyImage.setVisibility(View.VISIBLE);
            holder.verifyImage.setIsVisibleToUser(isPageShown());
            holder.verifyImage.displayImage(info.verifyImgUrl, 0);
        }

        holder.userNameLayout.getTextView().setText(info.userName);
        // Animation is on only when flashName exists and is enabled; the two colour arguments are
        // passed through unchanged.
        holder.userNameLayout.setAnimatorState(info.flashName != null && info.flashName.isEnabled(), -736143, -1);
        holder.watchNumView.setFrom(1);
        holder.watchNumView.setVideoDataInfo(info);

        // 显示描述
        if (TextUtils.isEmpty(info.videoDesc)) {
            holder.descText.setVisibility(View.GONE);
        } else {
            holder.descText.setVisibility(View.VISIBLE);
            holder.descText.setText(info.videoDesc);
        }

        // Official videos repurpose the text fields: the description shows userName and the name
        // shows officialName, with the name animation off. descText keeps the visibility chosen
        // above from videoDesc, so the user name appears there only when videoDesc is non-empty.
        if (info.isOfficialVideo()) {
            holder.officialBgImage.setVisibility(View.VISIBLE);
            // The corner radius comes from general_card_corner and is applied equally to all four
            // corners.
            float radius = (float) ApplicationDelegate.getContext().getResources().getDimensionPixelSize(R.dimen.general_card_corner);
            holder.officialBgImage.setRadius(radius, radius, radius, radius);
            holder.officialBgImage.displayImage(info.officialBgUrl, 0);

            holder.descText.setText(info.userName);
            holder.userNameLayout.getTextView().setText(info.officialName);
            holder.userNameLayout.setAnimatorState(false, -736143, -1);
            // Resource 0 removes the bottom background; the else branch puts nearby_title_bg back,
            // so a recycled view does not keep the official look.
            holder.bottomLayout.setBackgroundResource(0);
            holder.placeholderView.setVisibility(View.GONE);
            // In RTL layouts the watch count is hidden for official videos, overriding the
            // visibility chosen by the label step above.
            if (LanguageUtil.isRtlLayout()) {
                holder.watchNumView.setVisibility(View.GONE);
            }
        } else {
            holder.officialBgImage.setVisibility(View.GONE);
            holder.bottomLayout.setBackgroundResource(R.drawable.nearby_title_bg);
            holder.placeholderView.setVisibility(View.VISIBLE);
        }
        bindStarBorder(info, holder);
    }

    /**
     * Shows the star border only when a URL exists, CommonsSDK.isMemoryAboveCloudMin() is true and
     * the video is not official; otherwise it hides it.
     */
    @Override
    protected final void bindStarBorder(VideoDataInfo info, HomeCommonCardHolder holder) {
        if (TextUtils.isEmpty(info.starBorderUrl) || !CommonsSDK.isMemoryAboveCloudMin() || info.isOfficialVideo()) {
            holder.starBorder.setVisibility(View.GONE);
            return;
        }
        holder.starBorder.setVisibility(View.VISIBLE);
        holder.starBorder.displayImage(info.starBorderUrl, 0);
    }

    /**
     * A null holder or a null or invalid label leaves the views untouched; otherwise the regular
     * label views are hidden first, so only the left label can show.
     */
    private static void bindLabelInfo(VideoDataInfo.LabelInfo info, VideoFeatureCardHolder holder) {
        if (holder == null || info == null || !info.isValid()) {
            return;
        }
        holder.labelLayout.setVisibility(View.GONE);
        holder.labelImg.setVisibility(View.GONE);
        holder.labelImg2.setVisibility(View.GONE);

        if (info.labelType == 3) {
            // A type 3 label without bgColor falls back to the watch count, undoing the swap that
            // bindVideoInfo made.
            if (TextUtils.isEmpty(info.bgColor)) {
                holder.leftLabelGroup.setVisibility(View.GONE);
                holder.watchNumView.setVisibility(View.VISIBLE);
            } else {
                // The radius is 4dp, or 6dp when CommonsSDK.isMatchProduct() is true; noRadius is
                // 0.
                final float radius = DimenUtils.dpToPx(4);
                //为了适配match方圆角处理
                final float radiusForMatch = CommonsSDK.isMatchProduct() ? DimenUtils.dpToPx(6) : radius;
                final float noRadius = DimenUtils.dpToPx(0);
                // Each product branch picks which of the four radius arguments get rounding, and
                // the RTL variant swaps them so the rounded corners mirror with layout direction,
                // e.g. the default branch passes (r, 0, r, r) for RTL and (0, r, r, r) otherwise.
                if (CommonsSDK.isCalvaTraProduct()) {
                    if (LanguageUtil.isRtlLayout()) {
                        holder.topLeftLabelBg.setBackground(DrawableUtils.createGradientDrawable(noRadius, radiusForMatch, noRadius, radiusForMatch, info.bgColor));
                    } else {
                        holder.topLeftLabelBg.setBackground(DrawableUtils.createGradientDrawable(radiusForMatch, noRadius, radiusForMatch, noRadius, info.bgColor));
                    }
                } else if (CommonsSDK.isFrillProduct()) {
                    // Only one argument is rounded here: the third in RTL, the fourth otherwise.
                    if (LanguageUtil.isRtlLayout()) {
                        holder.topLeftLabelBg.setBackground(DrawableUtils.createGradientDrawable(0, 0, radiusForMatch, 0, info.bgColor));
                    } else {
                        holder.topLeftLabelBg.setBackground(DrawableUtils.createGradientDrawable(0, 0, 0, radiusForMatch, info.bgColor));
                    }
                } else {
                    if (LanguageUtil.isRtlLayout()) {
                        holder.topLeftLabelBg.setBackground(DrawableUtils.createGradientDrawable(radiusForMatch, noRadius, radiusForMatch, radiusForMatch, info.bgColor));
                     } else {
                        holder.topLeftLabelBg.setBackground(DrawableUtils.createGradientDrawable(noRadius, radiusForMatch, radiusForMatch, radiusForMatch, info.bgColor));
                    }
                }
                // The same iconUrl drives both leftLabelImage, with leadboard_cover_default as its
                // placeholder, and labelImg2, with no placeholder.
                if (TextUtils.isEmpty(info.iconUrl)) {
                    holder.leftLabelImage.setVisibility(View.GONE);
                } else {
                    holder.leftLabelImage.setVisibility(View.VISIBLE);
                    holder.leftLabelImage.displayImage(info.iconUrl, R.drawable.leadboard_cover_default);
                }
                if (TextUtils.isEmpty(info.text)) {
                    holder.leftLabelText.setVisibility(View.GONE);
                } else {
                    holder.leftLabelText.setVisibility(View.VISIBLE);
                    holder.leftLabelText.setText(info.text);
                }

                if (TextUtils.isEmpty(info.iconUrl)) {
                    holder.labelImg2.setVisibility(View.GONE);
                } else {
                    holder.labelImg2.setVisibility(View.VISIBLE);
                    holder.labelImg2.displayImage(info.iconUrl, 0);
                }
            }
        } else {
            // Labels of any type other than 3 show the watch count instead.
            holder.leftLabelGroup.setVisibility(View.GONE);
            holder.watchNumView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Views of the feature card; labelLayout, labelImg, labelImg2 and starBorder are not declared
     * here but inherited from HomeCommonCardHolder.
     */
    public static class VideoFeatureCardHolder extends HomeCommonCard.HomeCommonCardHolder {
        protected final ListAnimImageView videoShot;
        private final FrescoImageWarpper verifyImage;
        private final FlashNameLayout userNameLayout;
        private final TextView descText;
        private final FrescoImageWarpper officialBgImage;
        private VideoWatchNumView watchNumView;
        private final Group leftLabelGroup;
        private final FrescoImageWarpper leftLabelImage;
        private final TextView leftLabelText;
        private final TextView millionTipsText;
        private View bottomLayout;
        private final View topLeftLabelBg;
        private final View placeholderView;


        public VideoFeatureCardHolder(View v) {
            super(v);
            videoShot = v.findViewById(R.id.img_video_shot);
            watchNumView = v.findViewById(R.id.num_view);
            verifyImage = v.findViewById(R.id.verify_img);
            userNameLayout = v.findViewById(R.id.user_name_tv);
            // The name text is fixed at 14sp bold for every row.
            userNameLayout.getTextView().setTextSize(14);
            userNameLayout.getTextView().setTypeface(null, Typeface.BOLD);
            descText = v.findViewById(R.id.video_desc_tv);
            officialBgImage = v.findViewById(R.id.img_official_bg);
            bottomLayout = v.findViewById(R.id.bottom_layout);
            leftLabelGroup = v.findViewById(R.id.left_label_layout);
            leftLabelImage = v.findViewById(R.id.left_label_img);
            leftLabelText = v.findViewById(R.id.left_label_txt);
            millionTipsText = v.findViewById(R.id.iv_million_tips);
            topLeftLabelBg = v.findViewById(R.id.top_left_label_layout_bg);
            placeholderView = v.findViewById(R.id.placeholder_view);

            Group labelLayout = v.findViewById(R.id.label_layout);
            // Group membership is set in code, so each group toggles exactly these three views.
            labelLayout.setReferencedIds(new int[]{R.id.label_layout_bg, R.id.label_txt, R.id.label_img});

            leftLabelGroup.setReferencedIds(new int[] {R.id.top_left_label_layout_bg, R.id.left_label_img, R.id.left_label_txt});

            // The row height is set to twoColumnCardWidth, so each cell is as tall as a two-column
            // card is wide.
            setViewHeight(v, twoColumnCardWidth);
            // Storing the holder as the tag is what lets bindItem recover it from the item view.
            v.setTag(this);
        }
    }
}
