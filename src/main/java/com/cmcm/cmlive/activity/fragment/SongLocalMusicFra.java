/*
 * Shows the local-music screen: it builds the song list from device files, wires back and search
 * buttons, and hands control back to the host activity when the screen is ready. newInstance
 * stores the music info under the key the base class reads in onCreate. onCreateView sets up the
 * presenter and adapter that the base lifecycle methods depend on, and loads songs only when the
 * presenter's list is still empty.
 */
package com.cmcm.cmlive.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.cmcm.cmlive.activity.ShortVideoRecorderActivity;
import com.cmcm.cmlive.activity.SlideRightInCallBack;
import com.cmcm.cmlive.activity.VideoEditActivity;
import com.cmcm.live.R;
import com.cmcm.shortvideo.presenter.BgmPresenter;
import com.cmcm.shortvideo.view.adapter.SongAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralviria.recordlib.service.util.ClickBlocker;
import com.ralviria.recordlib.service.util.MediaEditHelper;

public class SongLocalMusicFra extends SongLocalBaseFra implements View.OnClickListener {

    public static SongLocalMusicFra newInstance(SongSelectFra.MusicInfo musicInfo) {
        SongLocalMusicFra fragment = new SongLocalMusicFra();
        Bundle bundle = new Bundle();
        // The key must match the one SongLocalBaseFra.onCreate reads, or musicInfo stays null.
        bundle.putParcelable("param_music_info", musicInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fra_short_vid_bgn_local, null);

        localMusicList = (PullToRefreshListView) rootView.findViewById(R.id.local_music_list);
        //关闭上拉显示“正在加载”
        localMusicList.setMode(PullToRefreshBase.Mode.DISABLED);
        //返回键
        rootView.findViewById(R.id.local_music_list_back).setOnClickListener(this);
        rootView.findViewById(R.id.img_back).setOnClickListener(this);
        rootView.findViewById(R.id.local_music_search_container).setOnClickListener(this);
        bgmPresenter = new BgmPresenter(getActivity(), new MediaEditHelper(getContext()));
        // The base class fills this same list object, and the adapter reads songs from the
        // presenter, so new rows appear without handing over a new list.
        bgmList = bgmPresenter.bgmList;
        // Clearing the selected position before the adapter is built means the adapter starts with
        // no song picked.
        musicInfo.selectedPosition = -1;
        songAdapter = new SongAdapter(hostActivity, uiHandler, bgmPresenter, soundEditListener, musicInfo);
        songAdapter.onItemClickListener = itemClickListener;
        localMusicList.setAdapter(songAdapter);
        // A presenter list that already has songs is reused as it stands; otherwise the
        // ".mp3"-filtered load runs, with loading shown until it ends.
        if(bgmList.size() == 0) {
            showLoading();
            loadLocalMusic(false, null);
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Taps that the blocker rejects are dropped, so a quick double tap cannot run a back or
        // search action twice.
        if(ClickBlocker.shouldBlock()) return;
        switch (v.getId()) {
            //退出
            case R.id.img_back:
            case R.id.local_music_list_back:
                hostActivity.onBackPressed();
                break;
            //搜索音乐
            case R.id.local_music_search_container:
                if(hostActivity instanceof ShortVideoRecorderActivity) {
                    ShortVideoRecorderActivity activity = (ShortVideoRecorderActivity) hostActivity;
                    activity.musicInfo.entryType = 3;
                    activity.songSearchFra = SongSearchFra.newInstance(activity.musicInfo);
                    // The search fragment is added and the song-select fragment is hidden in two
                    // separate commits; the state-loss variant lets them go through even after the
                    // activity has saved its state.
                    activity.getSupportFragmentManager().beginTransaction().add(R.id.layout_root, activity.songSearchFra).commitAllowingStateLoss();
                    activity.getSupportFragmentManager().beginTransaction().hide(activity.songSelectFra).commitAllowingStateLoss();
                }else if(hostActivity instanceof VideoEditActivity) {
                    VideoEditActivity activity  = (VideoEditActivity) hostActivity;
                    // The edit screen keeps one search fragment and reuses it, but entry type 3 is
                    // set on every visit because the activity's music info is shared.
                    if(activity.songSearchFragment == null) {
                        activity.musicInfo.entryType = 3;
                        activity.songSearchFragment = SongSearchFra.newInstance(activity.musicInfo);
                    }
                    activity.musicInfo.entryType = 3;
                    activity.currentFragment = activity.songSearchFragment;
                    // The search slides in from the right; it detaches the callback once shown.
                    activity.setCallBack(new SlideRightInCallBack(activity));
                    activity.showFragment((VideoEditActivity.CallBack) null);

                }
                // The song preview is paused on both host types before the search screen takes
                // over.
                songAdapter.pausePlayback();
                break;
        }
    }

    @Override
    public final void onFragmentReady(){
        super.onFragmentReady();
        if (hostActivity != null) {
            //恢复视频的原声等
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(hostActivity instanceof VideoEditActivity) {
                        VideoEditActivity activity =  (VideoEditActivity)hostActivity;
                        songAdapter.stopPlayback();
                        activity.showEditPanel(true);
                        //恢复音量
                        restoreVolumes();
                    }else if(hostActivity instanceof ShortVideoRecorderActivity) {
                        ShortVideoRecorderActivity activity =  (ShortVideoRecorderActivity)hostActivity;
                        songAdapter.stopPlayback();
                        activity.onMusicSelected(musicInfo);
                    }
                }
            });
        }

    }

    public final void stopBgm() {
        if (bgmPresenter != null) {
            bgmPresenter.stopBgm();
        }
    }
}
