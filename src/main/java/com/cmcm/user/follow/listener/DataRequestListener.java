package com.cmcm.user.follow.listener;

import com.cmcm.homepage.presenter.bo.CardDataBO;

import java.util.ArrayList;

/**
 * Hears the cards of a page that a data manager assembled from its requests; fromCache tells
 * whether the batch was answered from the cache.
 */
public interface DataRequestListener {
    void onDataLoaded(ArrayList<CardDataBO> cards, boolean fromCache);
}
