/*
 * Lists the presenter's bgmList as song rows and runs a try-and-cut flow over two pieces of state:
 * selectedPosition, the tapped song, and openHolder, the row whose cut bar shows. A tap stops the
 * previous song, loads the new one into the presenter's player and prepares it asynchronously. The
 * song starts, openHolder is set and the bar opens only if preparing ends while that row still
 * shows that song. closeTailor, collapseEditor and stopPlayback clear openHolder before telling
 * the listener. onHostResume restarts only a song that onHostPause itself paused.
 */
package com.cmcm.shortvideo.view.adapter;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cmcm.cmlive.activity.fragment.SongSelectFra;
import com.cmcm.live.R;
import com.cmcm.shortvideo.presenter.BgmPresenter;
import com.cmcm.shortvideo.presenter.bo.BgmBO;

import java.io.IOException;
import java.util.List;

/**
 * The phone's songs of the music pages (the presenter's bgmList). A tapped song is selected and
 * tried in the presenter's player; once it plays, its row opens the cut bar (onOpenTailor) with
 * the "use" button; a second tap closes it again. "Use" hands the song to the page
 * (onTailorConfirmed), which cuts it and closes the bar through collapseEditor.
 */
public class SongAdapter extends BaseAdapter {

    /** The page that shows the cut bar in a row. */
    public interface OnItemClickListener {
        void onOpenTailor(ViewHolder holder, PlayerWrapper playerWrapper);

        void onCloseTailor(ViewHolder holder);

        void onTailorFinished(ViewHolder holder);
    }

    /** The player of the song being tried. */
    public static class PlayerWrapper {
        public MediaPlayer player;
    }

    public static class ViewHolder {
        public TextView titleText;
        public TextView artistText;
        public TextView durationText;
        public TextView useButton;
        public ViewGroup tailorContainer;
        /**
         * The song the row shows now, or -1 before its first bind; the prepared callback compares
         * it to tell a recycled row from the tapped one.
         */
        int position = -1;
    }

    private final Activity activity;
    private final Handler handler;
    private final BgmPresenter presenter;
    private final BgmPresenter.OnSoundEditListener soundEditListener;
    private final SongSelectFra.MusicInfo musicInfo;
    /**
     * One wrapper for the whole adapter, handed to onOpenTailor; its player is replaced on each
     * tap and cleared on stop, so the page always reads the player currently in use through it.
     */
    private final PlayerWrapper playerWrapper = new PlayerWrapper();
    public OnItemClickListener onItemClickListener;
    /** The row whose cut bar is open. */
    private ViewHolder openHolder;
    /**
     * Index into bgmList, -1 for none; it starts from the music info's saved position.
     */
    private int selectedPosition;
    /**
     * True only while a song is paused by onHostPause, so onHostResume never starts a song the
     * user paused or stopped.
     */
    private boolean pausedByHost;

    public SongAdapter(Activity activity, Handler handler, BgmPresenter presenter,
                       BgmPresenter.OnSoundEditListener soundEditListener, SongSelectFra.MusicInfo musicInfo) {
        this.activity = activity;
        this.handler = handler;
        this.presenter = presenter;
        this.soundEditListener = soundEditListener;
        this.musicInfo = musicInfo;
        this.selectedPosition = musicInfo == null ? -1 : musicInfo.selectedPosition;
    }

    private List<BgmBO> songs() {
        return presenter.bgmList;
    }

    @Override
    public int getCount() {
        return songs().size();
    }

    @Override
    public BgmBO getItem(int position) {
        return songs().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_short_vid_song, parent, false);
            holder = new ViewHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.song_title);
            holder.artistText = (TextView) convertView.findViewById(R.id.song_artist);
            holder.durationText = (TextView) convertView.findViewById(R.id.song_duration);
            holder.useButton = (TextView) convertView.findViewById(R.id.song_use);
            holder.tailorContainer = (ViewGroup) convertView.findViewById(R.id.song_tailor_container);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // a reused row that held the open cut bar shows another song now
        if (holder == openHolder && position != selectedPosition) {
            closeTailor();
        }
        holder.position = position;
        final BgmBO bgm = getItem(position);
        holder.titleText.setText(bgm.title);
        holder.artistText.setText(bgm.artist);
        holder.durationText.setText(bgm.durationText);
        boolean selected = position == selectedPosition;
        convertView.setSelected(selected);
        // Shown only on the selected row that also holds the open bar; a selected song that is
        // still preparing has no button yet.
        holder.useButton.setVisibility(selected && holder == openHolder ? View.VISIBLE : View.GONE);
        final ViewHolder rowHolder = holder;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSongClicked(rowHolder, position);
            }
        });
        holder.useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured at bind, so a tap on a button whose row no longer
                // shows the selected song does nothing.
                if (soundEditListener != null && position == selectedPosition) {
                    soundEditListener.onTailorConfirmed(bgm);
                }
            }
        });
        return convertView;
    }

    final void onSongClicked(final ViewHolder holder, final int position) {
        // A second tap on the song whose bar is open stops it and closes the bar. A tap on the
        // selected song while it is still preparing has openHolder null, so it falls through and
        // loads the song again.
        if (position == selectedPosition && openHolder != null) {
            stopPlayback();
            if (soundEditListener != null) {
                soundEditListener.onEditCanceled();
            }
            return;
        }
        closeTailor();
        selectedPosition = position;
        final BgmBO bgm = getItem(position);
        if (soundEditListener != null) {
            soundEditListener.onBgmChanged(bgm);
        }
        // The presenter's previous song is stopped before getPlayer's player is given the new
        // path.
        presenter.stopBgm();
        final MediaPlayer player = presenter.getPlayer();
        playerWrapper.player = player;
        try {
            player.setDataSource(bgm.path);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Preparing is asynchronous. If another song was tapped meanwhile, or this row
                    // was recycled for another position, the prepared song is not started and no
                    // bar opens.
                    if (selectedPosition != position || holder.position != position) {
                        return;
                    }
                    mp.start();
                    openHolder = holder;
                    holder.useButton.setVisibility(View.VISIBLE);
                    if (soundEditListener != null) {
                        soundEditListener.onEditStarted();
                    }
                    if (onItemClickListener != null) {
                        onItemClickListener.onOpenTailor(holder, playerWrapper);
                    }
                }
            });
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // A song that fails to load leaves nothing selected; the notify below still redraws
            // the list.
            selectedPosition = -1;
        }
        notifyDataSetChanged();
    }

    private void closeTailor() {
        // openHolder is cleared before the listener is called, so a call back into the adapter
        // finds no open bar.
        ViewHolder holder = openHolder;
        openHolder = null;
        if (holder != null) {
            holder.useButton.setVisibility(View.GONE);
            if (onItemClickListener != null) {
                onItemClickListener.onCloseTailor(holder);
            }
        }
    }

    /** The song being tried. */
    public MediaPlayer getPlayer() {
        return playerWrapper.player;
    }

    public BgmBO getSelectedBgm() {
        // Range-checked, so -1, or an index past a list that has since shrunk, gives null.
        return selectedPosition >= 0 && selectedPosition < getCount() ? getItem(selectedPosition) : null;
    }

    /** Where the selected song comes from: 0 the server's list, 1 the phone's songs. */
    public int getSelectedTab() {
        BgmBO bgm = getSelectedBgm();
        if (bgm != null) {
            return bgm.type;
        }
        // without music info, the tab is the one this adapter lists: the phone's songs
        return musicInfo == null ? 1 : musicInfo.selectedTab;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /** The cut is made: the bar closes and the page is told, the song stops. */
    public void collapseEditor() {
        ViewHolder holder = openHolder;
        openHolder = null;
        // Unlike stopPlayback, the player stays in playerWrapper, and the listener gets
        // onTailorFinished instead of onCloseTailor.
        presenter.stopBgm();
        if (holder != null) {
            holder.useButton.setVisibility(View.GONE);
            if (onItemClickListener != null) {
                onItemClickListener.onTailorFinished(holder);
            }
        }
        notifyDataSetChanged();
    }

    /** A new search: nothing selected, nothing playing. */
    public void clearState() {
        stopPlayback();
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public void pausePlayback() {
        MediaPlayer player = playerWrapper.player;
        try {
            // isPlaying and pause throw IllegalStateException on a player in a wrong state; the
            // error is printed and ignored.
            if (player != null && player.isPlaying()) {
                player.pause();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /** Stops the song and closes the cut bar. */
    public void stopPlayback() {
        closeTailor();
        presenter.stopBgm();
        // With the wrapper cleared, pausePlayback and the host calls do nothing until the next tap
        // sets a player.
        playerWrapper.player = null;
        notifyDataSetChanged();
    }

    public void stopPlay() {
        stopPlayback();
    }

    public void onHostPause() {
        MediaPlayer player = playerWrapper.player;
        // Reset first, so a pause that finds nothing playing leaves no resume pending.
        pausedByHost = false;
        try {
            if (player != null && player.isPlaying()) {
                player.pause();
                pausedByHost = true;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void onHostResume() {
        MediaPlayer player = playerWrapper.player;
        // The flag is cleared before start, so repeated resumes start the song at most once per
        // pause.
        if (pausedByHost && player != null) {
            pausedByHost = false;
            try {
                player.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }
}
