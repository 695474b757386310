/*
 * Provides the sound-editing screen of a video editor, where the user sets the original-track and
 * background-music volumes, places music clips as sound effects on a timeline bar, undoes them,
 * and browses a paged music list. All edits go into the MediaEditHelper taken from the base
 * fragment in onCreate. onViewCreated snapshots that helper with saveState, and restoreState later
 * writes the snapshot back. Playback progress and the timeline seek bar update each other, and the
 * dragging flag and lastProgress keep user drags and automatic updates apart. Music selection and
 * downloads arrive through the BgmPresenter listener callbacks, which post their UI work through
 * uiHandler.
 */
package com.cmcm.cmlive.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.util.ToastUtils;
import com.cmcm.live.R;
import com.cmcm.shortvideo.presenter.BgmPresenter;
import com.cmcm.shortvideo.presenter.bo.BgmBO;
import com.cmcm.shortvideo.view.adapter.BgmAdapter;
import com.cmcm.shortvideo.view.ui.SoundEffectBar;
import com.cmcm.shortvideo.view.ui.SoundSeekBar;
import com.ralviria.recordlib.service.model.base.SoundEffectSec;
import com.ralviria.recordlib.service.model.processor.Mp4InputProcessor;
import com.ralviria.recordlib.service.util.MediaEditHelper;
import com.ralviria.recordlib.service.util.MediaInfoParser;

import java.util.ArrayList;

public class SoundEditFra extends EditBaseFra implements View.OnClickListener,
        BgmPresenter.OnSoundEditListener {
    final static String TAG = SoundEditFra.class.getCanonicalName();
    SoundEffectBar soundEffectBar;
    SoundSeekBar effectSeekBar;
    SoundSeekBar trackSeekBar;
    /**
     * True while a music page request is running, so that repeated scroll events do not start a
     * second request; the posted result handler clears it.
     */
    boolean loadingBgm;
    /**
     * Set between onStartTrackingTouch and onStopTrackingTouch; while true, onProgress stops
     * moving the timeline and onProgressChanged seeks the player.
     */
    boolean dragging;
    MediaEditHelper mediaEditHelper;
    private ViewGroup layoutBoard;
    private ImageView imgBack;
    private ImageView imgFinish;
    private ImageView imgRevoke;
    private ImageView imgPlay;

    private RecyclerView bgmList;
    private BgmAdapter bgmAdapter;

    private View rootView;
    /**
     * Becomes true on the first volume change, added effect or undo, and decides whether leaving
     * asks for confirmation.
     */
    private boolean edited;
    /**
     * originalVolume, bgmVolume and savedEffects hold the snapshot taken by saveState and written
     * back by restoreState.
     */
    private float originalVolume;
    private float bgmVolume;
    private ArrayList<SoundEffectSec> savedEffects = new ArrayList<>();
    private BgmPresenter bgmPresenter;
    /**
     * Timeline progress at the last handled change, used to ignore changes of 30 ticks or less.
     */
    int lastProgress;

    public static SoundEditFra newInstance() {
        SoundEditFra fragment = new SoundEditFra();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        editMode = true;
        // Views are bound in onCreateView from this helper, so it must be set before the view is
        // built.
        mediaEditHelper = getMediaEditHelper();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fra_sound_edit, null);
        rootView.setOnClickListener(this);
        layoutBoard = (ViewGroup) rootView.findViewById(R.id.layout_board);
        layoutBoard.setOnClickListener(this);
        imgBack = (ImageView) rootView.findViewById(R.id.img_back);
        imgBack.setOnClickListener(this);
        imgFinish = (ImageView) rootView.findViewById(R.id.img_finish);
        imgFinish.setOnClickListener(this);
        imgRevoke = (ImageView) rootView.findViewById(R.id.img_revoke);
        imgRevoke.setOnClickListener(this);
        imgPlay = (ImageView) rootView.findViewById(R.id.img_play);
        soundEffectBar = rootView.findViewById(R.id.bar_sound_effect);
        // The bar is drawn from the helper's current effect list, so effects from an earlier visit
        // reappear.
        soundEffectBar.setSoundEffectSecs(mediaEditHelper.getSoundEffectSecs());
        soundEffectBar.setSeekBarType(1);
        // The timeline length comes from the parsed input duration; without a processor or parser
        // the bar keeps its default duration.
        Mp4InputProcessor processor = getInputProcessor();
        if (processor != null) {
            MediaInfoParser mediaInfoParser = processor.getMediaInfoParser();
            if (mediaInfoParser != null) {
                long durations = mediaInfoParser.getDurations();
                soundEffectBar.setDurationMs(durations);
            }
        }

        soundEffectBar.getSeekBar().setOnSeekBarChangeListener(new SeekBarChangeListener(this));

        effectSeekBar = (SoundSeekBar) rootView.findViewById(R.id.prg_sound_effect);
        // The effect slider is usable only when at least one sound effect exists, because its
        // volume applies to the added music.
        effectSeekBar.setEnabled(
                mediaEditHelper.getSoundEffectSecs().size() == 0 ? false : true);
        effectSeekBar.setSoundTxt(R.string.sound_effect);
        // Volumes are fractions scaled to slider ticks and truncated; for example, a volume of 0.4
        // with a max of 100 gives progress 40.
        effectSeekBar.setProgress((int) (
                mediaEditHelper.getBgmVolume() * effectSeekBar.getMax()));
        effectSeekBar.setOnSeekBarChangeListener(new SoundSeekBar.OnSeekBarChangeListener() {
            @Override
            public final void onVolumeChanged(int percentage) {
                markEdited();
                // Converts back to a fraction; for example, 40 of 100 ticks gives 0.4.
                mediaEditHelper.setBgmVolume(
                        (float) percentage / effectSeekBar.getMax());
            }
        });

        trackSeekBar = (SoundSeekBar) rootView.findViewById(R.id.prg_sound_track);
        trackSeekBar.setEnabled(true);
        trackSeekBar.setSoundTxt(R.string.sound_track);
        trackSeekBar.setProgress((int) (mediaEditHelper.getOriginalVolume() * trackSeekBar
                .getMax()));
        trackSeekBar.setOnSeekBarChangeListener(new SoundSeekBar.OnSeekBarChangeListener() {
            @Override
            public final void onVolumeChanged(int percentage) {
                markEdited();
                mediaEditHelper.setOriginalVolume(
                        (float) percentage / trackSeekBar.getMax());
            }
        });

        bgmList = (RecyclerView) rootView.findViewById(R.id.list_bgm);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        bgmList.setLayoutManager(layoutManager);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bgmPresenter = getBgmPresenter();
        bgmAdapter = new BgmAdapter(context, uiHandler, bgmPresenter, this);
        bgmList.setAdapter(bgmAdapter);
        // Loads the next page once the last item is visible, the server reported more pages, and
        // no request is running.
        bgmList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    if (((LinearLayoutManager) layoutManager)
                            .findLastVisibleItemPosition() == layoutManager.getItemCount() - 1
                            && BgmBO.hasMore != 0 && !loadingBgm) {
                        loadBgmPage();
                    }
                }
            }

            @Override
            public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        });
        // Requests the first page only when the presenter has no cached items, so an earlier list
        // is reused.
        if (bgmPresenter.bgms.size() == 0) {
            loadBgmPage();
        }
        soundEffectBar.setScreenShotList(mediaEditHelper.getSoundScreenShotList());
        // The snapshot is taken after the view reflects the helper, so it records the state the
        // user started from.
        saveState();
        Mp4InputProcessor processor = getInputProcessor();
        if (processor != null) {
            // Playback and the timeline both start at the beginning of the video when the screen
            // opens.
            processor.seek(0, Integer.MAX_VALUE, true);
            soundEffectBar.getSeekBar().setProgress(0);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Mp4InputProcessor processor = getInputProcessor();
        if (processor != null) {
            // Pauses any running playback on start and shows the play icon so it matches the
            // paused player.
            if (processor.isPlaying()) {
                processor.pause();
                setPlayButtonVisible(true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        setPlayButtonVisible(true);
        // The presenter is released on every stop, and onStart does not set it up again.
        bgmPresenter.release();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected final void saveState() {
        super.saveState();
        originalVolume = mediaEditHelper.getOriginalVolume();
        bgmVolume = mediaEditHelper.getBgmVolume();
        ArrayList<SoundEffectSec> currentEffects = mediaEditHelper.getSoundEffectSecs();
        // Each effect is copied so later edits to the live effects do not change the snapshot.
        // The list is cleared first, so a second saveState call replaces the earlier snapshot
        // instead of duplicating it on restore.
        savedEffects.clear();
        for (int i = 0; i < currentEffects.size(); i++) {
            SoundEffectSec copyEffect = currentEffects.get(i).copy();
            savedEffects.add(copyEffect);
        }
    }

    @Override
    protected final void restoreState() {
        mediaEditHelper.setOriginalVolume(originalVolume);
        mediaEditHelper.setBgmVolume(bgmVolume);
        // The empty loop body is deliberate, since each call removes one effect and the loop ends
        // when the list is empty.
        while (mediaEditHelper.removeLastSoundEffectSec()) {
        }
        for (int i = 0; i < savedEffects.size(); i++) {
            mediaEditHelper.addSoundEffectSec(savedEffects.get(i));
        }
    }

    /**
     * Also enables and swaps the finish icon, so the user can confirm once anything has changed.
     */
    final void markEdited() {
        edited = true;
        imgFinish.setEnabled(true);
        imgFinish.setImageResource(R.drawable.live_shootvideo_edit_ok_ico);
    }

    /**
     * Requests page 1 and handles the result on uiHandler: 1 refreshes the list, 2 shows a network
     * toast, and any other value changes nothing.
     */
    final void loadBgmPage() {
        loadingBgm = true;
        bgmPresenter.loadBgms(1, new AsyncActionCallback() {
            @Override
            public void onResult(int result, Object data) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The list and the toast are touched only while the fragment is active,
                        // but loadingBgm is cleared in either case so later scrolls can load
                        // again.
                        if (isActive()) {
                            if (result == 1) {
                                bgmAdapter.notifyDataSetChanged();
                            } else if (result == 2) {
                                ToastUtils.show(context,
                                        getString(R.string.network_unstable),
                                        0);
                            }
                        }
                        loadingBgm = false;
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.img_finish:
                finishEdit();
                break;
            case R.id.img_revoke:
                // Undo counts as an edit even when nothing is left to remove.
                markEdited();
                // undo the most recently added sound effect
                if (soundEffectBar.effectViews.size() != 0) {
                    soundEffectBar.removeView((ImageView) soundEffectBar.effectViews
                            .remove(soundEffectBar.effectViews.size() - 1));
                }
                if (bgmPresenter.mediaEditHelper != null) {
                    bgmPresenter.mediaEditHelper.removeLastSoundEffectSec();
                }
                // After the undo, the effect slider is turned off again if no effects remain.
                effectSeekBar.setEnabled(
                        mediaEditHelper.getSoundEffectSecs().size() == 0
                                ? false : true);
                break;
            case R.id.layout_container:
                // Toggles playback through the base class and shows the play icon if the result is
                // paused.
                updatePlayButton();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // With changes, a dialog offers to give up or keep them; without changes the editor
        // finishes at once.
        if (edited) {
            showConfirmDialog(R.string.give_up_sound_effect, R.string.give_up, R.string.keep);
        } else {
            finishEdit();
        }
    }

    @Override
    protected final boolean updatePlayButton() {
        boolean paused = super.updatePlayButton();
        setPlayButtonVisible(paused);
        return paused;
    }

    @Override
    protected final void setPlayButtonVisible(final boolean visible) {
        super.setPlayButtonVisible(visible);
        if (visible) {
            imgPlay.setVisibility(View.VISIBLE);
        } else {
            imgPlay.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onBgmChosen(final BgmBO bgm) {
        // At most 10 effects are allowed; choosing an eleventh only shows a toast, and playback
        // and the list are left alone.
        if (mediaEditHelper.getSoundEffectSecs().size() >= 10) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isActive()) {
                        ToastUtils.show(context, R.string.no_effect_add,
                                0);
                    }
                }
            });
            return;
        }
        // Shows the loading indicator and pauses playback before the presenter prepares the chosen
        // music.
        uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                showLoading();
            }
        });
        Mp4InputProcessor processor = getInputProcessor();
        if (processor != null) {
            processor.pause();
        }
        bgmPresenter.selectBgm(bgm,
                new BgmPresenter.OnSelectBgmListener() {
                    @Override
                    public final void onReady() {
                        // The effect starts at the timeline bar's current percentage, so it is
                        // placed where the playhead stands.
                        final SoundEffectSec soundEffectSec = bgmPresenter.createSoundEffectSec(bgm,
                                soundEffectBar
                                        .getPercentage());
                        // The bar, slider, loading indicator and player are updated in one posted
                        // runnable, in order.
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Mp4InputProcessor processor = getInputProcessor();
                                if (processor != null) {
                                    MediaInfoParser mediaInfoParser = processor.getMediaInfoParser();
                                    if (mediaInfoParser != null) {
                                        soundEffectBar
                                                .setDurationMs(mediaInfoParser.getDurations());
                                    }
                                }
                                // A null effect means nothing was created: no effect is added, the
                                // loading indicator is still hidden, and playback continues.
                                if (soundEffectSec != null) {
                                    effectSeekBar.setEnabled(true);
                                    soundEffectBar.addSoundEffectSec(soundEffectSec,
                                            true);
                                    markEdited();
                                }
                                hideLoading();
                                if (processor != null) {
                                    // With a new effect, playback seeks to its start so it can be
                                    // heard at once; either way the play icon is hidden.
                                    if (soundEffectSec != null) {
                                        processor
                                                .seek(soundEffectSec.startTsMs,
                                                        Integer.MAX_VALUE, true);
                                    } else {
                                        processor.goOnPlay(true);
                                    }
                                    setPlayButtonVisible(false);
                                }
                            }
                        });
                    }

                    @Override
                    public final void onFailed() {

                    }
                });
    }

    @Override
    public final void onBgmDownloaded(final BgmBO bgm) {
        // Only reacts while the screen is active and visible.
        if (isActive() && isVisible()) {
            int count = 0;
            for (BgmBO temp : bgmPresenter.bgms) {
                if (bgmPresenter.isDownloaded(temp)) {
                    count++;
                }
            }
            // The toast appears only when exactly one listed item is downloaded, which happens
            // after the first download.
            if (count == 1) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(context, R.string.bgm_downloaded, 0);
                    }
                });
            }
            bgmPresenter.stopPlaying();
            // release the previously loaded sounds, then load the downloaded one
            if (bgmPresenter.soundPool != null) {
                // Iterates from the end so that removing by index does not skip the next sound.
                for (int i = bgmPresenter.sounds.size() - 1; i >= 0; i--) {
                    BgmPresenter.Sound sound = bgmPresenter.sounds.get(i);
                    bgmPresenter.soundPool.stop(sound.streamId);
                    bgmPresenter.soundPool.unload(sound.soundId);
                    bgmPresenter.sounds.remove(i);
                }
                // Loads the newly downloaded file into the pool with priority 1 after the older
                // sounds are released.
                bgmPresenter.soundPool.load(bgm.path, 1);
            }
        }
    }

    @Override
    public void onProgress(long progress, long duration) {
        super.onProgress(progress, duration);
        String.format("onProgress: \uff05d", progress);
        Mp4InputProcessor processor = getInputProcessor();
        // Moves the timeline only while playing and not dragging, so a drag is not overwritten by
        // playback updates.
        if (processor != null && soundEffectBar != null && !dragging) {
            if (processor.isPlaying()) {
                SeekBar seekBar = soundEffectBar.getSeekBar();
                // Maps the position to bar ticks using long arithmetic before the division; for
                // example, 5000 ms of 20000 ms with a max of 1000 gives 250.
                seekBar.setProgress((int) (progress * seekBar.getMax() / duration));
            }
        }
    }

    @Override
    public final void onPlayStart() {

    }

    @Override
    public final void onPlayStop() {

    }

    /**
     * Static nested class that holds the fragment explicitly and handles the timeline bar's
     * touches and progress changes.
     */
    private static final class SeekBarChangeListener implements
            SeekBar.OnSeekBarChangeListener {
        private final SoundEditFra fragment;

        SeekBarChangeListener(SoundEditFra fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Changes of 30 ticks or less are ignored; for example, with lastProgress 100,
            // progress 120 is skipped and 140 is handled.
            if (Math.abs(fragment.lastProgress - progress) > 30) {
                long l = 0;
                SoundEditFra fFragment = fragment;
                SeekBar seekBar1 = fFragment.soundEffectBar.getSeekBar();
                // Turns the bar position into a time; for example, 500 of 1000 ticks on a 12000 ms
                // video gives 6000 ms.
                float posPercent = (float) seekBar1.getProgress() / (float) seekBar1.getMax();
                Mp4InputProcessor processor = fFragment.getInputProcessor();
                if (processor != null) {
                    MediaInfoParser mediaInfoParser = processor.getMediaInfoParser();
                    if (mediaInfoParser != null) {
                        l = (long) (mediaInfoParser.getDurations() * posPercent);
                    }
                }
                // Playback is moved only for user drags; programmatic updates from onProgress
                // still reach this method and only update lastProgress. A drag that fails to find
                // the parser seeks to 0, and a drag without a processor does not seek.
                if (fragment.dragging && processor != null) {
                    processor.dragSeek(l, Integer.MAX_VALUE, true);
                }
                fragment.lastProgress = progress;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Sets dragging before pausing, so onProgress stops moving the bar for the rest of the
            // touch.
            fragment.dragging = true;
            Mp4InputProcessor processor = fragment.getInputProcessor();
            if (processor != null) {
                if (processor.isPlaying()) {
                    processor.pause();
                    fragment.setPlayButtonVisible(true);
                }
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            Mp4InputProcessor processor = fragment.getInputProcessor();
            if (processor != null) {
                // Playback stays paused after a drag, and the user restarts it with the play
                // control.
                processor.pause();
            }
            fragment.dragging = false;
        }
    }
}
