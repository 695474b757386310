/*
 * Binds a ConfigEntry's prebuilt view into a list row by moving that view into the row's
 * entry_root container.
 */
package com.torrovex.cmvideo.chat.manager.entry;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cm.common.adapter.BaseRecyclerViewHolder;
import com.cmcm.livesdk.R;

public class EntryHolder extends BaseRecyclerViewHolder<ConfigEntry> {
    private RelativeLayout entryRoot;

    public EntryHolder(View itemView, Context context) {
        super(itemView, context);
        entryRoot = (RelativeLayout) itemView.findViewById(R.id.entry_root);
    }

    @Override
    public final void bind(int pos) {
        // The row is cleared first, so a reused row never shows the previous entry's view. An
        // entry with no view, such as an uninflated lazy entry, leaves the row empty.
        entryRoot.removeAllViews();
        ConfigEntry entry = getData();
        if (entry == null || entry.view == null) {
            return;
        }

        View view = entry.view;
        // A view can have only one parent, so it is detached from any earlier row before being
        // added here.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        entryRoot.addView(view);
    }

    @Override
    public final void recycle() {
    }
}
