/*
 * Feeds a RecyclerView from the home-page data manager's card list under page key "71", re-reading
 * that list on every count, type, id and span lookup instead of keeping a copy. Each item's data
 * type is mapped to a card type ordinal; onCreateViewHolder turns the ordinal back into a card
 * through CardFactory. The card tags its view so onBindViewHolder can find it, hand it this
 * adapter's listeners and let it bind itself against the same "71" list. A data-changed callback
 * redraws every item.
 */
package com.cmcm.user.social.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.adapter.AbsRecyclerViewAdapter;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.homepage.view.card.BaseCard;
import com.cmcm.homepage.view.card.CardFactory;
import com.cmcm.homepage.view.card.OnVideoCardListener;
import com.cmcm.homepage.view.card.SimpleVideoCardListener;
import com.cmcm.homepage.view.card.VideoLastCard;
import com.cmcm.livesdk.R;
import com.cmcm.user.social.card.SocialBeamVideoCard;
import com.cmcm.user.social.card.SocialPKVideoCard;
import com.cmcm.user.social.listener.PKVideoClickListener;
import com.cmcm.util.HandlerUtils;

import java.util.ArrayList;

public class SubSocialFragmentAdapter extends AbsRecyclerViewAdapter
        implements HomePageDataMgr.DataChanged {
    /**
     * Copied into the state field of any VideoLastCard on bind.
     */
    public int cardIndex = 0;

    private Context context;
    public PKVideoClickListener pkVideoClickListener;

    public static ArrayList<CardDataBO> getHomeCards() {
        return HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, "71");
    }

    public SubSocialFragmentAdapter(Context context) {
        this.context = context;
        // Stable ids come from getItemId, which hashes the card data object at that position.
        setHasStableIds(true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is an ordinal produced by getItemViewType, so indexing values() maps it
        // back to the same card type.
        BaseCard card = CardFactory.createCard(BaseCard.CardType.values()[viewType]);
        return card.onCreateViewHolder2(parent, context, "71");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }

        if (holder.itemView == null) {
            return;
        }

        // Cards store themselves under the card_id tag when they create the view, which is how a
        // holder is tied back to its card instance.
        Object tagObject = holder.itemView.getTag(R.id.card_id);

        if (tagObject == null) {
            return;
        }

        if (tagObject instanceof BaseCard) {
            BaseCard card = (BaseCard) tagObject;

            // Each card kind gets only what it uses: beam video cards the forwarding video
            // listener, last cards the card index, PK cards the PK click listener.
            if (card instanceof SocialBeamVideoCard) {
                ((SocialBeamVideoCard) card).videoCardListener = videoCardListener;
            } else if (card instanceof VideoLastCard) {
                ((VideoLastCard) card).state = this.cardIndex;
            } else if (card instanceof SocialPKVideoCard) {
                ((SocialPKVideoCard) card).clickListener = pkVideoClickListener;
            }

            card.pageShowListener = pageShowListener;
            card.handler = HandlerUtils.getHandler(context);
            // The same "71" key is passed so the card reads the same list this adapter counted.
            card.bindViewHolder(holder, position, context, "71");
        }
    }

    @Override
    public int getItemViewType(int position) {
        ArrayList<CardDataBO> cardDatas = getHomeCards();
        if (cardDatas != null && position < cardDatas.size()) {
            CardDataBO data = cardDatas.get(position);
            // Pinned data is checked first, so a pinned card shows as the last-video card whatever
            // its type.
            if (data.pinned) {
                return BaseCard.CardType.CARD_VIDEO_LAST.ordinal();
            }

            // For example type 1059 maps to the playground item card; a type not listed here, or a
            // position past the list, falls to the undefined card type.
            if (data.type == 1) {
                return BaseCard.CardType.CARD_SOCIAL_BEAM_VIDEO.ordinal();
            } else if (data.type == 1020) {
                return BaseCard.CardType.CARD_BANNER_ITEM.ordinal();
            } else if (data.type == 1058) {
                return BaseCard.CardType.CARD_SOCIAL_TITLE_ITEM.ordinal();
            } else if (data.type == 1059) {
                return BaseCard.CardType.CARD_SOCIAL_PLAYGROUND_ITEM.ordinal();
            } else if (data.type == 5) {
                return BaseCard.CardType.CARD_SOCIAL_PK_VIDEO.ordinal();
            }
        }
        return BaseCard.CardType.CARD_UNDEFINED_TYPE_CARD.ordinal();
    }

    @Override
    public int getItemCount() {
        ArrayList<CardDataBO> cardDatas = getHomeCards();
        // A null list from the data manager counts as zero items.
        return cardDatas != null ?
                cardDatas.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return getHomeCards()
                .get(position)
                .hashCode();
    }

    @Override
    public void onDataChanged() {
        notifyDataSetChanged();
    }

    /**
     * Forwards clicks from beam video cards to the inherited listener field, doing nothing while
     * that field is null.
     */
    OnVideoCardListener videoCardListener = new SimpleVideoCardListener() {
        @Override
        public void onVideoClick(VideoDataInfo info, Bitmap bitmap, int position) {
            if (listener != null) {
                listener.onVideoClick(info, bitmap, position);
            }
        }
    };

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // The span lookup is only installed for grid layouts; other layout managers keep their own
        // behaviour.
        if (manager != null && manager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    ArrayList<CardDataBO> cardDatas = getHomeCards();
                    if (cardDatas != null && position >= 0 && position < cardDatas.size()) {
                        CardDataBO data = cardDatas.get(position);
                        // Type 1 cards take one span and every other card, including out-of-range
                        // positions, takes two, so in a two-span grid beam videos sit in pairs
                        // while other cards fill a row.
                        if (data.type == 1) {
                            return 1;
                        } else {
                            return 2;
                        }
                    }
                    return 2;
                }
            });
        }
    }

}
