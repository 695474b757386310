/*
 * Turns one JSON entry of a feed reply into a short-video FeedBO. parseFeed picks the author and
 * video objects, falling back to the entry itself for either one, and rejects an entry without a
 * vid. It then fills the post's fields, writing each parsed value into every field name that
 * carries it. parseFeedBO makes the same call.
 */
package com.cmcm.dynamic.model;

import android.text.TextUtils;

import com.cmcm.dynamic.presenter.bo.FeedBO;

import org.json.JSONObject;

/**
 * Parses the short-video entries of the feed replies. An entry holds its author under "user" and
 * its video under "video"; an entry without them holds both at its top level.
 */
public class MessageUtil {

    /** The entry as a short-video post, or null when it names no video. */
    public static FeedBO parseFeed(JSONObject item) {
        if (item == null) {
            return null;
        }
        // Each fallback is separate, so an entry can nest one object and keep the other at its top
        // level.
        JSONObject user = item.optJSONObject("user");
        if (user == null) {
            user = item;
        }
        JSONObject video = item.optJSONObject("video");
        if (video == null) {
            video = item;
        }
        String vid = video.optString("vid");
        // vid is the one required field. An entry without it yields null, which the feed list
        // parser skips.
        if (TextUtils.isEmpty(vid)) {
            return null;
        }
        FeedBO feed = new FeedBO();
        feed.uid = user.optString("uid");
        feed.userId = feed.uid;
        feed.authorUid = feed.uid;
        feed.nickname = user.optString("nickname");
        feed.nickName = feed.nickname;
        feed.userName = feed.nickname;
        feed.anchorName = feed.nickname;
        feed.face = user.optString("face");
        feed.avatarUrl = feed.face;
        // sex is parsed as a number and also kept as text; for example, 1 gives gender "1".
        feed.sex = user.optInt("sex");
        feed.gender = String.valueOf(feed.sex);
        feed.isVerified = user.optInt("is_verified");
        feed.level = user.optInt("level");

        feed.vid = vid;
        feed.videoId = vid;
        feed.shortVideoId = vid;
        feed.feedId = video.optString("feed_id");
        feed.title = video.optString("title");
        feed.description = feed.title;
        feed.tagText = feed.title;
        feed.type = FeedBO.FeedType.SHORT_VIDEO;
        feed.feedType = FeedBO.FeedType.SHORT_VIDEO;
        feed.mediaType = "video";
        feed.imageUrl = video.optString("image_url");
        feed.videoCover = feed.imageUrl;
        feed.coverUrl = feed.imageUrl;
        // video_url is preferred. When it is absent, videosource is used, and with neither key the
        // url is empty text.
        feed.videoUrl = video.optString("video_url", video.optString("videosource"));
        feed.videoAnimation = video.optString("videoanimation");
        feed.width = video.optInt("width");
        feed.height = video.optInt("height");
        feed.videoWidth = feed.width;
        feed.videoHeight = feed.height;
        feed.feature = video.optString("feature");
        feed.likeNum = video.optLong("like_num");
        // The like count is narrowed to an int for likeCount, while likeNum keeps the full long.
        feed.likeCount = (int) feed.likeNum;
        feed.commentNum = video.optInt("comment_num");
        feed.commentCount = feed.commentNum;
        feed.reviewCount = feed.commentNum;
        feed.reviewNum = feed.commentNum;
        feed.duration = video.optLong("duration");
        // A missing status defaults to "0".
        feed.status = video.optString("status", "0");
        // Only is_liked 1 means liked; any other value or an absent key reads as false.
        feed.liked = video.optInt("is_liked") == 1;
        feed.isLiked = feed.liked;
        feed.createTime = video.optLong("create_time");
        feed.publishTime = feed.createTime;
        feed.cParam = video.optString("c");
        feed.dParam = video.optString("d");
        feed.rid = video.optString("rid");
        feed.wornBadge = video.optString("worn_badge");
        feed.link = video.optString("link");
        return feed;
    }

    /** The same parse, under the name the user's own video list calls it by. */
    public static FeedBO parseFeedBO(JSONObject item) {
        return parseFeed(item);
    }
}
