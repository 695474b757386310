package com.cmcm.user.global.model;

import com.cm.common.common.AsyncActionCallback;

import org.json.JSONObject;

/**
 * A page of a country's lives of one gender; the result is the whole reply, its videos in
 * data.video_info and next_page 1 when more follow.
 */
public class GlobalVideoMessage extends GlobalMessage {

    public GlobalVideoMessage(boolean isRefresh, int page, int pageSize, String countryCode, String gender,
            AsyncActionCallback callback, int feedFrom) {
        super("/live/countrylist", callback, "countryCode", countryCode, "gender", gender, "page_index",
                String.valueOf(page), "page_size", String.valueOf(pageSize), "refresh", isRefresh ? "1" : "0",
                "feed_from", String.valueOf(feedFrom));
    }

    @Override
    Object parse(JSONObject json) {
        return json;
    }
}
