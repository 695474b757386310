package com.torrovex.cmvideo.chat.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.cmcm.kewlplayer.KewlPlayerVideoSeekBar;
import com.cmcm.livesdk.R;
import com.torrovex.cmvideo.chat.util.ChatMsgSegmentRecordData;

/**
 * The chat of a replay: a recorded live played back with ChatFraCommon's player controls, seek bar
 * and comments. Its live has ended and its host is not on air. The live's recorded chat is loaded
 * by the room's chat machine and played back as the player's position passes each line.
 */
public class ChatFraReplay extends ChatFraCommon {

    final int[] replayPositions = new int[3];
    final ChatMsgSegmentRecordData replayRecord = new ChatMsgSegmentRecordData();
    int seekProgress = -1;

    /** Every half second the seek bar and the recorded chat follow the player. */
    final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && isAdded()) {
                onTimeChanged(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
            }
            handler.postDelayed(this, 500L);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentRoot = inflater.inflate(R.layout.chat_fra_replay, container, false);
        initChatLayout();
        playbackImageView = (ImageView) contentRoot.findViewById(R.id.video_playback_image_view);
        playerSeekBar = (KewlPlayerVideoSeekBar) contentRoot.findViewById(R.id.seek_bar_replay);
        playerSeekBar.setOnSeekBarChangeListener(this);
        return contentRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initChatMachine(false);
        handler.post(progressTick);
    }

    @Override
    public void onTimeChanged(int curPos, int totPos) {
        super.onTimeChanged(curPos, totPos);
        if (totPos > 0 && seekProgress < 0) {
            playerSeekBar.setProgress((int) ((long) curPos * playerSeekBar.getMax() / totPos));
        }
        if (imStateMachine != null && curPos >= 0) {
            imStateMachine.replayHistory(curPos, imStateMachine.chatHistoryList, replayPositions, -1, replayRecord);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            seekProgress = progress;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekProgress >= 0 && playbackEnabled && mediaPlayer != null && mediaPlayer.getDuration() > 0) {
            mediaPlayer.seekTo((int) ((long) mediaPlayer.getDuration() * seekProgress / seekBar.getMax()));
        }
        seekProgress = -1;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(progressTick);
        super.onDestroy();
    }

    @Override
    public boolean isLiveEnded() {
        return true;
    }

    @Override
    public boolean isAnchorOnline() {
        return false;
    }
}
