/*
 * Lists the device's local audio as background-music choices and lets the user trim a chosen track
 * and apply it to the host screen. onCreate reads the music info from the fragment arguments and,
 * on a VideoEditActivity host, saves the current volumes and lowers them; restoreVolumes puts them
 * back, so the two must be paired. loadLocalMusic fills the list that the adapter shows, and
 * itemClickListener opens a trim bar for the tapped song. soundEditListener then cuts the chosen
 * span on a background task and hands the result to whichever of the two host activity types is
 * showing.
 */
package com.cmcm.cmlive.activity.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.cm.common.util.ToastUtils;
import com.cmcm.cmlive.activity.ShortVideoRecorderActivity;
import com.cmcm.cmlive.activity.VideoEditActivity;
import com.cmcm.live.R;
import com.cmcm.shortvideo.presenter.BgmPresenter;
import com.cmcm.shortvideo.presenter.bo.BgmBO;
import com.cmcm.shortvideo.view.adapter.SongAdapter;
import com.cmcm.shortvideo.view.ui.TailorBar;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.util.List;
import java.util.Timer;

/**
 * Subclasses create the adapter, presenter, list and root view; each lifecycle and click path
 * below uses them unchecked, so they must be set before the fragment resumes.
 */
public class SongLocalBaseFra extends EditBaseFra{

    protected SongAdapter songAdapter;
    protected BgmPresenter bgmPresenter;
    protected List<BgmBO> bgmList;
    /**
     * Read from the "param_music_info" argument and changed in place when a trim succeeds, so the
     * host sees the new selection through the same object.
     */
    protected SongSelectFra.MusicInfo musicInfo;
    protected PullToRefreshListView localMusicList;
    protected View rootView;

    /**
     * Drives the trim bar's progress updates; only one is kept running, and it is cancelled when
     * the tailor closes or the fragment is destroyed.
     */
    protected Timer timer;
    /**
     * Kept from the last opened trim bar so that onTailorConfirmed can read the chosen start
     * point.
     */
    protected SeekBar tailorSeekBar;
    //进入前的音乐和原声音量，用于恢复
    //default
    private float savedBgmVolume = 0.5f;
    //default
    private float savedOriginalVolume = 1f;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a VideoEditActivity host, musicInfo is read just below without a null check, so that
        // host has to pass the music info argument.
        if(getArguments() != null) {
            musicInfo = getArguments().getParcelable("param_music_info");
        }
        // Volumes are changed only on a VideoEditActivity host; the branch taken here must match
        // the one in restoreVolumes, which puts back exactly the values saved in that branch.
        editing = true;
        if(hostActivity instanceof VideoEditActivity) {
            //保存音量，然后置为0
            if(musicInfo.bgmOnly){
                savedOriginalVolume = getAudioEditor().getOriginalVolume();
                getAudioEditor().setOriginalVolume(0f);
            }else if(musicInfo.hasBgm){
                savedBgmVolume = getAudioEditor().getBgmVolume();
                savedOriginalVolume = getAudioEditor().getOriginalVolume();
                getAudioEditor().setBgmVolume(0f);
                getAudioEditor().setOriginalVolume(0.5f);
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        songAdapter.onHostResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        songAdapter.onHostPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
    }




    /**
     * Hook that runs on the calling thread right after a trim is started, before its result
     * arrives; empty here so that subclasses can override it.
     */
    protected void onBgmSelected() {

    }

    /**
     * With showAll the list is cleared and the caller's selection is used; otherwise the selection
     * is replaced by a ".mp3" path filter and new rows are appended to what the list already
     * holds.
     */
    protected final void loadLocalMusic(boolean showAll, String selection) {
        String[] cols = new String[]{
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.ARTIST, // 艺术家
                MediaStore.Audio.Media.ALBUM_ID,// 专辑id
                MediaStore.Audio.Media.DURATION
        };
        String querySelection = selection;
        if (showAll) {
            bgmList.clear();
        } else {
            // .mp3 后缀
            querySelection = "(_data like'%.mp3' )";
        }
        Cursor mCursor = hostActivity.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cols, querySelection, null, MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
        // When the query returns no cursor or no rows, the else branch only closes the cursor and
        // hides the loading indicator, leaving the list as it was.
        if(mCursor != null && mCursor.moveToFirst()){
            int indexTitle = mCursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
            int indexPath = mCursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            int indexArtist = mCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
            int indexAlbumId = mCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
            int indexDuration = mCursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
            do{
                BgmBO bgm = new BgmBO();
                // Each row is marked with type 1 and order -2, and its file path doubles as its
                // url, so local tracks are played from the file itself.
                bgm.type = 1;
                bgm.title = mCursor.getString(indexTitle);
                bgm.path = mCursor.getString(indexPath);
                bgm.url = mCursor.getString(indexPath);
                bgm.artist = mCursor.getString(indexArtist);
                bgm.cover = "";
                bgm.order = -2;
                // MediaStore DURATION is in milliseconds and is shown as text through the same
                // formatter that the trim bar uses.
                bgm.durationText = TailorBar.formatDuration(mCursor.getLong(indexDuration));
                bgmList.add(bgm);
            }while(mCursor.moveToNext());
            mCursor.close();
            songAdapter.notifyDataSetChanged();
            hideLoading();
            // The empty-state view and the list are swapped only on the filtered path that
            // onCreateView uses; a showAll load leaves their visibility alone.
            if (!showAll) { // 没有本地音乐时显示提示
                if (bgmList.isEmpty()) {
                    rootView.findViewById(R.id.local_music_no_music).setVisibility(View.VISIBLE);
                    localMusicList.setVisibility(View.GONE);
                } else {
                    rootView.findViewById(R.id.local_music_no_music).setVisibility(View.GONE);
                    localMusicList.setVisibility(View.VISIBLE);
                }
            }
        }else {
            if (mCursor != null) {
                mCursor.close();
            }
            hideLoading();
        }
    }

    protected SongAdapter.OnItemClickListener itemClickListener = new SongAdapter.OnItemClickListener() {
        @Override
        public void onOpenTailor(final SongAdapter.ViewHolder holder, SongAdapter.PlayerWrapper playerWrapper) {
            // For any entry type other than 1, the video restarts from the beginning and the song
            // preview plays at full volume when it is the only sound, or at half volume when it is
            // mixed with the original audio.
            if(musicInfo.entryType != 1) {
                //视频从头播放
                if(getVideoPlayer() != null) {
                    getVideoPlayer().seek(0L, 2147483647L, true);
                }
                if(songAdapter.getPlayer() != null) {
                    if(musicInfo.bgmOnly){
                        songAdapter.getPlayer().setVolume(1F, 1F);
                    }else {
                        songAdapter.getPlayer().setVolume(0.5F, 0.5F);
                    }
                }
            }

            //初始化
            TailorBar tailorBar = (TailorBar) LayoutInflater.from(getContext()).
                    inflate(R.layout.fra_short_vid_bgm_tailor_bar, null);
            tailorBar.trimSeekBar.setOnTouchListener(new TailorBar.TrimTouchListener(tailorBar, playerWrapper));
            // The player's duration sets the range of both the progress bar and the trim bar, so
            // the seek bar's progress is in the player's own time units.
            int duration = playerWrapper.player.getDuration();
            tailorBar.durationText.setText(TailorBar.formatDuration(duration));
            tailorBar.progressBar.setMax(duration);
            tailorBar.trimSeekBar.setMax(duration);
            tailorBar.timerTask = new TailorBar.ProgressTimerTask(tailorBar, playerWrapper, duration);

            //跟随播放
            tailorSeekBar = tailorBar.getTailor();
            tailorSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}
                @Override public void onStartTrackingTouch(SeekBar seekBar) {}
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Releasing the trim handle seeks the song to the new start point and restarts
                    // the video, so the two stay lined up while the user is trimming.
                    if(playerWrapper != null && playerWrapper.player !=null) {
                        playerWrapper.player.seekTo(seekBar.getProgress());
                    }
                    //视频从头播放
                    if(getVideoPlayer() != null) {
                        getVideoPlayer().seek(0L, 2147483647L, true);
                    }
                }
            });

            // Any earlier timer is cancelled first, so that re-opening a trim bar never leaves two
            // tasks updating the bar; the new one ticks at once and then every 500 ms.
            if(timer != null){
                timer.cancel();
            }
            timer = new Timer();
            timer.schedule(tailorBar.getTimerTask(), 0, 500);

            //展示
            holder.tailorContainer.addView(tailorBar);
            holder.tailorContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void onCloseTailor(SongAdapter.ViewHolder holder) {
            if(holder != null) {
                holder.tailorContainer.setVisibility(View.GONE);
                holder.tailorContainer.removeAllViews();
            }
            // Cancelling is enough here because each opening creates a new Timer; the field is not
            // cleared, which onDestroy tolerates because it only cancels again.
            if(timer != null){
                timer.cancel();
            }
        }

        @Override
        public void onTailorFinished(SongAdapter.ViewHolder holder) {
            if(holder != null) {
                holder.tailorContainer.removeAllViews();
                holder.tailorContainer.setVisibility(View.GONE);
            }
            // A finished trim hides the bar just as a close does, but it also calls the dismiss
            // hook; the timer is left to the next open or onDestroy to cancel.
            onEditDismissed();
        }
    };

    protected void onEditDismissed() {

    }

    protected BgmPresenter.OnSoundEditListener soundEditListener = new BgmPresenter.OnSoundEditListener() {

        @Override
        public void onTailorConfirmed(final BgmBO bgmBO) {
            // Returns quietly when no song is playing or no trim bar has been opened, since both
            // are needed to work out the span to cut.
            if(songAdapter == null || songAdapter.getPlayer() == null
                    || tailorSeekBar == null) return;
            // The span runs from the trim start to the end of the song, capped at 17000; for
            // example, a 60000 song trimmed at 50000 gives 10000, and trimmed at 10000 gives
            // 50000, which is cut down to 17000.
            int limit = songAdapter.getPlayer().getDuration() - tailorSeekBar.getProgress();
            //最多截取17秒
            if(limit > 17000){
                limit = 17000;
            }
            final int bgmDuration = limit;
            bgmPresenter.runAsync(new Runnable() {
                @Override
                public void run() {
                    bgmPresenter.tailorBgm(bgmBO, new BgmPresenter.OnSelectBgmListener() {
                        @Override
                        public void onSuccess() {
                            // A success that leaves no file, or an empty file, at tailoredPath is
                            // treated as a failure and shows the same toast as onFailure.
                            File bgmFile = new File(bgmBO.tailoredPath);
                            if(!bgmFile.exists() || bgmFile.length() <= 0){
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(hostActivity != null) {
                                            ToastUtils.show(hostActivity, hostActivity.getString(R.string.short_video_tailor_fail), Toast.LENGTH_SHORT);
                                        }
                                        hideLoading();
                                    }
                                });
                                return;
                            }
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading();
                                    songAdapter.collapseEditor();
                                }
                            });
                            // These fields are set on the background task before the host is told,
                            // so that the posted UI updates read the new selection with hasBgm
                            // already true.
                            musicInfo.selectedBgm = songAdapter.getSelectedBgm();
                            musicInfo.selectedTab = songAdapter.getSelectedTab();
                            musicInfo.selectedPosition = songAdapter.getSelectedPosition();
                            musicInfo.hasBgm = true;
                            if(hostActivity != null && hostActivity instanceof VideoEditActivity) {
                                final VideoEditActivity activity = (VideoEditActivity) hostActivity;
                                activity.applyBgm(bgmBO);
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        activity.songSelectFragment.setMusicInfo(musicInfo);
                                        activity.songSelectFragment.refreshView();
                                        // The music is mixed at full volume when it is the only
                                        // sound, and at 0.5 otherwise.
                                        activity.updateMusicInfo(musicInfo, musicInfo.bgmOnly ? 1.0f : 0.5f);
                                        activity.showEditPanel(false);
                                    }
                                });
                            }else if(hostActivity != null && hostActivity instanceof ShortVideoRecorderActivity){
                                final ShortVideoRecorderActivity activity = (ShortVideoRecorderActivity) hostActivity;
                                activity.bgmHelper.setBgm(true, bgmBO);
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        activity.onMusicSelected(musicInfo);
                                    }
                                });
                                activity.showSongPanel(false);
                            }

                        }

                        @Override
                        public void onFailure() {
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    uiHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(hostActivity != null) {
                                                ToastUtils.show(hostActivity, hostActivity.getString(R.string.short_video_tailor_fail), Toast.LENGTH_SHORT);
                                            }
                                            hideLoading();
                                        }
                                    });
                                }
                            });
                        }
                    }, tailorSeekBar.getProgress() * 1000, bgmDuration * 1000,
                            true);
                }
            });

            // The loading indicator is posted to the UI thread, while the trim itself was already
            // queued to run in the background; each trim result path hides it again.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    showLoading();
                }
            });
            onBgmSelected();
        }

        @Override
        public void onEditStarted() {

        }

        @Override
        public void onEditCanceled() {

        }

        @Override
        public void onBgmChanged(BgmBO bgmBO) {

        }
    };

    protected final void restoreVolumes(){
        // Only a VideoEditActivity host had its volumes changed in onCreate, so any other host is
        // left alone; the branch taken here must be the same as the one taken there.
        if(!(hostActivity instanceof VideoEditActivity)) return;
        //恢复音量
        if(musicInfo.bgmOnly){
            getAudioEditor().setOriginalVolume(savedOriginalVolume);
        }else if(musicInfo.hasBgm){
            getAudioEditor().setBgmVolume(savedBgmVolume);
            getAudioEditor().setOriginalVolume(savedOriginalVolume);
        }
    }
}
