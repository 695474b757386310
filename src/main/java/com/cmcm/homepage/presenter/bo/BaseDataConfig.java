package com.cmcm.homepage.presenter.bo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * One list of cards that HomePageDataMgr keeps under a key: the cards (one list, under each name
 * the screens read it by), the position of each video id in it, and the pages loaded so far.
 */
public class BaseDataConfig {

    public final String key;
    public final List<CardDataBO> cardList = new ArrayList<>();
    public final List<CardDataBO> cards = cardList;
    public final List<CardDataBO> dataList = cardList;
    public final List<CardDataBO> items = cardList;
    /** Video or feed id to the index of its card. */
    public final Map<String, Integer> positionMap = new HashMap<>();
    public int pageCount;

    public BaseDataConfig(String key) {
        this.key = key;
    }

    /** The index of the id's card, or -1 when the id has none. */
    public int getPosition(String id) {
        Integer position = id == null ? null : positionMap.get(id);
        return position == null ? -1 : position;
    }

    public void putPosition(String id, int position) {
        if (id != null) {
            positionMap.put(id, position);
        }
    }

    public void removePosition(String id) {
        if (id != null) {
            positionMap.remove(id);
        }
    }

    /** A removed video's id no longer has a position. */
    public void removeVideo(String id) {
        removePosition(id);
    }

    /** Every card moved down by one: each stored position grows by one. */
    public void shiftPositions() {
        Iterator<Map.Entry<String, Integer>> it = positionMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Integer> entry = it.next();
            entry.setValue(entry.getValue() + 1);
        }
    }
}
