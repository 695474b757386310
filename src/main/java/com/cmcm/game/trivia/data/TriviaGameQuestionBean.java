package com.cmcm.game.trivia.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A trivia question in play: whether it can still be answered, its text and picture, its place
 * (index of total) and group, the server's two time stamps that time it against the video, its
 * answers, and the game and user that a published answer belongs to.
 */
public class TriviaGameQuestionBean {
    public boolean isAvailable;
    public String question = "";
    public String imageUrl = "";
    public int total;
    public int index;
    public String date = "";
    public String date2 = "";
    public String groupId = "";
    public List<TriviaGameAnswerBean> answers = new ArrayList<>();
    public String gid = "";
    public String user = "";

    @Override
    public String toString() {
        return "TriviaGameQuestionBean{index=" + index + "/" + total + ", gid=" + gid + ", question=" + question + "}";
    }
}
