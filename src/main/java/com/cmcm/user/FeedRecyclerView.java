/*
 * A RecyclerView subclass that only holds a type string and a map of card data keyed by integer.
 * Callers set the type and can read the map through its getter.
 */
package com.cmcm.user;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.homepage.presenter.bo.CardDataBO;

import java.util.HashMap;

public class FeedRecyclerView extends RecyclerView {

    public interface FeedScrollListener {
    }

    private HashMap<Integer, CardDataBO> currentShowMap;
    private String type;

    protected FeedRecyclerView() {
        super(null);
    }

    public void setType(String type) {
        this.type = type;
    }

    public HashMap<Integer, CardDataBO> getCurrentShowMap() {
        return currentShowMap;
    }
}
