package com.cmcm.cmlive.activity.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.Nullable;

import com.cmcm.cmlive.activity.VideoEditActivity;
import com.cmcm.shortvideo.presenter.BgmPresenter;
import com.cmcm.user.fra.BaseFra;
import com.ralviria.recordlib.service.model.processor.Mp4InputProcessor;
import com.ralviria.recordlib.service.util.MediaEditHelper;

/**
 * A panel of the short-video editor (sound, voice, effects, stickers, text, music, publish),
 * shown by {@link VideoEditActivity} over the video. It reaches the editor's shared state (the
 * edit helper, the input processor, the music presenter) through its host, and closes itself
 * with {@link #finishEdit()}.
 * <p>
 * Back: the host calls {@link #handleBack()} while {@link #interceptBack} is set, which is when the
 * panel overrides one of the back hooks (onBack, onBackPressed, goBack, close); otherwise the host
 * closes the panel itself. The hooks here do nothing, so a panel decides in its override.
 */
public class EditBaseFra extends BaseFra {
    public Context context;
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    public final Handler handler = uiHandler;
    public final Handler mainHandler = uiHandler;

    /** The panel covers the whole screen (else it sits at the bottom). */
    public boolean fullScreen;
    /** The panel handles back itself. */
    public boolean interceptBack = overrides("onBack") || overrides("onBackPressed") || overrides("goBack") || overrides("close");

    // set by the panels when they are created or enter editing
    protected boolean created;
    protected boolean isCreated;
    protected boolean editing;
    protected boolean editMode;
    protected boolean editFlag;
    /** The host's player is paused by the panel. */
    protected boolean playPaused;

    private boolean overrides(String name) {
        try {
            return getClass().getMethod(name).getDeclaringClass() != EditBaseFra.class;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostActivity = activity;
        context = activity;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewsReady();
        loadSemiTones();
        saveState();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        hostActivity = null;
    }

    private VideoEditActivity editor() {
        return hostActivity instanceof VideoEditActivity ? (VideoEditActivity) hostActivity : null;
    }

    public boolean isActivityAlive() {
        return hostActivity != null && !hostActivity.isFinishing() && isAdded() && !isPageFinishing();
    }

    // ---- the editor's shared state ----

    public MediaEditHelper getMediaEditHelper() {
        VideoEditActivity editor = editor();
        return editor == null ? null : editor.mediaEditHelper;
    }

    public MediaEditHelper getEditHelper() {
        return getMediaEditHelper();
    }

    /** The volumes of the original sound and of the music. */
    public MediaEditHelper getAudioEditor() {
        return getMediaEditHelper();
    }

    /** The edited video: its covers and effects. */
    public MediaEditHelper getEditInfo() {
        return getMediaEditHelper();
    }

    public Mp4InputProcessor getInputProcessor() {
        VideoEditActivity editor = editor();
        return editor == null ? null : editor.mp4Processor;
    }

    public Mp4InputProcessor getProcessor() {
        return getInputProcessor();
    }

    /** The edited video's player, which the song panels seek back to the start. */
    public Mp4InputProcessor getVideoPlayer() {
        return getInputProcessor();
    }

    public BgmPresenter getBgmPresenter() {
        VideoEditActivity editor = editor();
        return editor == null ? null : editor.bgmPresenter;
    }

    // ---- loading ----

    public void showLoading() {
        showLoadingDialog();
    }

    public void showLoadingText(int resId) {
        showLoadingMessage(resId);
    }

    public void hideLoading() {
        dismissLoadingDialog();
    }

    // ---- closing ----

    /** Closes the panel: the host removes it and plays the video again. */
    public void finishEdit() {
        VideoEditActivity editor = editor();
        onEditSessionEnd();
        if (editor != null && editor.currentFragment == this) {
            editor.dismissFunctionPanel();
        }
    }

    public void close() {
        finishEdit();
    }

    public void closeSelf() {
        finishEdit();
    }

    public void dismissPanel() {
        finishEdit();
    }

    /** Asks whether to drop the panel's changes: yes restores them and closes the panel. */
    public void showConfirmDialog(int messageId, int confirmId, int cancelId) {
        if (!isActivityAlive()) {
            return;
        }
        new AlertDialog.Builder(hostActivity)
                .setMessage(messageId)
                .setPositiveButton(confirmId, (dialog, which) -> {
                    restoreState();
                    restorePlayState();
                    finishEdit();
                })
                .setNegativeButton(cancelId, null)
                .show();
    }

    public void handleBack() {
        onBack();
        onBackPressed();
        goBack();
        if (overrides("close") && !overrides("onBack") && !overrides("onBackPressed") && !overrides("goBack")) {
            close();
        }
    }

    // ---- the hooks the panels override ----

    public void onBack() {
    }

    public void onBackPressed() {
    }

    public void goBack() {
    }

    /** The panel is left through its own exit (the publish page keeps what was typed). */
    public void saveAndExit() {
    }

    /** Keeps what the panel edits as it is on entry. */
    protected void saveState() {
    }

    /** Puts back what saveState kept: the panel's changes are given up. */
    protected void restoreState() {
    }

    /** Plays the video again as it played on entry. */
    protected void restorePlayState() {
    }

    protected void loadSemiTones() {
    }

    protected void saveSemiTones() {
    }

    /** The song list is left (its override closes the music panel): not a hook of the panel's start. */
    public void onFragmentReady() {
    }

    /** The song search is left (its override hands the host the music picked): not a hook of the panel's start. */
    public void onHostReady() {
    }

    public void onViewsReady() {
    }

    public void onEditSessionEnd() {
        saveSemiTones();
    }

    /** The player's position, from the host while the video plays. */
    public void onProgress(long position, long duration) {
    }

    /** A tap on the video pauses or plays it; returns whether it is paused now. */
    protected boolean onContainerClicked() {
        return updatePlayButton();
    }

    /** Pauses a playing video, or plays a paused one; returns whether it is paused now. */
    protected boolean updatePlayButton() {
        Mp4InputProcessor processor = getInputProcessor();
        if (processor == null) {
            return playPaused;
        }
        if (processor.isPlaying()) {
            processor.pause();
            playPaused = true;
        } else {
            processor.goOnPlay();
            playPaused = false;
        }
        setPlayButtonVisible(playPaused);
        return playPaused;
    }

    protected void setPlayButtonVisible(boolean visible) {
    }

    protected void showPlayIcon(boolean show) {
    }
}
