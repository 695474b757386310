package com.cmcm.game.playground;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.cm.kinfoc.base.DualTracerImpl;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.adapter.AbsRecyclerViewAdapter;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.homepage.view.card.BaseCard;
import com.cmcm.homepage.view.card.CardFactory;
import com.cmcm.homepage.view.card.OnVideoCardListener;
import com.cmcm.homepage.view.card.PlaygroundGameHeightCard;
import com.cmcm.homepage.view.card.PlaygroundGameNormalCard;
import com.cmcm.homepage.view.card.VideoLastCard;
import com.cmcm.livesdk.R;
import com.cmcm.notification.ActivityAct;
import com.cmcm.util.HandlerUtils;

import java.util.ArrayList;

/**
 * The playground's list (home config "42") in a two-column staggered grid: the games and the
 * trivia card in front, then the lives, and a footer that shows loadState. A tapped live goes to
 * the page's video listener; a tapped game opens its page.
 */
public class PlaygroundAdapter extends AbsRecyclerViewAdapter implements HomePageDataMgr.DataChanged {

    private static final String KEY = "42";
    /** A game of the list (PlaygroundGameBo) and the trivia card, by their CardDataBO types. */
    private static final int TYPE_GAME = 1055;
    private static final int TYPE_TRIVIA = 1035;

    /** The list's page: the home config key as a number. */
    public int pageId = 42;
    /** The footer's state: VideoLastCard's loading (0), end (1) or error (2). */
    public int loadState = VideoLastCard.STATE_END;
    public final StatsTracker statsTracker = new StatsTracker();

    private final Activity activity;

    private final OnVideoCardListener videoCardListener = new OnVideoCardListener() {
        @Override
        public void onVideoEvent(VideoDataInfo info, Bitmap cover, int position) {
            statsTracker.videoClicks++;
            if (listener != null) {
                listener.onVideoClick(info, cover, position);
            }
        }
    };

    private final PlaygroundAdapterListener gameListener = new PlaygroundAdapterListener() {
        @Override
        public void onPlaygroundGameClick(View view, PlaygroundGameBo game, int position) {
            statsTracker.gameClicks++;
            if (game != null && !TextUtils.isEmpty(game.url)) {
                ActivityAct.launch(activity, game.url);
            }
        }
    };

    /** Told when a game card of the list is tapped. */
    public interface PlaygroundAdapterListener {
        void onPlaygroundGameClick(View view, PlaygroundGameBo game, int position);
    }

    public PlaygroundAdapter(Activity activity) {
        this.activity = activity;
    }

    /** The list's cards (an empty list before the first page). */
    public final ArrayList<CardDataBO> getDataList() {
        ArrayList<CardDataBO> cards = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, KEY);
        return cards == null ? new ArrayList<CardDataBO>() : cards;
    }

    @Override
    public int getItemCount() {
        int count = getDataList().size();
        return count == 0 ? 0 : count + 1;
    }

    @Override
    public int getItemViewType(int position) {
        ArrayList<CardDataBO> cards = getDataList();
        if (position >= cards.size()) {
            return BaseCard.CardType.CARD_VIDEO_LAST.ordinal();
        }
        CardDataBO card = cards.get(position);
        if (card.type == 1) {
            return BaseCard.CardType.CARD_VIDEO_FEATURE.ordinal();
        }
        // The game and trivia cards have no card type of their own in the card factory yet, so
        // they show as the undefined card until it makes them.
        return BaseCard.CardType.CARD_UNDEFINED_TYPE_CARD.ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return CardFactory.createCard(BaseCard.CardType.values()[viewType]).onCreateViewHolder2(parent, activity, KEY);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null || holder.itemView == null) {
            return;
        }
        Object tag = holder.itemView.getTag(R.id.card_id);
        if (!(tag instanceof BaseCard)) {
            return;
        }
        BaseCard card = (BaseCard) tag;
        ArrayList<CardDataBO> cards = getDataList();
        boolean footer = position >= cards.size();
        boolean fullRow = footer || cards.get(position).type == TYPE_GAME || cards.get(position).type == TYPE_TRIVIA;
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(fullRow);
        }
        card.videoCardListener = videoCardListener;
        card.pageShowListener = this.pageShowListener;
        card.handler = HandlerUtils.getHandler(activity);
        if (card instanceof PlaygroundGameHeightCard) {
            ((PlaygroundGameHeightCard) card).listener = gameListener;
        } else if (card instanceof PlaygroundGameNormalCard) {
            ((PlaygroundGameNormalCard) card).listener = gameListener;
        }
        if (footer && card instanceof VideoLastCard) {
            ((VideoLastCard) card).state = loadState;
        } else if (!footer) {
            statsTracker.onShown(cards.get(position));
        }
        card.bindViewHolder(holder, position, activity, KEY);
    }

    @Override
    public final void onDataChanged() {
        notifyDataSetChanged();
    }

    /**
     * Counts what the playground showed and what was tapped while the page was open, and reports
     * the counts under the page id when the page closes.
     */
    public static final class StatsTracker {
        int gamesShown;
        int videosShown;
        int gameClicks;
        int videoClicks;

        void onShown(CardDataBO card) {
            if (card.type == TYPE_GAME) {
                gamesShown++;
            } else if (card.type == 1) {
                videosShown++;
            }
        }

        /** Reports the counts under the page id and starts counting again. */
        public void submit(String pageId) {
            DualTracerImpl.create("kewl_playground_stats")
                    .putString("pageid", pageId)
                    .putInt("games", gamesShown)
                    .putInt("videos", videosShown)
                    .putInt("gameclick", gameClicks)
                    .putInt("videoclick", videoClicks)
                    .report();
            gamesShown = 0;
            videosShown = 0;
            gameClicks = 0;
            videoClicks = 0;
        }
    }
}
