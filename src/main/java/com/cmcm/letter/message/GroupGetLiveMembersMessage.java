/*
 * Asks /group/liveMembers for one page of a feed and parses the answer into a Result. putParams
 * sends feed, page and pagesize. resultOf then walks the data's banners and videos arrays,
 * skipping entries that are not JSON objects.
 */
package com.cmcm.letter.message;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.cmlive.activity.VideoDataInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A page of the lives of the families' members (a feed's page of pageSize): the result holds the
 * banners shown above them and the lives.
 */
public class GroupGetLiveMembersMessage extends GroupBaseMessage {

    /**
     * Both fields start as "", and optString gives "" for a missing key, so neither field is null
     * after parsing.
     */
    public static class BannerInfo {
        public String imageUrl = "";
        public String actionUrl = "";
    }

    /**
     * Both lists start empty, so a missing data object or array yields empty lists rather than
     * null.
     */
    public static class Result {
        public List<BannerInfo> banners = new ArrayList<>();
        public List<VideoDataInfo> videos = new ArrayList<>();
    }

    private final String feedId;
    private final int page;
    private final int pageSize;

    public GroupGetLiveMembersMessage(String feedId, int page, int pageSize, AsyncActionCallback callback) {
        this.feedId = feedId;
        this.page = page;
        this.pageSize = pageSize;
        setCallback(callback);
        build();
    }

    @Override
    protected String path() {
        return "/group/liveMembers";
    }

    @Override
    protected void putParams(HashMap<String, String> params) {
        params.put("feed", text(feedId));
        // Page and page size go as decimal text, e.g. page 2 of size 20 sends "2" and "20".
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));
    }

    @Override
    protected Object resultOf(JSONObject data, String raw) {
        Result result = new Result();
        // With no data object, the empty Result is returned rather than the raw text that the base
        // class would give.
        if (data == null) {
            return result;
        }
        JSONArray banners = data.optJSONArray("banners");
        if (banners != null) {
            for (int i = 0; i < banners.length(); i++) {
                JSONObject item = banners.optJSONObject(i);
                if (item != null) {
                    BannerInfo banner = new BannerInfo();
                    banner.imageUrl = item.optString("image");
                    banner.actionUrl = item.optString("url");
                    result.banners.add(banner);
                }
            }
        }
        JSONArray videos = data.optJSONArray("videos");
        if (videos != null) {
            for (int i = 0; i < videos.length(); i++) {
                JSONObject item = videos.optJSONObject(i);
                if (item != null) {
                    VideoDataInfo video = VideoDataInfo.parse(item);
                    // An entry that VideoDataInfo.parse turns into null is left out, so videos can
                    // hold fewer items than the array.
                    if (video != null) {
                        result.videos.add(video);
                    }
                }
            }
        }
        return result;
    }
}
