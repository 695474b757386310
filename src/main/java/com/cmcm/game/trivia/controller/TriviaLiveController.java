package com.cmcm.game.trivia.controller;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.game.trivia.data.TriviaConfigureBo;
import com.cmcm.game.trivia.data.TriviaGameQuestionBean;
import com.cmcm.game.trivia.view.TriviaLifeView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A trivia session in the watching room: loads the session's configuration (the init check),
 * then keeps the game over the room (its questions, the viewer's lives), the questions seen so
 * far, and the session's share link and reports.
 */
public class TriviaLiveController {
    public final Activity activity;
    public final ViewGroup rootView;
    public final FragmentManager fragmentManager;
    public final VideoDataInfo videoInfo;
    /** The player's view, where the video plays under the game. */
    public ViewGroup playerContainer;
    public TriviaConfigureBo configureBo;
    public TriviaGameController gameController;
    public TriviaLifeView lifeView;
    public TriviaGameQuestionBean currentQuestion;
    /** The indexes of the questions that came, in their order. */
    public final List<Integer> questionIds = new ArrayList<>();
    public int inBegin;
    public int outBegin;
    /** The prize of the session, and each winner's share of it, as the room shows them. */
    public String prize = "";
    public String prizePerWinner = "";
    public TriviaConfigureController.OnLiveTriviaCallback liveTriviaCallback;
    /** Hears the reply to the game end report. */
    public AsyncActionCallback configureCallback;

    private final TriviaConfigureController.OnQueryDataCallBack configLoaded = new TriviaConfigureController.OnQueryDataCallBack() {
        @Override
        public void onConfigLoaded(TriviaConfigureBo bo) {
            onConfigure(bo);
        }
    };

    public TriviaLiveController(Activity activity, ViewGroup rootView, FragmentManager fragmentManager, VideoDataInfo videoInfo) {
        this.activity = activity;
        this.rootView = rootView;
        this.fragmentManager = fragmentManager;
        this.videoInfo = videoInfo;
        TriviaConfigureController.queryInitCheck(new WeakReference<>(configLoaded));
    }

    /** The session's configuration (an empty one when the check fails) starts the game's views. */
    void onConfigure(TriviaConfigureBo bo) {
        if (gameController != null) {
            return;
        }
        configureBo = bo == null ? new TriviaConfigureBo() : bo;
        gameController = new TriviaGameController(activity, rootView, configureBo);
        if (activity != null && rootView != null) {
            lifeView = new TriviaLifeView(activity);
            rootView.addView(lifeView);
        }
        if (lifeView != null) {
            lifeView.setLife(configureBo.lifeCount);
        }
    }

    public void attachPlayer(ViewGroup playerContainer) {
        this.playerContainer = playerContainer;
    }

    public String getPrizeText() {
        return prize == null ? "" : prize;
    }

    public String getBonusText() {
        return getPrizeText();
    }

    /** The room's own share link. */
    public String getShareUrl() {
        return videoInfo == null || videoInfo.shareUrl == null ? "" : videoInfo.shareUrl;
    }

    /** A trivia room's action (the click codes the room gives) for the room's report. */
    public void report(int source, int click) {
        TriviaDataReport.reportTriviaLives(videoInfo == null ? "" : videoInfo.vid, "", String.valueOf(source), "", String.valueOf(click));
    }

    public void hideGameViews() {
        if (gameController != null) {
            gameController.hide();
        }
        if (lifeView != null) {
            lifeView.setVisibility(View.GONE);
        }
    }
}
