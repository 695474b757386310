/*
 * Shows a profile's personal section as a grid of cards drawn from the HomePageDataMgr card list
 * for the uid and pageId key. Type codes 1070 to 1073 choose the board, badge, tag and message
 * cards, while a pinned entry always becomes the VideoLastCard type. At bind time the card is
 * taken from the item view's card_id tag and given the current accountInfo or displayMode before
 * bindViewHolder runs, so changes to those public fields take effect on the next rebind.
 */
package com.cmcm.user.anchorpage.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmlive.activity.adapter.AbsRecyclerViewAdapter;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.homepage.view.card.BaseCard;
import com.cmcm.homepage.view.card.CardFactoryImpl;
import com.cmcm.homepage.view.card.OnCardListener;
import com.cmcm.homepage.view.card.PersonalBadgeCard;
import com.cmcm.homepage.view.card.PersonalBoardCard;
import com.cmcm.homepage.view.card.PersonalMsgCard;
import com.cmcm.homepage.view.card.VideoLastCard;
import com.cmcm.live.R;
import com.cmcm.live.utils.Commons;
import com.cmcm.user.account.AccountInfo;

import java.util.ArrayList;

public class PersonalAdapter extends AbsRecyclerViewAdapter implements HomePageDataMgr.DataChanged {
    /**
     * Read at each bind by the board, badge and message cards; the tag card does not receive it.
     */
    public AccountInfo accountInfo;
    private OnCardListener cardListener = null;
    private Context context;
    public int displayMode = 0;
    public int pageId;
    public String uid;

    public PersonalAdapter(Context context, int pageId, String uid) {
        this.context = context;
        this.pageId = pageId;
        this.uid = uid;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reverses the CardType ordinal from getItemViewType, so both depend on the enum order
        // staying stable.
        return CardFactoryImpl.createCard(BaseCard.CardType.values()[viewType]).onCreateViewHolder2(parent, this.context, HomePageDataMgr.buildAnchorPageKey(this.uid, this.pageId));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object tag;
        // Rows whose view has no BaseCard under card_id are left unbound.
        if (!(holder == null || holder.itemView == null || (tag = holder.itemView.getTag(R.id.card_id)) == null || !(tag instanceof BaseCard))) {
            BaseCard baseCard = (BaseCard) tag;
            if (baseCard instanceof PersonalBoardCard) {
                ((PersonalBoardCard) baseCard).accountInfo = this.accountInfo;
            } else if (baseCard instanceof PersonalBadgeCard) {
                ((PersonalBadgeCard) baseCard).accountInfo = this.accountInfo;
            } else if (baseCard instanceof PersonalMsgCard) {
                ((PersonalMsgCard) baseCard).accountInfo = this.accountInfo;
            } else if (baseCard instanceof VideoLastCard) {
                ((VideoLastCard) baseCard).state = this.displayMode;
            }
            baseCard.setCardListener(this.cardListener);
            baseCard.handler = Commons.getUiHandler(this.context);
            baseCard.bindViewHolder(holder, position, this.context, HomePageDataMgr.buildAnchorPageKey(this.uid, this.pageId));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Unlike the moment adapter, this reads the list without calling removeCard1009 first.
        ArrayList<CardDataBO> list = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, HomePageDataMgr.buildAnchorPageKey(this.uid, this.pageId));
        if (list != null && position < list.size()) {
            CardDataBO bo = list.get(position);
            // Pinned is tested before any type code, so a pinned 1070 entry still becomes the
            // VideoLastCard type.
            if (bo.pinned) {
                return BaseCard.CardType.CARD_VIDEO_LAST.ordinal();
            }
            if (bo.type == 1070) {
                return BaseCard.CardType.CARD_ANCHOR_PERSONAL_BOARD.ordinal();
            }
            if (bo.type == 1071) {
                return BaseCard.CardType.CARD_ANCHOR_PERSONAL_BADGE.ordinal();
            }
            if (bo.type == 1072) {
                return BaseCard.CardType.CARD_ANCHOR_PERSONAL_TAG.ordinal();
            }
            if (bo.type == 1073) {
                return BaseCard.CardType.CARD_ANCHOR_PERSONAL_MSG.ordinal();
            }
        }
        return BaseCard.CardType.CARD_UNDEFINED_TYPE_CARD.ordinal();
    }

    @Override
    public int getItemCount() {
        // When no list exists for this key, the grid is simply empty rather than failing.
        ArrayList<CardDataBO> list = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, HomePageDataMgr.buildAnchorPageKey(this.uid, this.pageId));
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public final void onDataChanged() {
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            ((GridLayoutManager) manager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public final int getSpanSize(int position) {
                    ArrayList<CardDataBO> list = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, HomePageDataMgr.buildAnchorPageKey(PersonalAdapter.this.uid, PersonalAdapter.this.pageId));
                    if (list == null || position >= list.size()) {
                        return 3;
                    }
                    CardDataBO bo = list.get(position);
                    if (bo.pinned) {
                        return 3;
                    }
                    if (bo.type == 1070) {
                        return 1;
                    }
                    if (bo.type == 1071) {
                        return 3;
                    }
                    if (bo.type == 1072) {
                        return 3;
                    }
                    if (bo.type == 1073) {
                        return 3;
                    }
                    return 1;
                }
            });
        }
    }
}
