package com.cmcm.game.trivia.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.cmcm.game.trivia.data.TriviaConfigureBo;
import com.cmcm.game.trivia.data.TriviaGameQuestionBean;
import com.cmcm.game.trivia.message.TriviaGameQuestionPublishContent;
import com.cmcm.game.trivia.view.TriviaGameView;

/**
 * The trivia game in the watching room: shows each question when the video reaches it (the room
 * posts it after questionDelay), keeps the question whose answer is awaited, closes it when its
 * answer is published, and grants a free revive (message 8) as one more life.
 */
public class TriviaGameController {
    public static final int MSG_REVIVE = 8;

    public final Context context;
    public final TriviaConfigureBo configureBo;
    public TriviaGameView gameView;
    public long questionDelay;
    /** A question has been shown. */
    public boolean isStarted;
    /** The last question's answer has been published. */
    public boolean finished;
    public TriviaGameQuestionBean currentQuestion;
    /** The first question published after the start, until its answer is handled. */
    public TriviaGameQuestionBean pendingQuestion;
    public boolean hasPendingQuestion;
    /** The key of the last free revive handled. */
    public String reviveKey;

    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_REVIVE) {
                revive();
            }
        }
    };

    public TriviaGameController(Context context, ViewGroup container, TriviaConfigureBo configureBo) {
        this.context = context;
        this.configureBo = configureBo == null ? new TriviaConfigureBo() : configureBo;
        if (context != null && container != null) {
            gameView = new TriviaGameView(context);
            gameView.setVisibility(android.view.View.GONE);
            container.addView(gameView);
            gameView.updateLife(this.configureBo.lifeCount);
        }
    }

    public void showQuestion(TriviaGameQuestionBean bean) {
        if (bean == null) {
            return;
        }
        isStarted = true;
        currentQuestion = bean;
        if (gameView != null) {
            gameView.showQuestion(bean);
        }
    }

    /** The answer of a question is out: the question closes; the last one ends the game. */
    void onQuestionPublished(TriviaGameQuestionPublishContent content) {
        int index = TextUtils.isEmpty(content.getIndex()) ? -1 : Integer.parseInt(content.getIndex());
        if (gameView != null) {
            gameView.closeQuestion(index);
        }
        if (pendingQuestion != null && pendingQuestion.index == index) {
            pendingQuestion = null;
            hasPendingQuestion = false;
        }
        if (currentQuestion != null && currentQuestion.total > 0 && index >= currentQuestion.total) {
            finished = true;
        }
    }

    private void revive() {
        configureBo.lifeCount++;
        if (gameView != null) {
            gameView.updateLife(configureBo.lifeCount);
        }
    }

    public void hide() {
        if (gameView != null) {
            gameView.setVisibility(android.view.View.GONE);
        }
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
    }

    /** Hands a published answer to the game once the video has reached it. */
    public static class QuestionPublishRunnable implements Runnable {
        private final TriviaGameController controller;
        private final TriviaGameQuestionPublishContent content;

        public QuestionPublishRunnable(TriviaGameController controller, TriviaGameQuestionPublishContent content) {
            this.controller = controller;
            this.content = content;
        }

        @Override
        public void run() {
            if (controller != null && content != null) {
                controller.onQuestionPublished(content);
            }
        }
    }
}
