/*
 * Shows the presenter's bgms as a row of square text cells and turns taps into steps driven by
 * selected. A tap on an item not yet downloaded starts its download and redraws the row when it is
 * ready, without selecting it. A tap on a downloaded item selects it and plays it. A tap on the
 * selected item again stops playing and hands it to the listener. The constructor points the
 * presenter at the same listener and calls getSoundPool before any tap can arrive.
 */
package com.cmcm.shortvideo.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.live.utils.DimenUtils;
import com.cmcm.shortvideo.presenter.BgmPresenter;
import com.cmcm.shortvideo.presenter.bo.BgmBO;

/**
 * The sound panel's effects (the presenter's bgms), in a row. A tap on one that is not on the
 * phone downloads it (the page is told onBgmDownloaded, and tries it); on a downloaded one it is
 * selected and tried once; on the selected one it is chosen for the video (onBgmChosen).
 */
public class BgmAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final Handler handler;
    private final BgmPresenter presenter;
    private final BgmPresenter.OnSoundEditListener listener;
    private BgmBO selected;

    public BgmAdapter(Context context, Handler handler, BgmPresenter presenter, BgmPresenter.OnSoundEditListener listener) {
        this.context = context;
        this.handler = handler;
        this.presenter = presenter;
        this.listener = listener;
        // The presenter and this adapter report to one listener; the sound pool is asked for here
        // and its result is not kept.
        presenter.soundEditListener = listener;
        presenter.getSoundPool();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(context);
        int side = DimenUtils.dpToPx(64.0f);
        text.setLayoutParams(new RecyclerView.LayoutParams(side, side));
        text.setGravity(Gravity.CENTER);
        text.setMaxLines(2);
        return new RecyclerView.ViewHolder(text) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final BgmBO bgm = presenter.bgms.get(position);
        TextView text = (TextView) holder.itemView;
        boolean downloaded = presenter.isDownloaded(bgm);
        text.setText(downloaded ? bgm.title : bgm.title + " \u2193");
        text.setTextColor(downloaded ? Color.WHITE : 0xFF999999);
        // Compared by identity, so a different BgmBO object with the same song is not shown as
        // selected.
        text.setBackgroundColor(bgm == selected ? 0xFFFF4081 : Color.TRANSPARENT);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClicked(bgm);
            }
        });
    }

    final void onItemClicked(BgmBO bgm) {
        if (!presenter.isDownloaded(bgm)) {
            // A download leaves selected unchanged, so after onReady redraws the row, a further
            // tap is needed to select and play the item.
            presenter.downloadBgm(bgm, new BgmPresenter.OnSelectBgmListener() {
                @Override
                public void onReady() {
                    refresh();
                }
            });
            return;
        }
        // A second tap on the selected item commits it instead of replaying it; selected stays
        // set, so later taps commit it again.
        if (bgm == selected) {
            presenter.stopPlaying();
            listener.onBgmChosen(bgm);
            return;
        }
        selected = bgm;
        presenter.playSound(bgm);
        notifyDataSetChanged();
    }

    private void refresh() {
        // Posted so that notifyDataSetChanged runs on the handler's thread, whichever thread calls
        // onReady.
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // bgms is read live from the presenter, so any change to that list shows only after
        // notifyDataSetChanged.
        return presenter.bgms.size();
    }
}
