package com.cmcm.cmlive.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cmcm.cmlive.activity.fragment.ChooseVidFra;
import com.cmcm.cmlive.activity.fragment.CutVidFra;
import com.cmcm.cmlive.activity.fragment.SongSelectFra;
import com.cmcm.live.R;
import com.ralviria.recordlib.service.util.BaseMediaHelper;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Makes a short video from a video of the device: the device's videos first; a short one goes to
 * the editor as it is, a long one is cut first (its screenshots show where). The editor opens with
 * what was cut.
 */
public class ShortVideoCutActivity extends BaseActivity {
    private static final String EXTRA_TYPE = "extra_type";
    private static final String EXTRA_TAG = "extra_tag";
    private static final String EXTRA_LIST_TAG = "extra_list_tag";
    private static final String EXTRA_FROM = "extra_from";

    /** A long video to cut: its file, size, length in ms and screenshots. */
    public static class Info implements Serializable {
        public String path;
        public int width;
        public int height;
        public long duration;
        public ArrayList<String> thumbnails;
    }

    /** The device's videos: 2 a long one was chosen, to cut. */
    public final Handler cutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2 && msg.obj instanceof Info && !isFinishing()) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.cut_container, CutVidFra.newInstance((Info) msg.obj)).commitAllowingStateLoss();
            }
        }
    };

    /** The cut page: 1 back to the device's videos. */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1 && !isFinishing()) {
                showChooser();
            }
        }
    };

    public static void start(Context context, int videoType, String shortVideoTag, String shortListTag, int entryFrom) {
        Intent intent = new Intent(context, ShortVideoCutActivity.class);
        intent.putExtra(EXTRA_TYPE, videoType);
        intent.putExtra(EXTRA_TAG, shortVideoTag);
        intent.putExtra(EXTRA_LIST_TAG, shortListTag);
        intent.putExtra(EXTRA_FROM, entryFrom);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_video_cut);
        if (savedInstanceState == null) {
            showChooser();
        }
    }

    private void showChooser() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.cut_container, ChooseVidFra.newInstance()).commitAllowingStateLoss();
    }

    /** A short video was chosen as it is. */
    public void onVideoClipped(Object videos) {
        openEditor(videos);
    }

    /** The long video was cut. */
    public void onCutFinished(Object result) {
        openEditor(result);
    }

    private void openEditor(Object video) {
        if (!(video instanceof BaseMediaHelper.EditVideoInfo)) {
            return;
        }
        Intent intent = getIntent();
        VideoEditActivity.startEditActivity(this, intent.getIntExtra(EXTRA_FROM, 0), intent.getIntExtra(EXTRA_TYPE, 1),
                (BaseMediaHelper.EditVideoInfo) video, intent.getStringExtra(EXTRA_TAG), new SongSelectFra.MusicInfo(),
                intent.getStringExtra(EXTRA_LIST_TAG));
        finish();
    }

    @Override
    public void onDestroy() {
        cutHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
