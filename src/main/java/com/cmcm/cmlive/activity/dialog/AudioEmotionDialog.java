/*
 * Bottom sheet that shows emotions in a paged grid with a row of page dots. The base constructor
 * calls initContent, which binds the views and pins the window to the bottom at full width and
 * 224dp tall. showEmotions is then called with the data: it hides the spinner and either shows the
 * empty text or wires the grid, the snap helper and the indicator adapter. Page changes reported
 * by the layout manager move the selected mark among the indicators.
 */
package com.cmcm.cmlive.activity.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.common.DimenUtils;
import com.cmcm.cmlive.activity.EmotionClickListener;
import com.cmcm.cmlive.activity.EmotionIndexModel;
import com.cmcm.cmlive.activity.EmotionModel;
import com.cmcm.cmlive.activity.PagerGridLayoutManager;
import com.cmcm.cmlive.activity.PagerGridSnapHelper;
import com.cmcm.cmlive.activity.adapter.AudioEmotionAdapter;
import com.cmcm.cmlive.activity.adapter.EmotionPageIndexAdapter;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.livesdk.R;

import java.util.List;

public class AudioEmotionDialog extends BaseBottomSheetDialog {
	private ProgressBar progressBar;
	private TextView emptyView;
	private RecyclerView emotionRecycler;
	private RecyclerView indicatorRecycler;
	private AudioEmotionAdapter emotionAdapter;
	private EmotionPageIndexAdapter pageIndexAdapter;

	/**
	 * Assigned only after the base constructor has already run initContent, so it is first read
	 * later, when showEmotions builds the adapter.
	 */
	private EmotionClickListener clickListener;

	public AudioEmotionDialog(@NonNull Context context, EmotionClickListener listener) {
		super(context);

		this.clickListener = listener;
	}

	@Override
	public final void initContent() {
		setContentView(R.layout.dialog_audio_emotion);

		getContext();

		progressBar = findViewById(R.id.progress_bar);
		emotionRecycler = findViewById(R.id.rv_emotions);
		indicatorRecycler = findViewById(R.id.rv_indicator);
		emptyView = findViewById(R.id.tv_no_emotion);

		setCancelable(true);
		setCanceledOnTouchOutside(true);

		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();

		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = DimenUtils.dpToPx(224.0F);

		window.setAttributes(lp);

		window.setWindowAnimations(R.style.bonus_dialog_anim);
	}

	public final void showEmotions(List<EmotionModel> list) {
		progressBar.setVisibility(View.GONE);
		// An empty list leaves only the empty text visible and sets up no adapters.
		if (CommonsSDK.isCollectionEmpty(list)) {
			emptyView.setVisibility(View.VISIBLE);
			return;
		}
		emptyView.setVisibility(View.GONE);
		emotionAdapter = new AudioEmotionAdapter(clickListener);
		pageIndexAdapter = new EmotionPageIndexAdapter();

		emotionRecycler.setAdapter(emotionAdapter);
		PagerGridLayoutManager layoutManager = new PagerGridLayoutManager();
		emotionRecycler.setLayoutManager(layoutManager);
		layoutManager.pageListener = new PagerGridLayoutManager.PageListener() {
			@Override
			public final void onPageSelected(int page) {
				// Reads the field when a page is selected, so it sees the indicator adapter
				// created further down, not the one made just above.
				EmotionPageIndexAdapter adapter = pageIndexAdapter;
				// With a single page no indicators exist, so selection changes are skipped;
				// otherwise page must be below the indicator count.
				if (!CommonsSDK.isCollectionEmpty(adapter.indicators)) {
					for (EmotionIndexModel model : adapter.indicators) {
						model.selected = false;
					}
					adapter.indicators.get(page).selected = true;
					adapter.notifyDataSetChanged();
				}
			}
		};
		emotionAdapter.emotions = list;
		emotionAdapter.notifyDataSetChanged();
		new PagerGridSnapHelper().attachToRecyclerView(emotionRecycler);

		pageIndexAdapter = new EmotionPageIndexAdapter();
		// ten emotions per page; indicators are only added when there is more than one page
		int size = list.size();
		// Rounds up: 23 emotions give 2 + 1 = 3 pages, and 20 give exactly 2.
		int pageCount = size / 10 + (size % 10 == 0 ? 0 : 1);
		if (pageCount > 1) {
			for (int index = 0; index < pageCount; index++) {
				EmotionIndexModel model = new EmotionIndexModel();
				model.selected = false;
				pageIndexAdapter.indicators.add(model);
			}
			if (!CommonsSDK.isCollectionEmpty(pageIndexAdapter.indicators)) {
				// The first dot starts selected to match the initial page.
				pageIndexAdapter.indicators.get(0).selected = true;
			}
		}
		// The indicators sit in one horizontal, non-reversed row.
		indicatorRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
		indicatorRecycler.setAdapter(pageIndexAdapter);

		pageIndexAdapter.notifyDataSetChanged();
	}
}
