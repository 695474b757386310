package com.torrovex.tasksystem.banner;

import android.text.TextUtils;

import com.cmcm.cmlive.activity.VideoDataInfo;

import org.json.JSONObject;

/**
 * One banner or operation slot: its picture, where a tap goes (url, or the video id in title with
 * the programme id in extra for a video slot) and its place (order).
 */
public class BannerItemData {
    public String id;
    public String img;
    public String url;
    public String title;
    public String extra;
    public String order;
    public String type;
    public int bannertype;
    public String videoId;
    public String userId;
    public String officialLiveTitle;
    public String officialLiveBorder;
    public boolean clicked;

    public static BannerItemData parse(JSONObject jo) {
        BannerItemData item = new BannerItemData();
        item.id = jo.optString("id");
        item.img = jo.optString("img");
        item.url = jo.optString("url");
        item.title = jo.optString("title");
        item.extra = jo.optString("extra");
        item.order = jo.optString("order");
        item.type = jo.optString("type");
        item.bannertype = jo.optInt("bannertype");
        item.videoId = jo.optString("vid");
        item.userId = jo.optString("uid");
        item.officialLiveTitle = jo.optString("official_live_title");
        item.officialLiveBorder = jo.optString("official_live_border");
        return item;
    }

    /** The video a video slot stands for, or null when the slot names none. */
    public static VideoDataInfo castToVideoDataInfo(BannerItemData item) {
        if (item == null) {
            return null;
        }
        String vid = !TextUtils.isEmpty(item.videoId) ? item.videoId : item.title;
        if (TextUtils.isEmpty(vid)) {
            return null;
        }
        VideoDataInfo info = new VideoDataInfo("");
        info.accessInfo.access_vid(vid, 2);
        int programmeId = 0;
        try {
            programmeId = Integer.parseInt(item.extra);
        } catch (NumberFormatException e) {
            // not a programme slot
        }
        info.accessInfo.access_programme_id(programmeId, 2);
        info.syncFields();
        return info;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BannerItemData)) {
            return false;
        }
        BannerItemData other = (BannerItemData) o;
        return TextUtils.equals(id, other.id) && TextUtils.equals(img, other.img) && TextUtils.equals(url, other.url);
    }

    @Override
    public int hashCode() {
        return (id + "|" + img + "|" + url).hashCode();
    }
}
