/*
 * Fragment for searching local MP3 songs to use as background music. Each edit of the search box
 * splits the text into words and builds a database filter on title or artist. It passes that
 * filter to loadLocalMusic from the base class, which fills the shared bgmList shown by
 * songAdapter. It shows the soft keyboard when resumed and visible, and hides it on pause, hide,
 * destroy, edit dismissal and cancel. When the host is ready, it either commits the pending music
 * to a VideoEditActivity or applies musicInfo to a ShortVideoRecorderActivity.
 */
package com.cmcm.cmlive.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.provider.MediaStore.MediaColumns;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.cmcm.cmlive.activity.ShortVideoRecorderActivity;
import com.cmcm.cmlive.activity.VideoEditActivity;
import com.cmcm.live.R;
import com.cmcm.shortvideo.presenter.BgmPresenter;
import com.cmcm.shortvideo.view.adapter.SongAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralviria.recordlib.service.util.ClickBlocker;
import com.ralviria.recordlib.service.util.MediaEditHelper;

/**
* 支持本地音乐搜索的BGM选择页。
*/
public class SongSearchFra extends SongLocalBaseFra implements View.OnClickListener {
    private View rootView;

    /** 搜索输入控件 */
    private EditText searchView;
    /** 搜索关键字 */
    String searchQuery = "";

    /**
     * Puts the music info in the arguments under "param_music_info", so it is stored with the
     * fragment rather than passed to a constructor.
     */
    public static SongSearchFra newInstance(SongSelectFra.MusicInfo info) {
        SongSearchFra fra = new SongSearchFra();
        Bundle bundle = new Bundle();
        bundle.putParcelable("param_music_info", info);
        fra.setArguments(bundle);
        return fra;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fra_short_vid_search_view, null);
        localMusicList = (PullToRefreshListView) rootView.findViewById(R.id.local_music_search_list);
        localMusicList.setMode(PullToRefreshBase.Mode.DISABLED);

        searchView = (EditText) rootView.findViewById(R.id.local_music_search_view);
        rootView.findViewById(R.id.local_music_search_cancel).setOnClickListener(this);
        // Runs a new search on every edit, so clearing the text (cancel, or a commit in
        // onHostReady) also empties the result list.
        searchView.addTextChangedListener(new TextWatcher() {

            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public final void afterTextChanged(Editable s) {
                // Splitting on runs of spaces drops trailing empty strings, but a leading space
                // still gives an empty first word; an all-space input such as "   " gives a
                // zero-length array and takes the clear branch below.
                String[] words = String.valueOf(s).split(" +");

                if (TextUtils.isEmpty(s) || words.length == 0) {
                    bgmList.clear();
                    songAdapter.notifyDataSetChanged();
                    songAdapter.clearState();
                    return;
                }

                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < words.length; i++) {
                    // Skips the empty word produced by leading spaces.
                    if (TextUtils.isEmpty(words[i])) {
                        continue;
                    }

                    // Example: the word a_b becomes a/_b and it's becomes it''s, so the underscore
                    // matches only itself and the quote stays inside the SQL string literal.
                    String entry = words[i];
                    // Escape quotes and LIKE wildcards, using '/' as the escape character.
                    entry = entry.replace("/", "//").replace("'", "''").replace("[", "/[").replace("]", "/]")
                            .replace("%", "/%").replace("&", "/&").replace("_", "/_").replace("(", "/(").replace(")", "/)");

                    // Append the user input.
                    builder.append("(title like '%");
                    builder.append(entry);
                    builder.append("%' escape '/') or (artist like '%");
                    builder.append(entry);
                    builder.append("%'  escape '/')");

                    // Words are joined with OR, so a song matches if its title or artist contains
                    // any one of them.
                    if (i + 1 < words.length) {
                        builder.append(" or ");
                    }
                }

                // Wraps the OR group and ANDs it with a path ending in .mp3. For example, "love
                // rain" finds MP3s whose title or artist contains either "love" or "rain".
                searchQuery = "(" + MediaColumns.DATA + " like'%.mp3') and (" + builder.toString() + ")";

                if (!TextUtils.isEmpty(searchQuery)) {
                    // Clears the adapter state before the reload so it does not carry over to the
                    // new result rows.
                    songAdapter.clearState();
                    loadLocalMusic(true, searchQuery);
                }
            }
        });

        bgmPresenter = new BgmPresenter(getActivity(), new MediaEditHelper(getContext()));
        // Uses the presenter's own list as bgmList, so the loads and the clear branch above change
        // the list the adapter displays.
        bgmList = bgmPresenter.bgmList;

        songAdapter = new SongAdapter(hostActivity, handler, bgmPresenter, soundEditListener, musicInfo);
        // Sets the selected position to -1 before the adapter is attached.
        musicInfo.selectedPosition = -1;
        songAdapter.onItemClickListener = itemClickListener;
        localMusicList.setAdapter(songAdapter);
        return rootView;
    }

    private void hideKeyboard() {
        // Any failure getting the input service or hiding the keyboard is printed and ignored, so
        // lifecycle callbacks keep running.
        try {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideKeyboard();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            hideKeyboard();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a visible fragment takes focus and forces the keyboard open; a hidden instance
        // leaves the keyboard alone.
        if (this.isVisible()) {
            searchView.setFocusable(true);
            searchView.requestFocus();
            try {
                InputMethodManager inputMethodManager =
                        (InputMethodManager) hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(searchView, InputMethodManager.SHOW_FORCED);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard();
    }

    @Override
    protected final void onEditDismissed() {
        hideKeyboard();
    }

    @Override
    public final void onHostReady() {
        super.onHostReady();
        if (hostActivity != null) {
            // Posting defers the work to a later handler message instead of running it inside the
            // callback.
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    if (hostActivity instanceof VideoEditActivity) {
                        VideoEditActivity videoEditActivity = (VideoEditActivity) hostActivity;
                        songAdapter.stopPlay();

                        // Commits the pending choice as the selected music, then detaches the
                        // callback. Clearing the text also empties the search results through the
                        // watcher.
                        videoEditActivity.selectedMusic = videoEditActivity.pendingMusic;
                        videoEditActivity.setCallBack(null);

                        clearSearchText();
                        songAdapter.notifyDataSetChanged();
                    } else if (hostActivity instanceof ShortVideoRecorderActivity) {
                        ShortVideoRecorderActivity shortVideoRecorderActivity = (ShortVideoRecorderActivity) hostActivity;
                        songAdapter.stopPlay();
                        shortVideoRecorderActivity.applyMusic(musicInfo);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Ignores clicks that ClickBlocker says to block, so a fast double tap does not press back
        // twice.
        if (ClickBlocker.shouldBlock()) {
            return;
        }

        if (v.getId() == R.id.local_music_search_cancel) {
            clearSearchText();
            hideKeyboard();
            hostActivity.onBackPressed();
        }
    }

    private void clearSearchText() {
        searchView.setText("");
    }

    public final void releasePresenter() {
        // The presenter is only created in onCreateView, so a call made before that does nothing.
        if (bgmPresenter != null) {
            bgmPresenter.release();
        }
    }
}
