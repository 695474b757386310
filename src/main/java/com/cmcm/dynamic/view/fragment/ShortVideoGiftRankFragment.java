/*
 * Shows a short video's gift rank as a list. It is fetched with a ShortGiftRankMessage for the
 * video and feed ids passed through the newInstance arguments. onCreateView builds the list and
 * adapter and starts the request. The reply is posted to the fragment's handler and replaces the
 * adapter's gifts when it succeeds.
 */
package com.cmcm.dynamic.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.shortvideo.gift.ShortGiftRankBean;
import com.cmcm.shortvideo.gift.ShortGiftRankMessage;
import com.cmcm.dynamic.view.adapter.ShortVideoGiftRankAdapter;
import com.cmcm.user.fra.BaseFra;

import java.util.List;

/**
 * Who sent gifts to a short video, the most generous first: the room's gift rank page, loaded
 * from the server when it is shown.
 */
public class ShortVideoGiftRankFragment extends BaseFra {

    private String feedId;
    private String videoId;
    ShortVideoGiftRankAdapter adapter;

    /**
     * The ids go through the arguments Bundle, so onCreate can read them back; either may be null.
     */
    public static ShortVideoGiftRankFragment newInstance(String feedId, String videoId) {
        ShortVideoGiftRankFragment fragment = new ShortVideoGiftRankFragment();
        Bundle args = new Bundle();
        args.putString("feed_id", feedId);
        args.putString("video_id", videoId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            feedId = getArguments().getString("feed_id");
            videoId = getArguments().getString("video_id");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView listView = new ListView(inflater.getContext());
        adapter = new ShortVideoGiftRankAdapter(inflater.getContext(), "short_video");
        listView.setAdapter(adapter);
        // A request is sent each time the view is created, so a rebuilt view loads the ranking
        // again.
        load();
        return listView;
    }

    private void load() {
        HttpManager.sendRequest(new ShortGiftRankMessage(videoId, feedId, new AsyncActionCallback() {
            @Override
            public void onResult(final int code, final Object result) {
                // The reply is moved to the handler's thread before the adapter is touched.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only a code of 1 updates the list, and only while the fragment is added
                        // and has an adapter. Any other reply leaves the previous rows as they
                        // were.
                        if (code == 1 && adapter != null && isAdded()) {
                            // Clearing first means a repeated load replaces the ranking instead of
                            // appending to it.
                            adapter.gifts.clear();
                            adapter.gifts.addAll((List<ShortGiftRankBean>) result);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }));
    }
}
