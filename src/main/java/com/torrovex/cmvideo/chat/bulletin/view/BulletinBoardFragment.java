/*
 * Keeps its own copy of the board's items and draws them into the layout's item row. Both setItems
 * and onCreateView redraw through bindItems, so items given before the view exists still appear
 * once it is made, and a later setItems replaces what is shown. Taps on an item and on the close
 * button go to the callback field, if one is set.
 */
package com.torrovex.cmvideo.chat.bulletin.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cmcm.livesdk.R;
import com.torrovex.cmvideo.chat.bulletin.BulletinInfo;
import com.torrovex.cmvideo.chat.bulletin.BulletinShopInfo;
import com.torrovex.cmvideo.chat.bulletin.BulletinUnableInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's bulletin board: one item for each bulletin (BulletinInfo.BulletinRes), the shop entry
 * (BulletinShopInfo) and the items not open yet (BulletinUnableInfo), each view tagged with its
 * item. A tap tells the callback the tapped view; closing the board tells it to hide.
 */
public class BulletinBoardFragment extends Fragment {

    public interface BulletinCallback {
        void onBulletinClick(View view);

        void onHide();
    }

    /**
     * May be null, so each click checks it first; both listeners read it at tap time, so it can be
     * set or changed after the board is drawn.
     */
    public BulletinCallback callback;
    private final List<Object> items = new ArrayList<>();
    private LinearLayout itemLayout;

    /**
     * The caller's items are copied into the board's own list, so later changes to the caller's
     * list do not show until this is called again; null empties the board.
     */
    public void setItems(List<Object> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        bindItems();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_bulletin_board, container, false);
        itemLayout = root.findViewById(R.id.bulletin_board_items);
        root.findViewById(R.id.bulletin_board_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onHide();
                }
            }
        });
        // Draws any items stored by an earlier setItems, which could not draw then because
        // itemLayout was still null.
        bindItems();
        return root;
    }

    private void bindItems() {
        // Before onCreateView, itemLayout is null and setItems only stores the items; without a
        // context, no TextView can be built.
        if (itemLayout == null || getContext() == null) {
            return;
        }
        // Without clearing first, each call would append a second copy of every item.
        itemLayout.removeAllViews();
        // dp values become pixels here: at density 2.0, the 8dp padding is 16px and each item is a
        // 144px square.
        float density = getResources().getDisplayMetrics().density;
        for (Object item : items) {
            TextView view = new TextView(getContext());
            view.setGravity(Gravity.CENTER);
            view.setTextColor(Color.WHITE);
            // Items not open yet are grey; the other kinds share the purple.
            view.setBackgroundColor(item instanceof BulletinUnableInfo ? 0xFF555555 : 0xFF6A3FD1);
            int pad = (int) (8 * density);
            view.setPadding(pad, pad, pad, pad);
            // An item of any other type still gets a tagged, clickable square, only with no text.
            if (item instanceof BulletinInfo.BulletinRes) {
                view.setText(((BulletinInfo.BulletinRes) item).text);
            } else if (item instanceof BulletinShopInfo) {
                view.setText(((BulletinShopInfo) item).desc);
            } else if (item instanceof BulletinUnableInfo) {
                view.setText(((BulletinUnableInfo) item).reason);
            }
            // The click hands over only the view, so this tag is how the callback learns which
            // item was tapped.
            view.setTag(item);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onBulletinClick(v);
                    }
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (72 * density), (int) (72 * density));
            params.rightMargin = pad;
            itemLayout.addView(view, params);
        }
    }
}
