package com.cmcm.cmlive.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cmcm.cmlive.activity.fragment.ShortVidFra;
import com.cmcm.cmlive.activity.fragment.SongSearchFra;
import com.cmcm.cmlive.activity.fragment.SongSelectFra;
import com.cmcm.live.R;
import com.cmcm.shortvideo.presenter.bo.BgmBO;

/**
 * Records a short video: the camera page ({@link ShortVidFra}) with the music panel over it. The
 * recording goes on to the editor. type is the video's resolution type, from the entrance it was
 * opened from, tag the topic the video is recorded for.
 */
public class ShortVideoRecorderActivity extends BaseActivity {
    public static final String EXTRA_TYPE = "extra_type";
    public static final String EXTRA_FROM = "extra_from";
    public static final String EXTRA_TAG = "extra_tag";
    private static final String RECORD_FRAGMENT_TAG = "short_video_record_fragment";

    public ShortVidFra recordFragment;
    public SongSelectFra songSelectFra;
    public SongSearchFra songSearchFra;
    public SongSelectFra.MusicInfo musicInfo = new SongSelectFra.MusicInfo();
    public final BgmHelper bgmHelper = new BgmHelper();
    public boolean recording;

    /**
     * The recorder page's reports: 2 the recording was too short, 3 close, 5 the recording began.
     */
    public final Handler callbackHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    recording = false;
                    break;
                case 3:
                    finish();
                    break;
                case 5:
                    recording = true;
                    break;
                default:
                    break;
            }
        }
    };

    /** The end page's reports: 7 record again, the others are the player's. */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 7) {
                showRecorder();
            }
        }
    };

    /** The music picked from the song list for the recording. */
    public final class BgmHelper {
        public BgmBO bgm;

        public void setBgm(boolean apply, BgmBO bgm) {
            this.bgm = apply ? bgm : null;
            musicInfo.hasBgm = apply && bgm != null;
            musicInfo.selectedBgm = this.bgm;
        }
    }

    public static void start(Context context, int type, int from, String tag) {
        Intent intent = new Intent(context, ShortVideoRecorderActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_FROM, from);
        intent.putExtra(EXTRA_TAG, tag);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void start(Context context, int type, int from) {
        start(context, type, from, null);
    }

    public static void launch(Context context, int type, int from, String tag) {
        start(context, type, from, tag);
    }

    public static void launch(Context context, int type, int from) {
        start(context, type, from, null);
    }

    /** Records for a topic. */
    public static void launch(Context context, String tag) {
        start(context, 1, 0, tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_video_recorder);
        Intent intent = getIntent();
        musicInfo.entryType = 1;
        if (savedInstanceState != null) {
            recordFragment = (ShortVidFra) getSupportFragmentManager().findFragmentByTag(RECORD_FRAGMENT_TAG);
        }
        if (recordFragment == null) {
            recordFragment = ShortVidFra.newInstance(intent.getIntExtra(EXTRA_TYPE, 1), intent.getIntExtra(EXTRA_FROM, 0),
                    intent.getStringExtra(EXTRA_TAG), null);
            getSupportFragmentManager().beginTransaction().add(R.id.layout_root, recordFragment, RECORD_FRAGMENT_TAG).commitAllowingStateLoss();
        }
    }

    /** Shows the music panel over the camera, or goes back to the camera. */
    public void showSongPanel(boolean show) {
        if (isFinishing()) {
            return;
        }
        runOnUiThread(() -> {
            if (show) {
                if (songSelectFra == null) {
                    songSelectFra = SongSelectFra.newInstance(musicInfo);
                    getSupportFragmentManager().beginTransaction().add(R.id.layout_root, songSelectFra).commitAllowingStateLoss();
                } else {
                    songSelectFra.setMusicInfo(musicInfo);
                    getSupportFragmentManager().beginTransaction().show(songSelectFra).commitAllowingStateLoss();
                }
                getSupportFragmentManager().beginTransaction().hide(recordFragment).commitAllowingStateLoss();
            } else {
                showRecorder();
            }
        });
    }

    private void showRecorder() {
        if (songSearchFra != null) {
            getSupportFragmentManager().beginTransaction().remove(songSearchFra).commitAllowingStateLoss();
            songSearchFra = null;
        }
        if (songSelectFra != null) {
            getSupportFragmentManager().beginTransaction().hide(songSelectFra).commitAllowingStateLoss();
        }
        getSupportFragmentManager().beginTransaction().show(recordFragment).commitAllowingStateLoss();
    }

    /** A song picked on the song list: the camera records with it. */
    public void onMusicSelected(SongSelectFra.MusicInfo info) {
        if (info != null) {
            musicInfo = info;
            recordFragment.setMusicInfo(info);
            recordFragment.onSelectBgm(info.hasBgm, info.selectedBgm);
        }
        showSongPanel(false);
    }

    /** A song picked on the search. */
    public void applyMusic(SongSelectFra.MusicInfo info) {
        onMusicSelected(info);
    }

    @Override
    public void onBackPressed() {
        if (songSearchFra != null || (songSelectFra != null && songSelectFra.isVisible())) {
            // the panel is left: the search or the song list hands back the music picked
            if (songSearchFra != null) {
                songSearchFra.onHostReady();
            } else {
                songSelectFra.onFragmentReady();
            }
            showRecorder();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        callbackHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        if (songSelectFra != null) {
            songSelectFra.release();
        }
        super.onDestroy();
    }
}
