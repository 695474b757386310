package com.cmcm.search.bean;

import com.cmcm.homepage.presenter.bo.CardDataBO;

import java.util.ArrayList;

/**
 * One section of the search page's videos: its kind (2 hot, 3 top broadcasters, 4 and 5 with a
 * title of their own, the others by their card type), its title and its video cards, one list
 * under both names the page reads.
 */
public class SearchCommonResult {
    public int type;
    public String title;
    public final ArrayList<CardDataBO> cardList = new ArrayList<>();
    public final ArrayList<CardDataBO> cards = cardList;
}
