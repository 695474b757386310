package com.cmcm.homepage.followguide;

import org.json.JSONObject;

/**
 * An operation shown among the followed users at the head of the follow feed: its title, picture,
 * kind and the link it opens.
 */
public class FollowOperateBo {
    public int type;
    public String title;
    public String imageUrl;
    public String link;

    /** The operation of a "business" entry, or null without one. */
    public static FollowOperateBo parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        FollowOperateBo bo = new FollowOperateBo();
        bo.type = json.optInt("type");
        bo.title = json.optString("title");
        bo.imageUrl = json.optString("image_url");
        bo.link = json.optString("link");
        return bo;
    }
}
