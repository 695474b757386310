/*
 * Shows a list of plain centered text rows built in code, one per item of a single untyped list
 * that setLanguages or setWords fills, each call replacing what was there. Binding picks the text
 * by the item's runtime type and hooks a click that hands that same item back through the public
 * listener field.
 */
package com.cmcm.game.drawinggame.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.game.drawinggame.bean.DrawingGameLanguagesListInfo;
import com.cmcm.game.drawinggame.bean.DrawingGameWordsListInfo;
import com.cmcm.live.utils.DimenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The choices of the drawer: the languages (step 2) or the words (step 3), whichever was set
 * last; a tap tells the listener the language or word chosen.
 */
public class DrawingGameChooseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnChooseListener {
        void onLanguageChosen(DrawingGameLanguagesListInfo.LanguageItem item);

        void onWordChosen(DrawingGameWordsListInfo.WordItem item);
    }

    public OnChooseListener listener;
    private final Context context;
    /**
     * Holds LanguageItem or WordItem objects; any other type gets no text set, and tapping it
     * calls nothing.
     */
    private final ArrayList<Object> items = new ArrayList<>();

    public DrawingGameChooseAdapter(Context context) {
        this.context = context;
    }

    /**
     * Neither setter notifies the adapter, so the caller must call notifyDataSetChanged for the
     * rows to redraw; a null list leaves it empty.
     */
    public void setLanguages(List<DrawingGameLanguagesListInfo.LanguageItem> languages) {
        items.clear();
        if (languages != null) {
            items.addAll(languages);
        }
    }

    public void setWords(List<DrawingGameWordsListInfo.WordItem> words) {
        items.clear();
        if (words != null) {
            items.addAll(words);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(Color.parseColor("#FF5B4BFF"));
        // Each row fills the width and is 36 dp tall, converted to pixels.
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(36.0F)));
        // An anonymous subclass is used because RecyclerView.ViewHolder is abstract; the item view
        // is the TextView itself, so no lookups are needed.
        return new RecyclerView.ViewHolder(text) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Final so the click listener keeps the item bound at this position; a later rebind
        // installs a new listener.
        final Object item = items.get(position);
        TextView text = (TextView) holder.itemView;
        if (item instanceof DrawingGameLanguagesListInfo.LanguageItem) {
            text.setText(((DrawingGameLanguagesListInfo.LanguageItem) item).languageName);
        } else if (item instanceof DrawingGameWordsListInfo.WordItem) {
            text.setText(((DrawingGameWordsListInfo.WordItem) item).word);
        }
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read when tapped, so a listener set after binding still takes effect.
                if (listener == null) {
                    return;
                }
                if (item instanceof DrawingGameLanguagesListInfo.LanguageItem) {
                    listener.onLanguageChosen((DrawingGameLanguagesListInfo.LanguageItem) item);
                } else if (item instanceof DrawingGameWordsListInfo.WordItem) {
                    listener.onWordChosen((DrawingGameWordsListInfo.WordItem) item);
                }
            }
        });
    }
}
