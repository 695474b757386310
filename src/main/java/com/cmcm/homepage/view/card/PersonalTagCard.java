/*
 * Shows a user's impression tags as rounded, coloured labels in a flow layout on a profile page.
 * onCreateViewHolder inflates the layout and a TagHolder that stores itself as the root view's
 * tag. onBindViewHolder fetches the card for the position, reads the AccountInfo from its extra
 * and rebuilds the labels from impressionTags. When labels are built, each colour string becomes a
 * faint background plus an opaque text and border colour through the two parse helpers, which fall
 * back to white or black on empty or unparsable input.
 */
package com.cmcm.homepage.view.card;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.live.R;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.hostTag.model.TagModel;
import com.cmcm.view.FlowTagLayout;

import java.util.List;

public class PersonalTagCard extends BaseCard {

    /**
     * Setting itself as the root's plain tag is what lets onBindViewHolder recognise the view as
     * one of this card's.
     */
    final class TagHolder extends RecyclerView.ViewHolder {
        private FlowTagLayout tagLayout;

        public TagHolder(View view) {
            super(view);
            tagLayout = view.findViewById(com.cmcm.homepage.R.id.ftl_imp);
            view.setTag(this);
        }
    }

    /**
     * Returns no view; rendering goes through onCreateViewHolder and onBindViewHolder.
     */
    @Override
    public final View getView(int position, View convertView, String dataKey, Context viewContext) {
        return null;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, Context viewContext, String dataKey) {
        View view = LayoutInflater.from(viewContext).inflate(R.layout.other_people_page_profile_tags, parent, false);
        TagHolder holder = new TagHolder(view);
        // The card is kept under R.id.card_id, a keyed tag separate from the plain tag holding the
        // TagHolder.
        view.setTag(R.id.card_id, this);
        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position, Context viewContext, String dataKey) {
        // Out-of-range positions return early: with 4 cards, valid positions are 0 to 3. The data
        // field is assigned only after this check passes.
        if (holder == null || holder.itemView == null || viewContext == null || position < 0 || position > HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, dataKey).size() - 1) {
            return;
        }
        final CardDataBO cardData = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, dataKey).get(position);
        View view = holder.itemView;
        data = cardData;
        Object tag = view.getTag();
        if (tag instanceof TagHolder) {
            TagHolder holder1 = (TagHolder) tag;
            AccountInfo extra = (AccountInfo) cardData.extra;
            // A null extra leaves whatever labels the layout already shows.
            if (extra != null) {
                List<TagModel> tagModelList = extra.impressionTags;
                holder1.tagLayout.removeAllViews();
                if (holder1.tagLayout.getChildCount() == tagModelList.size()) {
                    // 标签数量不变时复用已有的标签视图
                    for (int i = 0; i < tagModelList.size(); i++) {
                        TagModel tag1 = tagModelList.get(i);
                        View childView = holder1.tagLayout.getChildAt(i);
                        if (tag1 != null && !tag1.color.isEmpty() && tag1.name != null) {
                            TextView textView = (TextView) childView;
                            GradientDrawable bgDrawable = new GradientDrawable();
                            bgDrawable.setColor(parseTextColor(tag1.color));
                            bgDrawable.setCornerRadius(46f);
                            textView.setBackground(bgDrawable);
                            textView.setText(tag1.name);
                        }
                    }
                } else {
                    holder1.tagLayout.removeAllViews();
                    for (TagModel tag2 : tagModelList) {
                        ViewGroup target = holder1.tagLayout;
                        // Entries that are null, have an empty colour value or no name are
                        // skipped, so the layout can hold fewer labels than the list has entries.
                        if (tag2 != null && !tag2.getColorValue().isEmpty() && tag2.name != null) {
                            GradientDrawable bgDrawable = new GradientDrawable();
                            // The colour is upper-cased once and reused for the background, the 1
                            // px border and the text, so all three share one hue.
                            String temp = tag2.getColorValue().toUpperCase();
                            bgDrawable.setColor(PersonalTagCard.parseBackgroundColor(temp));
                            bgDrawable.setCornerRadius(46f);
                            bgDrawable.setStroke(1, parseTextColor(temp));

                            TextView textView = new TextView(viewContext);
                            textView.setTextColor(parseTextColor(temp));
                            int paddingStart = DimenUtils.dpToPx(10.0f);
                            int paddingVertical = DimenUtils.dpToPx(4.0f);
                            textView.setPaddingRelative(paddingStart, paddingVertical, paddingStart, paddingVertical);
                            textView.setGravity(Gravity.CENTER);
                            textView.setSingleLine(true);
                            textView.setText(tag2.name);
                            textView.setTextSize(14f);

                            // 5 dp side margins and a 10 dp top margin space the labels; start and
                            // end margins are set again so the spacing also holds in right-to-left
                            // layouts.
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            lp.setMargins(DimenUtils.dpToPx(5.0f), DimenUtils.dpToPx(10.0f), DimenUtils.dpToPx(5.0f), 0);
                            lp.setMarginStart(DimenUtils.dpToPx(5.0f));
                            lp.setMarginEnd(DimenUtils.dpToPx(5.0f));
                            textView.setBackground(bgDrawable);
                            textView.setLayoutParams(lp);
                            target.addView(textView);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a faint tint: a value without '#' gets the alpha prefix 1A, so "FF0000" becomes
     * "#1AFF0000", red at 26 of 255 opacity. A value already starting with '#' is parsed as is. An
     * empty or unparsable string gives white; an 8-digit input such as "80FF0000" becomes ten
     * digits, fails to parse and also gives white.
     */
    private static int parseBackgroundColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return Color.WHITE;
        }

        if (!color.startsWith("#")) {
            color = "#1A" + color;
        }

        int resColor;
        try {
            resColor = Color.parseColor(color);
        } catch (Exception e) {
            resColor = Color.WHITE;
            e.printStackTrace();
        }
        return resColor;
    }

    /**
     * Same parsing but opaque: "FF0000" becomes "#FF0000"; empty or unparsable input gives black,
     * so the label's text and border fall back to black.
     */
    private static int parseTextColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return Color.BLACK;
        }

        if (!color.startsWith("#")) {
            color = "#" + color;
        }

        int resColor;
        try {
            resColor = Color.parseColor(color);
        } catch (Exception e) {
            resColor = Color.BLACK;
            e.printStackTrace();
        }
        return resColor;
    }
}
