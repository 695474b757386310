package com.cmcm.user.follow.bean;

import com.cmcm.homepage.presenter.bo.CardDataBO;

import java.util.ArrayList;

/**
 * One section of the follow page as its request answered: the section type ("1" followed lives,
 * "4" topics, "6", "7", "9" the titled sections...), state 1 when it loaded, the raw reply
 * (content) where the section is parsed later, its cards and whether it has another page.
 */
public class FollowData {
    public String type;
    public int state;
    public Object content;
    public ArrayList<CardDataBO> cards = new ArrayList<CardDataBO>();
    public boolean hasNextPage;
}
