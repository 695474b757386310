package com.cmcm.user.follow.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.homepage.view.card.HomeFollowHeadCard;
import com.cmcm.live.utils.DimenUtils;

import java.util.ArrayList;

/**
 * The head of the follow page: the live entry, shown while the followed users' short videos have
 * a card to play, and the row of followed users (the cards under key "36", one head each).
 */
public class FollowHeadView extends LinearLayout {

    private static final String KEY = "36";

    /** Whether the server has more followed users after the ones shown. */
    public boolean hasMore;
    public final RecyclerView.Adapter adapter;
    public final TextView liveEntryView;

    /** The head takes its whole row, whatever the card's column and the row's column count. */
    public FollowHeadView(final Context context, byte columnIndex, byte columnCount) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        liveEntryView = new TextView(context);
        liveEntryView.setText("LIVE");
        liveEntryView.setTextColor(Color.WHITE);
        liveEntryView.setBackgroundColor(0xFFFF3B5C);
        int padding = DimenUtils.dpToPx(8.0f);
        liveEntryView.setPadding(padding, padding, padding, padding);
        liveEntryView.setVisibility(GONE);
        addView(liveEntryView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        RecyclerView heads = new RecyclerView(context);
        heads.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new HomeFollowHeadCard().onCreateViewHolder2(parent, context, KEY);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                Object card = holder.itemView.getTag(com.cmcm.livesdk.R.id.card_id);
                if (card instanceof HomeFollowHeadCard) {
                    ((HomeFollowHeadCard) card).bindViewHolder(holder, position, context, KEY);
                }
            }

            @Override
            public int getItemCount() {
                ArrayList<CardDataBO> cards = HomePageDataMgr.getInstance()
                        .getCardList(HomePageDataMgr.DataType.HOME_PAGE, KEY);
                return cards == null ? 0 : cards.size();
            }
        };
        heads.setAdapter(adapter);
        addView(heads, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    }
}
