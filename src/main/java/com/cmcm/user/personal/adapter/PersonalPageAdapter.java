/*
 * Feeds a ListView with the cards of one user's page tab. The cards are read on every call from
 * the HomePageDataMgr singleton, under the key built from userId and tabType, so the adapter keeps
 * no card list of its own. getItemViewType maps each card to a BaseCard.CardType ordinal. getView
 * asks CardFactoryImpl for a card of that type, sets it up according to its concrete class and
 * lets it build the row view. onDataChanged, the HomePageDataMgr.DataChanged callback, just calls
 * notifyDataSetChanged.
 */
package com.cmcm.user.personal.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.homepage.view.card.BaseCard;
import com.cmcm.homepage.view.card.CardFactoryImpl;
import com.cmcm.homepage.view.card.FeedReplayCard;
import com.cmcm.homepage.view.card.FeedTopItemCard;
import com.cmcm.homepage.view.card.InsImgCard;
import com.cmcm.homepage.view.card.InsVideoCard;
import com.cmcm.homepage.view.card.OnCardListener;
import com.cmcm.homepage.view.card.PersonalShortVideoCard;
import com.cmcm.live.R;
import com.cmcm.live.utils.Commons;
import com.cmcm.user.VideoListDownloadWrapper;

import java.util.ArrayList;

public class PersonalPageAdapter extends BaseAdapter implements HomePageDataMgr.DataChanged {
    private String userId;
    private int tabType;
    /**
     * Given to every card built in getView.
     */
    private OnCardListener cardListener;
    private Activity activity;
    /**
     * Given to the replay and short-video cards in getView.
     */
    private VideoListDownloadWrapper downloadWrapper;

    /** The cards of a user's page tab, as HomePageDataMgr keeps them under the user and tab. */
    public PersonalPageAdapter(Activity activity, String userId, int tabType) {
        this.activity = activity;
        this.userId = userId;
        this.tabType = tabType;
    }

    @Override
    public int getCount() {
        // The key is rebuilt on each call, so the count follows the manager's current list; a
        // missing list counts as 0 rows.
        String key = HomePageDataMgr.buildAnchorPageKey(userId, tabType);
        ArrayList<CardDataBO> cardList =
                HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, key);
        if (cardList != null) {
            return cardList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // One view type for each CardType constant, so every ordinal that getItemViewType returns
        // lies within the declared count.
        return BaseCard.CardType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        String key = HomePageDataMgr.buildAnchorPageKey(userId, tabType);
        ArrayList<CardDataBO> cardList =
                HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, key);
        // A missing list or a position past its end gives INVALID_POSITION (-1), the same value as
        // AdapterView.ITEM_VIEW_TYPE_IGNORE, so such rows are not recycled.
        if (cardList == null || position >= cardList.size()) {
            return AdapterView.INVALID_POSITION;
        }

        CardDataBO cardDataBO = cardList.get(position);
        // The pinned flag outranks the type code: a pinned card of any type is shown as
        // CARD_VIDEO_LAST.
        if (cardDataBO.pinned) {
            return BaseCard.CardType.CARD_VIDEO_LAST.ordinal();
        } else if (cardDataBO.type == 1003) {
            return BaseCard.CardType.CARD_INS_IMG.ordinal();
        } else if (cardDataBO.type == 1004) {
            return BaseCard.CardType.CARD_INS_VIDEO.ordinal();
        } else if (cardDataBO.type == 3) {
            return BaseCard.CardType.CARD_FEED_REPLAY.ordinal();
        } else if (cardDataBO.type == 1009) {
            return BaseCard.CardType.CARD_FEED_TOP_ITEM.ordinal();
        } else if (cardDataBO.type == 1016) {
            return BaseCard.CardType.CARD_PERSONAL_EMPTY_ITEM.ordinal();
        } else if (cardDataBO.type == 1011) {
            return BaseCard.CardType.CARD_PERSONAL_INS_NOT_BIND.ordinal();
        } else if (cardDataBO.type == 1010) {
            return BaseCard.CardType.CARD_PERSONAL_INS_TOKEN_ERROR.ordinal();
        } else if (cardDataBO.type == 1008) {
            return BaseCard.CardType.CARD_PERSONAL_FIXED_ITEM.ordinal();
        } else if (cardDataBO.type == 4) {
            return BaseCard.CardType.CARD_PERSONAL_SHORT_VIDEO.ordinal();
        }
        return AdapterView.INVALID_POSITION;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The type is worked out again here, so the card that is built always matches the type the
        // list used for recycling.
        int type = getItemViewType(position);
        // With no view being recycled, an empty view is returned so the list never gets null.
        if (type == AdapterView.INVALID_POSITION) {
            return convertView != null ? convertView : new View(parent.getContext());
        }
        // The ordinal is turned back into a CardType, and convertView is passed to the factory and
        // later to createView.
        BaseCard baseCard = CardFactoryImpl.createCard(BaseCard.CardType.values()[type], convertView);
        // Cards of these classes get source type 2 (or item type 2), and those that download also
        // get the shared downloadWrapper; other card classes keep their defaults.
        if (baseCard instanceof InsImgCard) {
            ((InsImgCard) baseCard).setSourceType(2);
        } else if (baseCard instanceof InsVideoCard) {
            ((InsVideoCard) baseCard).setSourceType(2);
        } else if (baseCard instanceof FeedReplayCard) {
            ((FeedReplayCard) baseCard).setSourceType(2);
            ((FeedReplayCard) baseCard).downloader = downloadWrapper;
        } else if (baseCard instanceof FeedTopItemCard) {
            ((FeedTopItemCard) baseCard).itemType = 2;
        } else if (baseCard instanceof PersonalShortVideoCard) {
            ((PersonalShortVideoCard) baseCard).setSourceType(2);
            ((PersonalShortVideoCard) baseCard).downloadWrapper = downloadWrapper;
        }
        // Every card, whatever its class, gets the listener and the activity's UI handler before
        // createView runs.
        baseCard.setCardListener(cardListener);
        baseCard.handler = Commons.getUiHandler(activity);
        // The card builds its row from the position and the same page key that getCount uses.
        View item = baseCard.createView(position, convertView,
                HomePageDataMgr.buildAnchorPageKey(userId, tabType), activity);
        // The card is stored on the row under R.id.card_id, so code that holds only the view can
        // get back to the card.
        item.setTag(R.id.card_id, baseCard);
        return item;
    }

    @Override
    public final void onDataChanged() {
        notifyDataSetChanged();
    }
}
