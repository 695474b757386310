package com.cmcm.dynamic.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.shortvideo.gift.ShortGiftRankBean;
import com.cmcm.dynamic.view.adapter.ShortVideoGiftRankAdapter;
import com.cmcm.user.account.SessionManager;
import com.cmcm.user.fra.BaseFra;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Who sent gifts to a short video, the most generous first: the room's gift rank page, loaded
 * from the server when it is shown.
 */
public class ShortVideoGiftRankFragment extends BaseFra {

    private String feedId;
    private String videoId;
    ShortVideoGiftRankAdapter adapter;

    public static ShortVideoGiftRankFragment newInstance(String feedId, String videoId) {
        ShortVideoGiftRankFragment fragment = new ShortVideoGiftRankFragment();
        Bundle args = new Bundle();
        args.putString("feed_id", feedId);
        args.putString("video_id", videoId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            feedId = getArguments().getString("feed_id");
            videoId = getArguments().getString("video_id");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView listView = new ListView(inflater.getContext());
        adapter = new ShortVideoGiftRankAdapter(inflater.getContext(), "short_video");
        listView.setAdapter(adapter);
        load();
        return listView;
    }

    private void load() {
        HttpManager.getInstance();
        HttpManager.sendRequest(new GiftRankMessage(videoId, feedId, new AsyncActionCallback() {
            @Override
            public void onResult(final int code, final Object result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 1 && adapter != null && isAdded()) {
                            adapter.gifts.clear();
                            adapter.gifts.addAll((List<ShortGiftRankBean>) result);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }));
    }

    /** The senders of a short video's gifts; code 1 with a List of ShortGiftRankBean. */
    static final class GiftRankMessage extends SessionManager.BaseSessionHttpMsg2 {
        private final String videoId;
        private final String feedId;

        GiftRankMessage(String videoId, String feedId, AsyncActionCallback callback) {
            super(true);
            this.videoId = videoId;
            this.feedId = feedId;
            userGETMethod();
            setCallback(callback);
            build();
        }

        @Override
        public String getBaseUrl() {
            return ServerAddressUtils.getApiHost() + "/video/giftrank";
        }

        @Override
        protected Map<String, String> getGetTextParam() {
            Map<String, String> params = new HashMap<>();
            params.put("vid", videoId == null ? "" : videoId);
            params.put("feed_id", feedId == null ? "" : feedId);
            return params;
        }

        @Override
        protected String getPostTextParam() {
            return null;
        }

        @Override
        protected int onRawResultContent(String content) {
            try {
                JSONObject json = new JSONObject(content);
                if (json.optInt("status") != 200) {
                    return 2;
                }
                JSONObject data = json.optJSONObject("data");
                JSONArray list = data == null ? null : data.optJSONArray("list");
                List<ShortGiftRankBean> gifts = new ArrayList<>();
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject item = list.optJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    ShortGiftRankBean bean = new ShortGiftRankBean();
                    bean.uid = item.optString("uid");
                    bean.nickname = item.optString("nickname");
                    bean.avatarUrl = item.optString("face");
                    bean.verifiedType = item.optString("is_verified", "0");
                    bean.starNum = item.optInt("star_num");
                    bean.starValue = item.optLong("star_value");
                    bean.coinNum = item.optInt("coin_num");
                    bean.coinValue = item.optInt("coin_value");
                    bean.sendTime = item.optLong("send_time");
                    gifts.add(bean);
                }
                setResultObject(gifts);
                return 1;
            } catch (JSONException e) {
                return 2;
            }
        }
    }
}
