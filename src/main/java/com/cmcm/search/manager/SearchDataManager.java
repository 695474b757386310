package com.cmcm.search.manager;

import android.os.Handler;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.search.bean.SearchGlobalResult;
import com.cmcm.search.bean.SearchHeadResult;
import com.cmcm.search.message.QuerySearchTopicInterestMsg;
import com.cmcm.user.global.presenter.bo.CountryBo;
import com.cmcm.user.topic.bean.TopicVideoInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The first page of the search page's content: its countries and topics, and the lives of the
 * user's interests (the reply's data.interests.video_list, as the next pages are read) under their
 * section head, handed to the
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
        HttpManager.sendRequest(msg);
    }

    /**
     * The countries' section (1038, data.countries), the topics' section (1050, data.topics), then
     * the interests' head and a card of each live; the next page to ask for is the second.
     */
    final List<CardDataBO> parse(Object result) {
        List<CardDataBO> cards = new ArrayList<>();
        JSONObject data = result instanceof JSONObject ? ((JSONObject) result).optJSONObject("data") : null;
        JSONArray countries = data == null ? null : data.optJSONArray("countries");
        SearchGlobalResult global = new SearchGlobalResult();
        for (int i = 0; countries != null && i < countries.length(); i++) {
            JSONObject country = countries.optJSONObject(i);
            if (country != null) {
                global.countryList.add(CountryBo.fromJson(country));
            }
        }
        if (!global.countryList.isEmpty()) {
            cards.add(card(1038, global));
        }
        JSONArray topicList = data == null ? null : data.optJSONArray("topics");
        ArrayList<TopicVideoInfo> topics = new ArrayList<>();
        for (int i = 0; topicList != null && i < topicList.length(); i++) {
            JSONObject topic = topicList.optJSONObject(i);
            if (topic != null) {
                TopicVideoInfo info = new TopicVideoInfo();
                info.topicId = topic.optString("topicid");
                info.topicName = topic.optString("topicname");
                info.img = topic.optString("img");
                info.num = topic.optInt("num");
                topics.add(info);
            }
        }
        if (!topics.isEmpty()) {
            cards.add(card(1050, topics));
        }
        JSONObject interests = data == null ? null : data.optJSONObject("interests");
        hasMore = interests != null && interests.optInt("next_page") == 1;
        JSONArray list = interests == null ? null : interests.optJSONArray("video_list");
        if (list == null || list.length() == 0) {
            return cards;
        }
        SearchHeadResult head = new SearchHeadResult();
        head.type = 2;
        cards.add(card(1043, head));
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

    private static CardDataBO card(int type, Object extra) {
        CardDataBO card = new CardDataBO();
        card.type = type;
        card.extra = extra;
        return card;
    }
}
