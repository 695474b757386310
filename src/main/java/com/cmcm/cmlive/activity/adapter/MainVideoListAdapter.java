/*
 * Drives the home page card list, whose entries come from the HomePageDataMgr home-page list under
 * the key "1". getItemViewType maps each entry's pinned flag and type code to a card type,
 * onCreateViewHolder builds that card through CardFactory, and onBindViewHolder wires the
 * card-specific listeners and the shared handler before binding. In a GridLayoutManager, certain
 * types take one span and all other entries take two. The video card listener forwards clicks to
 * an adapter listener and reports how long an image took to load, once each for positions 1 to 3.
 */
package com.cmcm.cmlive.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.homepage.view.card.BannerCard;
import com.cmcm.homepage.view.card.BaseCard;
import com.cmcm.homepage.view.card.CardFactory;
import com.cmcm.homepage.view.card.GameBannerCard;
import com.cmcm.homepage.view.card.OnCardListener;
import com.cmcm.homepage.view.card.OnVideoCardListener;
import com.cmcm.homepage.view.card.VideoFeatureCard;
import com.cmcm.homepage.view.card.VideoFeatureOperationCard;
import com.cmcm.homepage.view.card.VideoLastCard;
import com.cmcm.livesdk.R;
import com.cmcm.user.GameBannerScrollCallback;
import com.cmcm.user.VideoListDownloadWrapper;
import com.cmcm.util.HandlerUtils;
import com.cmcm.view.ListAnimImageView;
import com.cmcm.widget.banner.RecyclerViewBanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主页
 */
public class MainVideoListAdapter extends AbsRecyclerViewAdapter implements View.OnClickListener,
        HomePageDataMgr.DataChanged {

    /**
     * Copied into VideoLastCard.state on each bind; it starts at 0.
     */
    public int pageIndex = 0;
    private Context context;
    public HomePageDataMgr homePageDataMgr = null;
    /**
     * After construction, both manager fields point at the same singleton.
     */
    public HomePageDataMgr dataHelper = null;
    /** The list's listener, as the home list sets it. */
    public VideoAdapterListener videoAdapterListener;
    public VideoListDownloadWrapper downloadWrapper;
    public GameBannerScrollCallback scrollCallback;
    private RecyclerViewBanner.BannerShowListener bannerListener;
    public VideoFeatureOperationCard.OnOperationClick operationClick;


    /**
     * 记录各排位是否还未统计过首页展示耗时,true表示尚未统计
     */
    private Map<Integer, Boolean> shownMap = null;

    private OnCardListener cardListener;

    public MainVideoListAdapter(Context c) {
        context = c;
        // Positions 1, 2 and 3 start as true, so only those ranks can report a load time. Any
        // other position has no entry and is skipped.
        if (shownMap == null) {
            shownMap = new HashMap<>();
            shownMap.put(1, true);
            shownMap.put(2, true);
            shownMap.put(3, true);
        }
        this.homePageDataMgr = HomePageDataMgr.getInstance();
        this.dataHelper = this.homePageDataMgr;
        // Stable ids come from getItemId, which hashes the entry at each position.
        setHasStableIds(true);
    }

    /**
     * This is the list that getItemCount, getItemViewType and getSpanSize read, fetched again on
     * every call.
     */
    public static List<CardDataBO> getHomeCards() {
        return HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE,
                "1");
    }

    /**
     * Returns the live-room list for the same key, not the home-page list.
     */
    public static List<CardDataBO> getLiveRoomCards() {
        return HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.LIVE_ROOM,
                "1");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //由卡片创建流程
        BaseCard card;
        // The view type is an ordinal from getItemViewType, so it maps straight back to its
        // constant. For example, CARD_VIDEO_FEATURE.ordinal() gives back CARD_VIDEO_FEATURE.
        BaseCard.CardType cardType = BaseCard.CardType.values()[viewType];
        card = CardFactory.createCard(cardType);
        return card.onCreateViewHolder2(parent, context, "1");
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder == null || holder.itemView == null) {
            return;
        }
        // The card is found through the card_id tag on the holder's view; a view without a
        // BaseCard there is left unbound.
        Object tag = holder.itemView.getTag(R.id.card_id);
        if (tag != null && tag instanceof BaseCard) {
            BaseCard card = (BaseCard) tag;
            // The card's concrete class picks at most one of these branches, which sets fields for
            // that card type only. The shared fields below are set on every card.
            if (card instanceof VideoFeatureCard) {
                ((VideoFeatureCard) card).videoCardListener = videoCardListener;
            } else if (card instanceof VideoLastCard) {
                ((VideoLastCard) card).state = pageIndex;
            } else if (card instanceof BannerCard) {
                ((BannerCard) card).bannerShowListener = bannerListener;
            } else if (card instanceof VideoFeatureOperationCard) {
                ((VideoFeatureOperationCard) card).operationClickListener = operationClick;
            } else if (card instanceof GameBannerCard) {
                ((GameBannerCard) card).downloadWrapper = downloadWrapper;
                ((GameBannerCard) card).scrollCallback = scrollCallback;
                // Only the game banner card gets this span call, with both arguments set to 110.
                card.setSpan((byte) 110, (byte) 110);
            }
            // Every card, whatever its class, gets the same page-show listener, card listener and
            // handler before it is bound.
            card.pageShowListener = pageShowListener;
            card.setCardListener(cardListener);
            card.handler = HandlerUtils.getHandler(context);
            card.bindViewHolder(holder, position, context, "1");
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The list is read on each call, so the type reflects the manager's current data.
        ArrayList<CardDataBO> cards = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE,
                "1");
        if (cards == null || position >= cards.size()) {
            return BaseCard.CardType.CARD_UNDEFINED_TYPE_CARD.ordinal();
        }
        CardDataBO cardDataBO = cards.get(position);
        // The pinned flag is checked before the type code and overrides it, so a pinned entry of
        // type 1 becomes CARD_VIDEO_LAST, not a feature card.
        if (cardDataBO.pinned) {
            return BaseCard.CardType.CARD_VIDEO_LAST.ordinal();
        }
        if (cardDataBO.type == 1) {
            return BaseCard.CardType.CARD_VIDEO_FEATURE.ordinal();
        } else if (cardDataBO.type == 1020
                || cardDataBO.type == 1062) {
            return BaseCard.CardType.CARD_BANNER_ITEM.ordinal();
        } else if (cardDataBO.type == 1061) {
            return BaseCard.CardType.CARD_FEATURE_OPERATION.ordinal();
        } else if (cardDataBO.type == 1069) {
            return BaseCard.CardType.CARD_FEATURE_GAME_BANNER.ordinal();
        } else if (cardDataBO.type == 1077) {
            return BaseCard.CardType.CARD_FEATURE_RANK_ITEM.ordinal();
        }
        return BaseCard.CardType.CARD_UNDEFINED_TYPE_CARD.ordinal();
    }

    @Override
    public int getItemCount() {
        ArrayList<CardDataBO> cards = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE,
                "1");
        return cards != null ? cards.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is the hashCode of the entry at that position. This relies on the list holding
        // that position, as it does for positions below getItemCount.
        return getHomeCards().get(position).hashCode();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public final void onDataChanged() {
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Span sizes are set only for a GridLayoutManager; other layout managers are left as they
        // are.
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    List<CardDataBO> cards = getHomeCards();
                    if (cards != null && position >= 0 && position < cards.size()) {
                        CardDataBO dataBO = cards.get(position);
                        // Types 1, 1061, 1069 and 1077 take one span. Every other entry takes two,
                        // including type 1020 or a pinned card whose type is not one of these
                        // four.
                        if ((dataBO.type == 1
                                || dataBO.type == 1061
                                || dataBO.type == 1069
                                || dataBO.type == 1077)) {
                            return 1;
                        } else {
                            return 2;
                        }
                    } else {
                        // A missing list or an out-of-range position also gets two spans.
                        return 2;
                    }

                }
            });
        }
    }

    OnVideoCardListener videoCardListener = new OnVideoCardListener() {
        @Override
        public void onVideoClick(VideoDataInfo dataInfo, Bitmap bitmap, int position) {
            // The base class's listener takes priority. videoAdapterListener is used only when
            // listener is null, and a click is dropped when neither is set.
            VideoAdapterListener target = listener != null ? listener : videoAdapterListener;
            if (target != null) {
                target.onVideoClick(dataInfo, bitmap, position);
            }
        }

        @Override
        public void onImageLoaded(ListAnimImageView.UrlData urlData) {
            // Looked up by the card's position. Only positions 1 to 3 have entries, and each entry
            // flips to false after its first report, so each rank reports at most once.
            Boolean reInFlag = shownMap.get(urlData.position);
            if (reInFlag != null && reInFlag) {
                //设置好不显示再统计
                shownMap.put(urlData.position, false);
                // The length is the time from the image's recorded begin time to now. For example,
                // with a begin time of 1000 and a current time of 1450, the report has length 450
                // and a rank equal to the position.
                long endTime = System.currentTimeMillis();
                long length = endTime - urlData.beginTime;
                BaseTracer tracer = new BaseTracerImpl("kewl_home_time")
                        .put("length", length);
                tracer.put("rank", urlData.position);
                tracer.report();
            }
        }

        @Override
        public void onCardClick(CardDataBO cardDataBO, int position) {
        }
    };

}
