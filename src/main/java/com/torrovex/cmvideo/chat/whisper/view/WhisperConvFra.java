/*
 * Shows a conversation list for one message source, WHISPER or GREET, chosen by newInstance and
 * stored in the fragment arguments. onCreateView builds the RecyclerView. onViewCreated then reads
 * the source, picks the matching MsgData from the MsgPresenter singleton and attaches a
 * WhisperConvAdapter. The presenter set through setPresenter pushes refreshes via reloadData and
 * updateUnreadCount. A load-more scroll listener is added in onStart and removed in onStop.
 */
package com.torrovex.cmvideo.chat.whisper.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.cmcm.letter.Presenter.MsgPresenter;
import com.cmcm.letter.view.BO.MsgData;
import com.cmcm.letter.view.ui.DividerItemDecoration;
import com.cmcm.letter.view.ui.OnLoadMoreListener;
import com.cmcm.letter.view.ui.WrapContentLinearLayoutManager;
import com.cmcm.live.R;
import com.cmcm.live.utils.DimenUtils;
import com.torrovex.cmvideo.chat.whisper.adapter.WhisperConvAdapter;
import com.torrovex.cmvideo.chat.whisper.presenter.WhisperContracts;

public class WhisperConvFra extends ConvBaseFra implements WhisperContracts.ConvView {
	private LinearLayout emptyView;
	private RecyclerView conversationList;
	private WhisperConvAdapter adapter;

	private WhisperContracts.ConvPresenter presenter;
	/**
	 * Kept as WHISPER when the fragment has no arguments.
	 */
	private WhisperContracts.SOURCE source = WhisperContracts.SOURCE.WHISPER;
	private MsgData msgData;

	@Override
	public final void setPresenter(Object p) {
		presenter = (WhisperContracts.ConvPresenter) p;
	}

	/**
	 * The source travels as its ordinal, so onViewCreated can rebuild it with
	 * SOURCE.values()[ordinal]; for example, ordinal 1 maps back to values()[1].
	 */
	public static WhisperConvFra newInstance(WhisperContracts.SOURCE src) {
		WhisperConvFra instance = new WhisperConvFra();
		Bundle args = new Bundle();
		args.putInt("PARAM_SOURCE", src.ordinal());
		instance.setArguments(args);
		return instance;
	}

	@Override
	public final void reloadData() {
		// Calls can arrive while the fragment is not added, and then the views are not touched.
		if (!isAdded()) {
			return;
		}

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

		updateEmptyView();

	}

	@Override
	public final void updateUnreadCount(int position) {
		if (!isAdded()) {
			return;
		}

		if (adapter != null) {
			adapter.notifyItemChanged(position);
		}
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fra_whisper_conv, null);

		emptyView = (LinearLayout) rootView.findViewById(R.id.layout_no_msg_bg);
		conversationList = (RecyclerView) rootView.findViewById(R.id.list_conversation);

		WrapContentLinearLayoutManager lm = new WrapContentLinearLayoutManager(context);
		conversationList.setLayoutManager(lm);

		DividerItemDecoration decoration = new DividerItemDecoration(context);
		// Dividers are half a dp tall, converted to pixels for the current screen density.
		decoration.dividerHeight = DimenUtils.dpToPx(0.5f);
		conversationList.addItemDecoration(decoration);

		RecyclerView.ItemAnimator animator = conversationList.getItemAnimator();
		// With no change duration and no change animations, notifyItemChanged redraws a row in
		// place instead of cross-fading it.
		animator.setChangeDuration(0L);
		if (animator instanceof SimpleItemAnimator) {
			((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
		}

		return rootView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		Bundle args = getArguments();
		if (args != null) {
			source = WhisperContracts.SOURCE.values()[args.getInt("PARAM_SOURCE")];
		}

		// msgData is the same MsgData object the MsgPresenter singleton holds, not a copy.
		if (source == WhisperContracts.SOURCE.WHISPER) {
			msgData = MsgPresenter.getInstance().sysMsgData;
		} else if (source == WhisperContracts.SOURCE.GREET) {
			msgData = MsgPresenter.getInstance().strangerMsgData;
		}

		// The adapter takes whatever presenter has been set by this point, so setPresenter needs
		// to be called before the view is created.
		adapter = new WhisperConvAdapter(source, presenter, convListener);
		conversationList.setAdapter(adapter);

		updateEmptyView();
	}

	@Override
	public void onStart() {
		super.onStart();

		// Loads the next page of the conversation list when scrolled to the end
		conversationList.addOnScrollListener(new OnLoadMoreListener() {
			@Override
			public final void onLoadMore() {
				// Further pages are requested only until MsgPresenter marks majorLoaded; the call
				// passes majorLoadedCount and 1.
				if (!MsgPresenter.getInstance().majorLoaded) {
					MsgPresenter.getInstance().loadMajorList(MsgPresenter.getInstance().majorLoadedCount, 1);
				}
			}
		});
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// Becoming visible, for example when paged into view, redraws every row.
		if (isVisibleToUser) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
		// onStart adds a new listener each time, so clearing them here keeps them from piling up
		// over repeated start/stop cycles.
		conversationList.clearOnScrollListeners();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * An empty msgs list hides the list and shows the empty layout; otherwise the reverse.
	 */
	private void updateEmptyView() {
		if (msgData.msgs.size() == 0) {
			conversationList.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			conversationList.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);

		}
	}
}
