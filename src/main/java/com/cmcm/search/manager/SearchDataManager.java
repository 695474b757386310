package com.cmcm.search.manager;

import android.os.Handler;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.search.bean.SearchHeadResult;
import com.cmcm.search.message.QuerySearchTopicInterestMsg;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The first page of the search page's content: the lives of the user's interests (the reply's
 * data.interests.video_list, as the next pages are read) under their section head, handed to the
 * listener on the given handler's thread. hasMore tells whether a next page follows
 * (data.interests.next_page), which the page then asks of the list's loader from page 2.
 */
public class SearchDataManager {
    static final String DATA_KEY = "50";

    public interface OnSearchDataListener {
        void onSearchDataResult(List<CardDataBO> searchData);
    }

    /** Told of the first page; the page drops it when it goes. */
    public OnSearchDataListener listener;
    public boolean hasMore;

    public void pullToRefresh(final Handler handler, OnSearchDataListener listener) {
        this.listener = listener;
        QuerySearchTopicInterestMsg msg = new QuerySearchTopicInterestMsg(1, 1, new AsyncActionCallback() {
            @Override
            public void onResult(int code, Object result) {
                final List<CardDataBO> cards = code == 1 ? parse(result) : new ArrayList<CardDataBO>();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        OnSearchDataListener l = SearchDataManager.this.listener;
                        if (l != null) {
                            l.onSearchDataResult(cards);
                        }
                    }
                });
            }
        }, 1);
        HttpManager.getInstance();
        HttpManager.sendRequest(msg);
    }

    /** The section head and a card of each live; the next page to ask for is the second. */
    final List<CardDataBO> parse(Object result) {
        List<CardDataBO> cards = new ArrayList<>();
        JSONObject data = result instanceof JSONObject ? ((JSONObject) result).optJSONObject("data") : null;
        JSONObject interests = data == null ? null : data.optJSONObject("interests");
        hasMore = interests != null && interests.optInt("next_page") == 1;
        JSONArray list = interests == null ? null : interests.optJSONArray("video_list");
        if (list == null || list.length() == 0) {
            return cards;
        }
        SearchHeadResult head = new SearchHeadResult();
        head.type = 2;
        CardDataBO headCard = new CardDataBO();
        headCard.type = 1043;
        headCard.extra = head;
        cards.add(headCard);
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            VideoDataInfo video = item == null ? null : VideoDataInfo.fromJson(item);
            if (video == null) {
                continue;
            }
            video.rid = data.optString("rid");
            CardDataBO card = new CardDataBO();
            card.type = 1;
            card.videos.add(video);
            cards.add(card);
        }
        HomePageDataMgr.getInstance().setPageCount(DATA_KEY, 2);
        return cards;
    }
}
