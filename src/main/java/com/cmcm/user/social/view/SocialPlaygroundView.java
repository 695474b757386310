/*
 * Builds a horizontally scrolling list whose items are supplied by a playground adapter created
 * along with the view. Video click handling is configured from outside and forwarded to that
 * adapter.
 */
package com.cmcm.user.social.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.homepage.R;
import com.cmcm.search.decoration.HorizontalItemOffsetDecoration;
import com.cmcm.search.impl.OnVideoClickListener;
import com.cmcm.user.social.adapter.SocialPlaygroundAdapter;

public class SocialPlaygroundView extends LinearLayout {

    private Context context;
    private LinearLayout rootView;
    private RecyclerView recyclerView;
    public SocialPlaygroundAdapter adapter;

    public SocialPlaygroundView(@NonNull Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_social_playground, this);
        rootView = findViewById(R.id.root_view);
        // Passing null still marks the root clickable, so taps on its empty area are consumed here
        // and do nothing.
        rootView.setOnClickListener(null);
        recyclerView = findViewById(R.id.recycler_view);
        // With nested scrolling off, horizontal swipes in this list do not drive a scrolling
        // parent.
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new HorizontalItemOffsetDecoration((byte) 0));

        adapter = new SocialPlaygroundAdapter(this.context);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The adapter is created in the constructor, so the listener is normally stored; it takes
     * effect through the adapter's own click handling.
     */
    public void setOnVideoClickListener(OnVideoClickListener videoClickListener) {
        if (adapter != null) {
            adapter.videoClickListener = videoClickListener;
        }
    }
}
