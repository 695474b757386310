package com.cmcm.game.trivia.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.game.trivia.data.TriviaGameAnswerBean;
import com.cmcm.game.trivia.data.TriviaGameQuestionBean;

/**
 * The trivia question panel over the video: the question with its place (index of total), one
 * row per answer and the viewer's lives. A question that is still available takes one tap on an
 * answer, which is kept as the viewer's choice; a published answer closes the question.
 */
public class TriviaGameView extends LinearLayout {
    private final TextView lifeText;
    private final TextView questionText;
    private final LinearLayout answersLayout;
    private TriviaGameQuestionBean question;
    /** The answer the viewer chose for the shown question, -1 while none. */
    public int selectedPosition = -1;
    private boolean closed;

    public TriviaGameView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        lifeText = new TextView(context);
        questionText = new TextView(context);
        answersLayout = new LinearLayout(context);
        answersLayout.setOrientation(VERTICAL);
        addView(lifeText);
        addView(questionText);
        addView(answersLayout);
    }

    public void updateLife(int life) {
        lifeText.setText("+" + Math.max(life, 0));
    }

    public void showQuestion(TriviaGameQuestionBean bean) {
        question = bean;
        selectedPosition = -1;
        closed = !bean.isAvailable;
        questionText.setText(bean.index + "/" + bean.total + " " + bean.question);
        answersLayout.removeAllViews();
        for (final TriviaGameAnswerBean answer : bean.answers) {
            TextView row = new TextView(getContext());
            row.setText(answer.text);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(answer.position);
                }
            });
            answersLayout.addView(row);
        }
        setVisibility(VISIBLE);
    }

    private void select(int position) {
        if (closed || selectedPosition >= 0) {
            return;
        }
        selectedPosition = position;
        for (int i = 0; i < answersLayout.getChildCount(); i++) {
            answersLayout.getChildAt(i).setSelected(i == position);
        }
    }

    /** The question's answer was published: no more choosing. */
    public void closeQuestion(int index) {
        if (question != null && question.index == index) {
            closed = true;
        }
    }

    public TriviaGameQuestionBean getQuestion() {
        return question;
    }
}
