/*
 * Carries one page of cards and a flag for whether more pages exist. The card list starts empty
 * and hasMore starts false.
 */
package com.cmcm.user.World.bean;

import com.cmcm.homepage.presenter.bo.CardDataBO;

import java.util.ArrayList;

public class WorldAroundMsg {
    public ArrayList<CardDataBO> cards = new ArrayList<>();
    public boolean hasMore = false;
}
