/*
 * Lets the user pick a pitch shift, in semitones, for the edited video's audio, and applies it to
 * the preview. The seek bar and a horizontal voice list both lead to onSemiTonesChanged. A shift
 * of exactly zero reopens the original track in the host activity's Mp4InputProcessor. Any other
 * shift sends a SoundTouch instance to a VoicePresenter.ChangeVoiceTask on the background pool,
 * which writes a shifted copy. A loading state is posted before this work and scheduleRefresh
 * posts its removal. The chosen value is written back to the seek bar and to the shared
 * MediaEditHelper, which onCreateView reads to restore the bar.
 */
package com.cmcm.cmlive.activity.fragment;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.run.BackgroundThreadPool;
import com.cm.common.util.ToastUtils;
import com.cmcm.cmlive.activity.VideoEditActivity;
import com.cmcm.live.R;
import com.cmcm.shortvideo.presenter.VoicePresenter;
import com.cmcm.shortvideo.view.adapter.VoiceAdapter;
import com.cmcm.shortvideo.view.ui.ChangeVoiceSeekBar;
import com.cmcm.soundtouch.SoundTouch;
import com.ralviria.recordlib.service.model.processor.Mp4InputProcessor;
import com.ralviria.recordlib.service.util.MediaEditHelper;

import java.io.File;
import java.io.IOException;

/**
 * Works as a click listener for its own panel layouts and as the OnChangeVoiceListener passed to
 * both the adapter and the change-voice task.
 */
public class VoiceChangeFra extends EditBaseFra implements View.OnClickListener, VoicePresenter.OnChangeVoiceListener {

    private LinearLayout boardLayout;
    private FrameLayout topLayout;
    /**
     * Package-private so SemiTonesListener can read the current value when the user finishes a
     * selection.
     */
    ChangeVoiceSeekBar voiceSeekBar;
    private RecyclerView voiceList;
    private View rootView;
    /** Voice presenter to handle some features . */
    private VoicePresenter presenter;
    /**
     * Set in onCreate, before onCreateView reads the stored semitones from it, so the view cannot
     * be built without it.
     */
    private MediaEditHelper editHelper;

    /** Voice adapter */
    VoiceAdapter voiceAdapter;

    /**
     * Copy of the helper's value, filled by loadSemiTones and written back by saveSemiTones;
     * onSemiTonesChanged updates the helper directly and leaves this field unchanged.
     */
    private float semiTones;

    public static VoiceChangeFra newInstance() {
        VoiceChangeFra fragment = new VoiceChangeFra();

        Bundle args = new Bundle();
        // The Bundle is empty; it only gives the fragment an arguments object.
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        editHelper = getEditHelper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_voice_change, container, false);

        boardLayout = (LinearLayout) rootView.findViewById(R.id.layout_board);
        boardLayout.setOnClickListener(this);

        topLayout = (FrameLayout) rootView.findViewById(R.id.layout_top);
        topLayout.setOnClickListener(this);

        voiceSeekBar = (ChangeVoiceSeekBar) rootView.findViewById(R.id.bar_change_voice);
        // Restores the bar from the helper, so reopening the panel shows the shift that was last
        // applied.
        voiceSeekBar.setSemiTones(editHelper.getSemiTones());
        voiceSeekBar.setOnVoiceSeekBarListener(new SemiTonesListener(this));

        voiceList = (RecyclerView) rootView.findViewById(R.id.list_change_voice);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(hostActivity);
        // Horizontal layout lays the voice presets out in one scrolling row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        voiceList.setLayoutManager(linearLayoutManager);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Null when the host is not a VideoEditActivity, yet onSemiTonesChanged reads
        // presenter.audioHelper without a check, so this panel needs that host.
        presenter = hostActivity != null && hostActivity instanceof VideoEditActivity
                ? ((VideoEditActivity) hostActivity).voicePresenter : null;

        // Passing this as the listener lets a preset tapped in the list go through the same
        // onSemiTonesChanged path as the seek bar.
        voiceAdapter = new VoiceAdapter(hostActivity, presenter, editHelper, this);
        voiceList.setAdapter(voiceAdapter);

        loadSemiTones();

        // A zero music-stream volume would make the pitch preview silent, so a toast asks the user
        // to raise it.
        if (isActivityAlive()) {
            AudioManager audioManager = (AudioManager) hostActivity.getSystemService(Context.AUDIO_SERVICE);
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (volume == 0) {
                ToastUtils.showResource(hostActivity, R.string.increase_volume, Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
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
    public void onDetach() {
        super.onDetach();
    }

    @Override
    protected final void loadSemiTones() {
        super.loadSemiTones();
        // Runs after the base load and then caches the helper's value in the field.
        semiTones = editHelper.getSemiTones();
    }

    @Override
    protected final void saveSemiTones() {
        super.saveSemiTones();
        editHelper.setSemiTones(semiTones);
    }

    @Override
    public final void onSemiTonesChanged(final float semiTones) {
        // Posted to uiHandler so the loading view is shown on the UI thread, whichever thread
        // calls this method.
        uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                showLoading();
            }
        });

        // Local copies are handed to the background task, so it does not read the fragment's
        // fields while it runs.
        VoicePresenter presenter = this.presenter;
        Handler handler = uiHandler;
        SoundTouch touch = SoundTouch.createInstance();
        touch.setPitch(semiTones);
        // Pitch is given in semitones, so a shift of 3.0 raises the voice three semitones and -3.0
        // lowers it by the same amount; speech mode is turned on for the processor.
        touch.setSpeech(true);
        String originalAudioPath = presenter.audioHelper.getOriginalAudioPath();
        // Only an exact 0.0 counts as no shift; the original file is played again and no
        // processing is done.
        if (semiTones == 0.0F) {
            // No pitch change: play the original audio track again
            if (presenter.activity != null && presenter.activity instanceof VideoEditActivity
                    && !presenter.activity.isFinishing()) {
                Mp4InputProcessor processor = ((VideoEditActivity) presenter.activity).mp4Processor;
                if (processor != null) {
                    processor.openNewAudio(originalAudioPath);
                    // No background task runs in this branch, so the loading view is removed right
                    // away.
                    scheduleRefresh();
                }
            }
        } else {
            // The temporary output goes under "bgm", named with a generated file name plus
            // "_voice_tmp".
            String outputPath = presenter.audioHelper.genAudioPath("bgm",
                    presenter.audioHelper.genFileName() + "_voice_tmp", true);
            File inputFile = new File(originalAudioPath);
            File outputFile = new File(outputPath);
            // The output file is deleted and created again so the task starts from an empty file;
            // if createNewFile fails, the trace is printed and the task is still started.
            if (outputFile.exists()) {
                outputFile.delete();
            }
            try {
                outputFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Describes the input and output files; the text is not used
            new StringBuilder("semiTones : ").append(semiTones).append("\ninputFile path : ")
                    .append(inputFile.getAbsolutePath()).append("\ninputFile exists : ").append(inputFile.exists())
                    .append("\ninputFile length : ").append(inputFile.length()).append("\noutputFile path : ")
                    .append(outputFile.getAbsolutePath()).append("\noutputFile exists : ").append(outputFile.exists())
                    .append("\noutputFile length : ").append(outputFile.length());
            // The processing runs off the UI thread, on the pool with this thread name, and
            // receives this fragment as its listener.
            BackgroundThreadPool.execute(
                    new VoicePresenter.ChangeVoiceTask(presenter, handler, touch, originalAudioPath, outputPath, this),
                    "VoicePresenter_selectVoice", 0);
        }
        // The bar and the helper take the new value at once, before the background processing has
        // finished.
        voiceSeekBar.setSemiTones(semiTones);
        editHelper.setSemiTones(semiTones);
    }

    @Override
    public final void scheduleRefresh() {
        uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                hideLoading();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks on layout_board are consumed and do nothing; only layout_top dismisses the panel.
        switch (v.getId()) {
            case R.id.layout_board:
                break;
            case R.id.layout_top:
                dismissPanel();
                break;
        }
    }

    /**
     * Holds a strong reference to the fragment. When the user finishes a seek-bar pick, it applies
     * that value and clears any preset selected in the list, so no list item stays marked after a
     * custom value.
     */
    static final class SemiTonesListener implements ChangeVoiceSeekBar.OnVoiceSeekBarListener {

        final VoiceChangeFra fragment;

        SemiTonesListener(VoiceChangeFra fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onSemiTonesSelected() {
            this.fragment.onSemiTonesChanged(this.fragment.voiceSeekBar.getSemiTones());
            VoiceAdapter voiceAdapter = this.fragment.voiceAdapter;
            if (voiceAdapter.selectedItem != null) {
                voiceAdapter.selectedItem.selected = false;
                voiceAdapter.selectedItem = null;
                // Full refresh, because the item that was unselected is not tracked by position.
                voiceAdapter.notifyDataSetChanged();
            }
        }
    }
}
