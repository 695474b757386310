/*
 * newInstance puts the cover and play addresses in the arguments, and onViewCreated reads them
 * back and wires up the cover, the video and the tap to close. The pager's visibility hint can
 * come before or after the view exists. visible remembers it, so playback starts in whichever of
 * setUserVisibleHint and onViewCreated runs last. onDestroyView stops playback, and a later
 * onViewCreated finds the views again.
 */
package com.cmcm.letter.view.gallery;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import androidx.annotation.Nullable;

import com.cmcm.live.R;
import com.cmcm.user.fra.BaseFra;
import com.cmcm.view.LowMemImageView;

/**
 * A gallery page of one chat video: its cover until it plays, the video from its address (a local
 * file for one this account sent), started when the page is shown and stopped when it scrolls
 * away, looping; a tap on the page closes the gallery.
 */
public class LetterVideoFragment extends BaseFra {

    VideoView videoView;
    LowMemImageView coverView;
    private String coverUrl;
    private String playUrl;
    /**
     * The last visibility hint, kept for when the video view is created.
     */
    private boolean visible;

    public static LetterVideoFragment newInstance(String coverUrl, String playUrl) {
        LetterVideoFragment fragment = new LetterVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cover", coverUrl);
        bundle.putString("url", playUrl);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is inflated only while it is null, so a view kept from an earlier creation is
        // handed back instead of a new one.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_letter_video, container, false);
        }
        return this.rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing key gives an empty address rather than null.
            this.coverUrl = arguments.getString("cover", "");
            this.playUrl = arguments.getString("url", "");
        }
        this.videoView = this.rootView.findViewById(R.id.letter_video_view);
        this.coverView = this.rootView.findViewById(R.id.letter_video_cover);
        this.coverView.displayImage(this.coverUrl, 0);
        this.rootView.setOnClickListener(v -> LetterImageBrowser.close());
        // Once the video is ready it loops, and the cover is hidden so the video shows through.
        this.videoView.setOnPreparedListener(player -> {
            player.setLooping(true);
            this.coverView.setVisibility(View.GONE);
        });
        // With an empty address no video is set, so the cover stays and start plays nothing.
        if (!TextUtils.isEmpty(this.playUrl)) {
            this.videoView.setVideoURI(Uri.parse(this.playUrl));
        }
        // The page was already shown before its view existed, so it starts here.
        if (this.visible) {
            this.videoView.start();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.visible = isVisibleToUser;
        // Before the view exists only the flag is kept.
        if (this.videoView == null) {
            return;
        }
        if (isVisibleToUser) {
            this.videoView.start();
        } else if (this.videoView.isPlaying()) {
            this.videoView.pause();
        }
    }

    @Override
    public void onDestroyView() {
        // Playback is stopped before the views go.
        if (this.videoView != null) {
            this.videoView.stopPlayback();
        }
        super.onDestroyView();
    }
}
