/*
 * Shows the card list that HomePageDataMgr keeps under the "75" key in a RecyclerView. The count,
 * view type, span size and item id are each read from that shared list on every call, so the list
 * must not change between those calls unless onDataChanged follows, which forces a full
 * notifyDataSetChanged. getItemViewType turns each entry into a CardType ordinal, and
 * onCreateViewHolder turns that ordinal back into a card through CardFactory. onBindViewHolder
 * then finds the card on the item view's tag, gives it listeners, a handler and the download
 * wrapper, and binds it.
 */
package com.cmcm.user.World.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmlive.activity.adapter.AbsRecyclerViewAdapter;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.homepage.view.card.BaseCard;
import com.cmcm.homepage.view.card.CardFactory;
import com.cmcm.homepage.view.card.VideoLastCard;
import com.cmcm.homepage.view.card.WorldAroundCard;
import com.cmcm.live.R;
import com.cmcm.search.impl.OnVideoClickListener;
import com.cmcm.user.VideoListDownloadWrapper;
import com.cmcm.util.HandlerUtils;

import java.util.ArrayList;
import java.util.List;

public class WorldLiveAdapter extends AbsRecyclerViewAdapter implements
		HomePageDataMgr.DataChanged{

	private Context context;
	private OnVideoClickListener videoClickListener;
	private VideoListDownloadWrapper downloadWrapper;
	/**
	 * Copied into VideoLastCard.state on every bind, so a new value shows only after that holder
	 * is bound again.
	 */
	public int lastCardIndex = 0;

	public WorldLiveAdapter(Context context,VideoListDownloadWrapper downloadWrapper) {
		this.context = context;
        this.downloadWrapper = downloadWrapper;
        // Stable ids let RecyclerView match holders across notifyDataSetChanged. They depend on
        // getItemId returning each entry's hashCode.
        setHasStableIds(true);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// viewType is the ordinal returned by getItemViewType, so values()[viewType] recovers the
		// same CardType. An ordinal outside the enum would throw ArrayIndexOutOfBoundsException.
		return CardFactory.createCard(BaseCard.CardType.values()[viewType])
                .onCreateViewHolder2(parent, context, "75");
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder == null || holder.itemView == null)
			return;
        // The card object is kept as a tag on the item view under R.id.card_id. Holders whose tag
        // is missing or is not a BaseCard are skipped without binding.
        Object tag = holder.itemView.getTag(R.id.card_id);
        if (tag != null && tag instanceof BaseCard) {
            BaseCard target = (BaseCard) tag;
            if (target instanceof VideoLastCard) {
				((VideoLastCard)target).state = lastCardIndex;
            } else if (target instanceof WorldAroundCard) {
                WorldAroundCard card = (WorldAroundCard) target;
                card.clickListener = videoClickListener;
				card.downloadWrapper = downloadWrapper;
				target.setSpan((byte) 107, (byte) 107);
            }
			// These fields are set on every card just before bindViewHolder, whatever the card's
			// subtype, so binding can use them.
			target.pageShowListener = this.pageShowListener;
			target.handler = HandlerUtils.getHandler(context);
            target.bindViewHolder(holder,position, context, "75");
        }

	}

	@Override
	public int getItemViewType(int position) {
		// Mapping example: a pinned entry becomes CARD_VIDEO_LAST even when its type is 1, because
		// pinned is checked first. An unpinned type 1 entry becomes CARD_WORLD_AROUND, and type
		// 1067 becomes CARD_WORLD_TITLE. A null list or an out-of-range position gives
		// CARD_UNDEFINED_TYPE_CARD.
		final List<CardDataBO> cardDataBOs = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE,
				"75");
		if (cardDataBOs != null && position < cardDataBOs.size()) {
			final CardDataBO cardDataBO = cardDataBOs.get(position);
			if (cardDataBO.pinned) {
				return BaseCard.CardType.CARD_VIDEO_LAST.ordinal();
			} else if (cardDataBO.type == 1) {
				return BaseCard.CardType.CARD_WORLD_AROUND.ordinal();
			} else if (cardDataBO.type == 1067) {
				return BaseCard.CardType.CARD_WORLD_TITLE.ordinal();
			} else {
				return BaseCard.CardType.CARD_UNDEFINED_TYPE_CARD.ordinal();
			}
		}
		return BaseCard.CardType.CARD_UNDEFINED_TYPE_CARD.ordinal();
	}

	@Override
	public int getItemCount() {
		// A null list counts as zero items, so nothing is drawn until the manager holds a list.
		final List<CardDataBO> cardDataBOs = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE,
				"75");
		if (cardDataBOs != null) {
			return cardDataBOs.size();
		}
		return 0;
	}

	@Override
	public final void onDataChanged() {
		notifyDataSetChanged();
	}

	/**
	 * Returns the same shared list the adapter reads, not a copy, and it may be null.
	 */
	public static ArrayList<CardDataBO> getCardList(){
		final ArrayList<CardDataBO> cardDataBOs = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE,
				"75");
		return cardDataBOs;
	}

	public static void clearCards(){
		// Removes the stored "75" config from the shared manager. This method does not itself
		// notify any adapter.
		HomePageDataMgr.getInstance().removeConfig("75");
	}

	@Override public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
		// Only a GridLayoutManager gets the span lookup. With any other layout manager, span sizes
		// are not set here.
		if (layoutManager instanceof GridLayoutManager) {
			// World video cards take one span, everything else fills the whole row
			((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				// Reads the list afresh for each position. A null list or an out-of-range position
				// falls through to 3, the same as any non-type-1 entry.
				@Override public int getSpanSize(int position) {
					final List<CardDataBO> cardDataBOs = getCardList();
					if (cardDataBOs != null && position >= 0 && position < cardDataBOs.size() &&
							cardDataBOs.get(position).type == 1) {
						return 1;
					}
					return 3;
				}
			});
		}
	}

	@Override
	public long getItemId(int position) {
		// The position must index an existing entry of a non-null list, because get is called
		// without checks. The id is that entry's hashCode.
		final List<CardDataBO> cardDataBOs = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE,
				"75");
		final CardDataBO cardData = cardDataBOs.get(position);
		return cardData.hashCode();
	}
}
