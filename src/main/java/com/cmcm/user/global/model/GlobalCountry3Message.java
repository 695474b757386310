/*
 * Requests one page of the global country list from "/live/countries", sending the direction and
 * request id as GET parameters. A reply that passes GlobalMessage's status check is turned into a
 * Result here. Each object in data.country_list becomes a GlobalCountry3BO that holds its
 * CountryBo and its lives.
 */
package com.cmcm.user.global.model;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.user.global.presenter.bo.CountryBo;
import com.cmcm.user.global.presenter.bo.GlobalCountry3BO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A page of the global country list, each country with its lives; the result is a Result.
 */
public class GlobalCountry3Message extends GlobalMessage {

    public static class Result {
        public List<GlobalCountry3BO> countries = new ArrayList<GlobalCountry3BO>();
        /** 1 when another page follows. */
        public int nextPage;
    }

    public GlobalCountry3Message(int direction, AsyncActionCallback callback, int requestId) {
        super("/live/countries", callback, "direction", String.valueOf(direction), "request_id",
                String.valueOf(requestId));
    }

    @Override
    Object parse(JSONObject json) {
        Result result = new Result();
        JSONObject data = json.optJSONObject("data");
        // A status-200 reply with no data object still counts as success: the caller gets an empty
        // Result with nextPage 0.
        if (data == null) {
            return result;
        }
        result.nextPage = data.optInt("next_page");
        JSONArray list = data.optJSONArray("country_list");
        // The null check sits in the loop condition, so a missing country_list ends the loop at
        // once and leaves countries empty; null entries are skipped.
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item == null) {
                continue;
            }
            GlobalCountry3BO country = new GlobalCountry3BO();
            country.countryInfo = CountryBo.fromJson(item);
            JSONArray videos = item.optJSONArray("video_info");
            for (int j = 0; videos != null && j < videos.length(); j++) {
                // A live that fromJson returns null for is left out, so a country can hold fewer
                // lives than video_info lists, or none.
                VideoDataInfo video = VideoDataInfo.fromJson(videos.optJSONObject(j));
                if (video != null) {
                    country.videos.add(video);
                }
            }
            result.countries.add(country);
        }
        return result;
    }
}
