package com.cmcm.homepage.view.card;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.live.utils.DimenUtils;

/**
 * 卡片基类: one card draws one kind of entry of a card list (a CardDataBO), either through a
 * RecyclerView holder (onCreateViewHolder2 / bindViewHolder) or as a plain list view (createView).
 * The card is tagged on its item view under R.id.card_id, so an adapter finds it again on bind.
 */
public abstract class BaseCard {

    /**
     * The kinds of cards; an adapter's view type is the ordinal of one of them, and
     * CardFactory.createCard makes the card of each.
     */
    public enum CardType {
        CARD_UNDEFINED_TYPE_CARD,
        CARD_VIDEO_LAST,
        CARD_VIDEO_FEATURE,
        CARD_BANNER_ITEM,
        CARD_FEATURE_OPERATION,
        CARD_FEATURE_GAME_BANNER,
        CARD_FEATURE_RANK_ITEM,
        CARD_VIDEO_GAME,
        CARD_VIDEO_SHORT,
        CARD_UPLOAD_SHORT_VIDEO,
        CARD_PK,
        CARD_WATCH_LIVE_END_VIDEO,
        CARD_REPLAY_END_VIDEO,
        CARD_FEED_REPLAY,
        CARD_FEED_TOP_ITEM,
        CARD_INS_IMG,
        CARD_INS_VIDEO,
        CARD_PROFILE_FEED_ITEM,
        CARD_SHORT_VIDEO_FOLLOW,
        CARD_ANCHOR_SHORT_VIDEO,
        CARD_PERSONAL_SHORT_VIDEO,
        CARD_PERSONAL_EMPTY_ITEM,
        CARD_PERSONAL_FIXED_ITEM,
        CARD_PERSONAL_INS_NOT_BIND,
        CARD_PERSONAL_INS_TOKEN_ERROR,
        CARD_PERSONAL_INS_EMPTY,
        CARD_ANCHOR_PERSONAL_BADGE,
        CARD_ANCHOR_PERSONAL_BOARD,
        CARD_ANCHOR_PERSONAL_MSG,
        CARD_ANCHOR_PERSONAL_TAG,
        CARD_SOCIAL_BEAM_VIDEO,
        CARD_SOCIAL_PK_VIDEO,
        CARD_SOCIAL_PLAYGROUND_ITEM,
        CARD_SOCIAL_TITLE_ITEM,
        CARD_WORLD_AROUND,
        CARD_WORLD_TITLE,
        CARD_WORLD_SELECT_COUNTRY,
        CARD_WORLD_LEADERBOARD,
        CARD_WORLD_LAST_RANK,
        CARD_WORLD_RANK_HEAD,
        CARD_WORLD_CURRENT_RANK,
        CARD_WORLD_LOW_DATA_ITEM,
        CARD_GAME_OPERATION_ITEM,
        CARD_SEARCH_HEAD,
        CARD_SEARCH_COMMON,
        CARD_SEARCH_GAME,
        CARD_SEARCH_GLOBAL,
        CARD_SEARCH_INTEREST,
        CARD_SEARCH_TOPIC
    }

    /** Side of a cell in a two-column grid: half the screen width. */
    public static int twoColumnCardWidth = DimenUtils.getScreenWidth() / 2;
    /** Side of a cell in a three-column grid: a third of the screen width. */
    public static int threeColumnCardWidth = DimenUtils.getScreenWidth() / 3;
    /** Height of a two-column picture cell, three quarters of its width. */
    public static int twoColumnImageHeight = twoColumnCardWidth * 3 / 4;

    /** The card data that was bound last. */
    public CardDataBO data;
    /** Its index in the card list. */
    public int cardPosition;
    /** The key of the list the card was bound from. */
    public String dataKey;
    /** The page the card shows in; 1 is the moments (follow) page. */
    public int pageType;
    public Context context;
    public OnCardListener cardListener;
    public OnVideoCardListener videoCardListener;
    public PageShowListener pageShowListener;
    public Handler handler;
    /** The column the card was laid out in and the count of columns, as the player reports them. */
    public byte columnIndex;
    public byte columnCount;
    /** Where the player was entered from, and the tab, handed on to the player. */
    public int enterFrom;
    public int enterTab;

    public View createView(int position, View convertView, String dataKey, Context context) {
        return getView(position, convertView, dataKey, context);
    }

    public View getView(int position, View convertView, String dataKey, Context context) {
        return null;
    }

    public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, Context context, String dataKey) {
        return onCreateViewHolder(parent, context, dataKey);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, Context context, String dataKey) {
        return createViewHolder(parent, context, dataKey);
    }

    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, Context context, String dataKey) {
        return null;
    }

    public void bindViewHolder(RecyclerView.ViewHolder holder, int position, Context context, String dataKey) {
        onBindViewHolder(holder, position, context, dataKey);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, Context context, String dataKey) {
    }

    public void setCardListener(OnCardListener listener) {
        this.cardListener = listener;
    }

    /** The page the card shows in (pageType), as the lists that reuse a card set it. */
    public void setSourceType(int type) {
        this.pageType = type;
    }

    public void setColumnCount(int count) {
        this.columnCount = (byte) count;
    }

    public final void setSpan(byte columnIndex, byte columnCount) {
        this.columnIndex = columnIndex;
        this.columnCount = columnCount;
    }

    /** Keeps what was bound: the list key, the card and its position. */
    public void storeCardData(String dataKey, CardDataBO data, int position) {
        this.dataKey = dataKey;
        this.data = data;
        this.cardPosition = position;
    }

    /** Whether the page holding the card is on screen; with no listener it counts as shown. */
    public boolean isPageShown() {
        return pageShowListener == null || pageShowListener.isPageShown();
    }

    /** The picture a video's card shows: its cover. */
    public static String getDisplayTitle(VideoDataInfo info) {
        return info == null ? "" : info.coverUrl;
    }

    public static String emptyIfNull(String text) {
        return text == null ? "" : text;
    }

    /** A video of the card was clicked: the list is told, with no cover captured. */
    protected void onCardClicked(VideoDataInfo info, int position) {
        if (videoCardListener != null) {
            videoCardListener.onVideoClick(info, null, position);
        }
    }

    protected void onCardClicked(RecyclerView.ViewHolder holder, VideoDataInfo info, int position) {
        onCardClicked(info, position);
    }

    protected void onItemClick(RecyclerView.ViewHolder holder, VideoDataInfo info, int position) {
        onCardClicked(info, position);
    }

    protected void onVideoClick(Context context, VideoDataInfo info, int position) {
        onCardClicked(info, position);
    }
}
