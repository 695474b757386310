package com.cmcm.game.trivia.data;

/**
 * One answer of a trivia question: its text and its place among the question's answers.
 */
public class TriviaGameAnswerBean {
    public final String text;
    public final int count;
    public final int position;

    public TriviaGameAnswerBean(String text, int count, int position) {
        this.text = text == null ? "" : text;
        this.count = count;
        this.position = position;
    }

    @Override
    public String toString() {
        return position + "/" + count + ": " + text;
    }
}
