/*
 * Builds rounded TextView chips for tags inside a given ViewGroup and reports clicks by position.
 * The static helpers fill a row with chips that have no click handling until a width is used up.
 * The instance methods draw chips for TagModel or FondTagBo lists and record each chip's position
 * in viewIndexMap as it is added; onClick turns the clicked view back into that position for the
 * listener. renderTags and renderFondTags clear the layout and restart the counter before drawing,
 * while addTag only appends, so a fresh list is drawn either by repeated addTag on an empty layout
 * or by a render method.
 */
package com.cmcm.user.hostTag;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.homepage.bo.FondTagBo;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.user.hostTag.model.TagModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HostTagView implements View.OnClickListener {

    /**
     * Receives onTagClick; it must be set before any chip made by the instance methods is clicked.
     */
    public HostTagAllListCallBack listener;

    /**
     * Maps each chip view to the position it was given when added; both render methods clear it
     * together with the layout.
     */
    private Map<View, Integer> viewIndexMap = new HashMap();

    /**
     * Position for the next chip; it advances only when a view is actually added, so chips skipped
     * for bad colors take no position.
     */
    private int nextIndex = 0;

    /**
     * Chooses the unselected style in createTagView: 16 gives a transparent chip with a white
     * outline.
     */
    private int displayMode;

    public interface HostTagAllListCallBack {
        void onTagClick(int i);
    }

    /** The tags that fit the width, under the name the user card draws them by. */
    public static void showTags(ArrayList<TagModel> tagList, ViewGroup layout, Context context, int width) {
        addTagsWithinWidth(tagList, layout, context, width);
    }

    /**
     * Does nothing when the list is null or empty, the layout is null or width is 0; otherwise the
     * layout is cleared and each chip is measured with unspecified specs to learn its natural
     * width.
     */
    public static void addTagsWithinWidth(ArrayList<TagModel> tagList, ViewGroup layout, Context context, int width) {
        if (tagList != null && tagList.size() > 0 && layout != null && width != 0) {
            layout.removeAllViews();
            int totalWidth = 0;
            for (int i = 0; i < tagList.size(); i++) {
                TagModel tag = tagList.get(i);
                // A null tag or one with an empty id or tagId ends the whole pass, keeping the
                // chips already added.
                if (tag == null || tag.getId().isEmpty() || tag.tagId.isEmpty()) {
                    return;
                }
                try {
                    // The colors are parsed here only to test them; a tag whose colors fail to
                    // parse is skipped and later tags are still tried.
                    Color.parseColor(tag.getBackgroundColor());
                    Color.parseColor(tag.getTextColor());
                } catch (Exception e) {
                    continue;
                }
                GradientDrawable background = new GradientDrawable();
                TextView tv = new TextView(context);
                background.setCornerRadius(37.0f);
                tv.setTextColor(Color.parseColor(tag.getTextColor()));
                background.setStroke(1, Color.parseColor(tag.getTextColor()));
                background.setColor(Color.parseColor(tag.getBackgroundColor()));
                android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(DimenUtils.dpToPx(4.0f), 0, DimenUtils.dpToPx(4.0f), 0);
                layoutParams.setMarginStart(DimenUtils.dpToPx(4.0f));
                layoutParams.setMarginEnd(DimenUtils.dpToPx(4.0f));
                tv.setPaddingRelative(DimenUtils.dpToPx(8.0f), DimenUtils.dpToPx(4.0f), DimenUtils.dpToPx(8.0f), DimenUtils.dpToPx(4.0f));
                tv.setGravity(Gravity.CENTER);
                tv.setSingleLine(true);
                tv.setText(tag.tagName);
                tv.setTextSize(12.0f);
                tv.setBackground(background);
                tv.setLayoutParams(layoutParams);
                tv.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                // only tags that still fit into the given width are added
                int newWidth = tv.getMeasuredWidth() + totalWidth + DimenUtils.dpToPx(13.0f);
                if (newWidth < width) {
                    layout.addView(tv);
                    totalWidth = newWidth;
                }
            }
        }
    }

    /**
     * Appends one chip without clearing the layout; type 1 is the selected style and 2 the
     * unselected one.
     */
    public final void addTag(TagModel tag, int type, ViewGroup layout, Context context) {
        createTagView(tag, type, layout, context);
    }

    private void createTagView(TagModel tag, int type, ViewGroup layout, Context context) {
        // Tags that are null, have an empty id or have a color that fails to parse add nothing and
        // take no index.
        if (tag != null && !tag.getId().isEmpty()) {
            try {
                Color.parseColor(tag.getBackgroundColor());
                Color.parseColor(tag.getTextColor());
            } catch (Exception e) {
                return;
            }
            GradientDrawable background = new GradientDrawable();
            TextView tv = new TextView(context);
            // Type 1 fills the chip with the tag's text color and uses white text; any type other
            // than 1 or 2 leaves the background and text color unstyled.
            switch (type) {
                case 1:
                    background.setColor(Color.parseColor(tag.getTextColor()));
                    background.setCornerRadius(DimenUtils.dpToPx(17.0f));
                    tv.setTextColor(Color.WHITE);
                    break;
                case 2:
                    if (this.displayMode == 16) {
                        background.setColor(Color.parseColor("#00000000"));
                        // -1 is Color.WHITE, so the outline is a 1px white line.
                        background.setStroke(1, -1);
                        tv.setTextColor(Color.WHITE);
                        break;
                    } else {
                        background.setCornerRadius(DimenUtils.dpToPx(17.0f));
                        tv.setTextColor(Color.parseColor(tag.getTextColor()));
                        background.setStroke(1, Color.parseColor(tag.getTextColor()));
                        background.setColor(Color.parseColor(tag.getBackgroundColor()));
                        break;
                    }
            }
            android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(DimenUtils.dpToPx(7.0f), 0, DimenUtils.dpToPx(7.0f), 0);
            layoutParams.setMarginStart(DimenUtils.dpToPx(7.0f));
            layoutParams.setMarginEnd(DimenUtils.dpToPx(7.0f));
            tv.setPaddingRelative(DimenUtils.dpToPx(12.0f), DimenUtils.dpToPx(7.0f), DimenUtils.dpToPx(12.0f), DimenUtils.dpToPx(7.0f));
            tv.setGravity(Gravity.CENTER);
            tv.setSingleLine(true);
            tv.setText(tag.tagName);
            tv.setTextSize(16.0f);
            tv.setBackground(background);
            tv.setLayoutParams(layoutParams);
            // The index is stored before nextIndex advances, so the first chip after a reset is 0.
            this.viewIndexMap.put(tv, this.nextIndex);
            tv.setOnClickListener(this);
            layout.addView(tv);
            this.nextIndex++;
        }
    }

    /**
     * Clearing the layout and the map and resetting nextIndex makes positions start at 0 for the
     * list given, matching the indexes the dialog looks up in its own list.
     */
    final void renderTags(List<TagModel> tags, ViewGroup linearLayout, Context context) {
        linearLayout.removeAllViews();
        this.viewIndexMap.clear();
        this.nextIndex = 0;
        for (TagModel tag : tags) {
            if (tag.selected) {
                createTagView(tag, 1, linearLayout, context);
            } else {
                createTagView(tag, 2, linearLayout, context);
            }
        }
    }

    /**
     * A null list, layout or context leaves the current chips untouched.
     */
    public final void renderFondTags(List<FondTagBo> tags, ViewGroup linearLayout, Context context) {
        if (tags != null && linearLayout != null && context != null) {
            linearLayout.removeAllViews();
            this.viewIndexMap.clear();
            this.nextIndex = 0;
            for (int i = 0; i < tags.size(); i++) {
                createFondTagView(tags.get(i), linearLayout, context);
            }
        }
    }

    private void createFondTagView(FondTagBo tagBo, ViewGroup linearLayout, Context context) {
        if (tagBo != null && linearLayout != null && context != null) {
            // The color string comes without a leading "#", which is added before parsing; an
            // empty color or one that fails to parse adds no chip.
            String tagColorStr = tagBo.access_tag_color("", 1);
            if (!TextUtils.isEmpty(tagColorStr)) {
                String colorStr = "#".concat(String.valueOf(tagColorStr));
                try {
                    Color.parseColor(colorStr);
                } catch (Exception e) {
                    return;
                }
                GradientDrawable background = new GradientDrawable();
                TextView tv = new TextView(context);
                // Status 0 draws a white chip with a 4px translucent grey outline and matching
                // text; status 1 fills it with the tag color and white text; other values keep an
                // unstyled drawable.
                switch (tagBo.access_select_status(0, 1)) {
                    case 0:
                        background.setColor(Color.WHITE);
                        background.setCornerRadius(DimenUtils.dpToPx(13.0f));
                        background.setStroke(4, Color.parseColor("#99333333"));
                        tv.setTextColor(Color.parseColor("#99333333"));
                        break;
                    case 1:
                        background.setColor(Color.parseColor(colorStr));
                        background.setCornerRadius(DimenUtils.dpToPx(13.0f));
                        tv.setTextColor(Color.WHITE);
                        break;
                }
                // A fixed 26dp height with no vertical padding gives these chips a uniform height.
                android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtils.dpToPx(26.0f));
                layoutParams.setMargins(DimenUtils.dpToPx(4.0f), 0, DimenUtils.dpToPx(4.0f), 0);
                layoutParams.setMarginStart(DimenUtils.dpToPx(4.0f));
                layoutParams.setMarginEnd(DimenUtils.dpToPx(4.0f));
                tv.setPaddingRelative(DimenUtils.dpToPx(12.0f), 0, DimenUtils.dpToPx(12.0f), 0);
                tv.setGravity(Gravity.CENTER);
                tv.setSingleLine(true);
                tv.setText(tagBo.access_tag_name("", 1));
                tv.setTextSize(14.0f);
                tv.setBackground(background);
                tv.setLayoutParams(layoutParams);
                this.viewIndexMap.put(tv, this.nextIndex);
                tv.setOnClickListener(this);
                linearLayout.addView(tv);
                this.nextIndex++;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Unboxing the looked-up Integer needs v to be a chip this instance added since the last
        // clear, and listener must be non-null.
        this.listener.onTagClick(this.viewIndexMap.get(v));
    }
}
