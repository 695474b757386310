/*
 * Gives card subclasses shared binding for a video's label badge and star border.
 * HomeCommonCardHolder looks up the label and border views once. bindLabel picks one of three
 * label looks from the label's type, and hides them all for an invalid label or any other type.
 * bindStarBorder shows the border image only when a URL exists and the memory check passes. Both
 * helpers return without change when an argument or a view they test is null.
 */
package com.cmcm.homepage.view.card;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.homepage.R;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.util.DrawableUtils;
import com.cmcm.view.FrescoImageWarpper;
import com.cmcm.view.LowMemImageView;

/**
 * 卡片基类
 */
public abstract class HomeCommonCard extends BaseCard {

    /**
     * findViewById returns null for ids absent from a subclass's layout, which is why the bind
     * helpers test these fields for null.
     */
    public static class HomeCommonCardHolder extends RecyclerView.ViewHolder {
        protected View labelLayout;
        protected View labelLayoutBg;
        protected FrescoImageWarpper labelImg;
        protected TextView labelTxt;
        protected FrescoImageWarpper labelImg2;

        protected LowMemImageView starBorder;

        public HomeCommonCardHolder(View view) {
            super(view);
            labelLayout = view.findViewById(R.id.label_layout);
            labelLayoutBg = view.findViewById(R.id.label_layout_bg);
            labelImg = (FrescoImageWarpper) view.findViewById(R.id.label_img);
            labelTxt = (TextView) view.findViewById(R.id.label_txt);
            labelImg2 = (FrescoImageWarpper) view.findViewById(R.id.label_img_2);

            starBorder = (LowMemImageView) view.findViewById(R.id.star_border);
        }

        /**
         * Sets only the height. If the view has no layout params yet, new ones are created first
         * with width -1 (MATCH_PARENT) and height -2 (WRAP_CONTENT), and the -2 is then replaced.
         */
        protected static void setViewHeight(View view, int height) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams == null) {
                // TODO: 可根据需要更改宽高
                layoutParams = new ViewGroup.LayoutParams(-1, -2);
            }
            layoutParams.height = height;
            view.setLayoutParams(layoutParams);
        }
    }

    protected static void bindLabel(VideoDataInfo info, HomeCommonCardHolder holder) {
        if (info == null || holder == null || holder.labelLayout == null || holder.labelImg == null
                || holder.labelTxt == null || holder.labelImg2 == null) {
            return;
        }
        VideoDataInfo.LabelInfo label = info.getLabelInfo();
        if (label == null || !label.isValid()) {
            holder.labelLayout.setVisibility(View.GONE);
            holder.labelImg.setVisibility(View.GONE);
            holder.labelImg2.setVisibility(View.GONE);
            return;
        }
        // Type 1 is a solid rounded badge with an optional icon and text; labelImg is made visible
        // here and hidden again below when there is no image URL.
        if (label.type == 1) {
            holder.labelLayout.setVisibility(View.VISIBLE);
            holder.labelImg.setVisibility(View.VISIBLE);
            holder.labelImg2.setVisibility(View.GONE);

            int color;
            // A missing or malformed bgColor makes parseColor throw, and the badge then falls back
            // to 60% black (alpha 0x99).
            try {
                color = Color.parseColor(label.bgColor);
            } catch (Exception e) {
                e.printStackTrace();
                color = Color.parseColor("#99000000");
            }

            // 8dp is converted to pixels and used for all four corners.
            float radius = DimenUtils.dpToPx(8);
            Drawable d = DrawableUtils.createRoundedDrawable(radius, radius, radius, radius, color);
            setLabelBackground(holder, d);

            if (TextUtils.isEmpty(label.imageUrl)) {
                holder.labelImg.setVisibility(View.GONE);
            } else {
                holder.labelImg.setVisibility(View.VISIBLE);
                holder.labelImg.displayImage(label.imageUrl,0);
            }

            if (TextUtils.isEmpty(label.text)) {
                holder.labelTxt.setVisibility(View.GONE);
            } else {
                holder.labelTxt.setVisibility(View.VISIBLE);
                holder.labelTxt.setText(label.text);
            }

        } else if (label.type == 2) {
            // Type 2 shows only the image in labelImg2; the badge and its icon are hidden, and
            // labelTxt keeps whatever it held.
            holder.labelLayout.setVisibility(View.GONE);
            holder.labelImg.setVisibility(View.GONE);

            if (TextUtils.isEmpty(label.imageUrl)) {
                holder.labelImg2.setVisibility(View.GONE);
            } else {
                holder.labelImg2.setVisibility(View.VISIBLE);
                holder.labelImg2.displayImage(label.imageUrl,0);
            }
        } else if (label.type == 5) {
            // Type 5 needs text: with empty text all three label views are hidden and nothing else
            // is bound.
            if (TextUtils.isEmpty(label.text)) {
                holder.labelLayout.setVisibility(View.GONE);
                holder.labelImg.setVisibility(View.GONE);
                holder.labelImg2.setVisibility(View.GONE);
                return;
            }
            holder.labelLayout.setVisibility(View.VISIBLE);
            holder.labelImg.setVisibility(View.VISIBLE);
            holder.labelImg2.setVisibility(View.GONE);

            // bgColor is used only when it contains a comma, i.e. two or more gradient colours;
            // otherwise both ends default to the same translucent black.
            String gradientColor = "#99000000,#99000000";
            if (!TextUtils.isEmpty(label.bgColor) && label.bgColor.contains(",")) {
                gradientColor = label.bgColor;
            }
            float radius = DimenUtils.dpToPx(8);
            Drawable d = DrawableUtils.createGradientDrawable(radius, radius, radius, radius, gradientColor);
            setLabelBackground(holder, d);

            if (TextUtils.isEmpty(label.imageUrl)) {
                holder.labelImg.setVisibility(View.GONE);
            } else {
                holder.labelImg.setVisibility(View.VISIBLE);
                holder.labelImg.displayImage(label.imageUrl, 0);
            }

            if (TextUtils.isEmpty(label.text)) {
                holder.labelTxt.setVisibility(View.GONE);
            } else {
                holder.labelTxt.setVisibility(View.VISIBLE);
                holder.labelTxt.setText(label.text);
            }

        } else {
            // Any other type, e.g. 3 or 4, hides the label entirely.
            holder.labelLayout.setVisibility(View.GONE);
            holder.labelImg.setVisibility(View.GONE);
            holder.labelImg2.setVisibility(View.GONE);
        }
    }

    private static void setLabelBackground(HomeCommonCardHolder holder, Drawable d) {
        holder.labelLayoutBg.setBackground(d);
    }

    protected void bindStarBorder(VideoDataInfo videoInfo, HomeCommonCardHolder holder) {
        if (videoInfo == null || holder == null || holder.starBorder == null) {
            return;
        }

        // 显示边框
        if (TextUtils.isEmpty(videoInfo.starBorderUrl) || !CommonsSDK.isMemoryAboveCloudMin()) {
            // The border is shown only if a border URL exists and
            // CommonsSDK.isMemoryAboveCloudMin() returns true; either failing hides it.
            holder.starBorder.setVisibility(View.GONE);
        } else {
            holder.starBorder.setVisibility(View.VISIBLE);
            holder.starBorder.displayImage(videoInfo.starBorderUrl, 0);
        }
    }
}
