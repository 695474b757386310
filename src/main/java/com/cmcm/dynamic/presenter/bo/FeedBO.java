package com.cmcm.dynamic.presenter.bo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cmcm.cmlive.activity.VideoDataInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One post of the feeds: a short video, a replay, or an Instagram picture or video, with its
 * author, counts, comments and likes. The lists parse it under the field names of their replies.
 */
public class FeedBO implements Parcelable {

    /**
     * What a post is; COMMENT is the kind a like on a comment names. typeCode is the kind's code
     * in the reports (as the comment page reports a post's kind).
     */
    public enum FeedType {
        SHORT_VIDEO("4"), REPLAY("3"), INS_IMAGE("1"), INS_VIDEO("2"), COMMENT("0");

        public final String typeCode;

        FeedType(String typeCode) {
            this.typeCode = typeCode;
        }
    }

    /** A name the user follows with a tag: its uid and name. */
    public static class FollowNameTag {
        public String uid;
        public String name;

        public FollowNameTag(String uid, String name) {
            this.uid = uid;
            this.name = name;
        }
    }

    public FeedType type;
    public FeedType feedType;
    public String feedId;
    public String vid;
    public String videoId;
    public String shortVideoId;
    public String resourceId;
    public String cardId;
    public String rid;
    public String mediaType;
    public String title;
    public String description;
    public String feature;
    public String status;
    public String cParam;
    public String dParam;
    public String wornBadge;
    public String extraParam;
    public String tagText;
    public String followText;

    // the author
    public String uid;
    public String userId;
    public String authorUid;
    public String nickname;
    public String nickName;
    public String userName;
    public String anchorName;
    public String face;
    public String avatarUrl;
    public String publisherImgUrl;
    public String verifiedIcon;
    public String gender;
    public int sex;
    public int isVerified;
    /** The picture of the author's verified mark. */
    public String verifiedType;
    public String verifyType;
    public int level;
    public int badgeType;

    // the media
    public String imageUrl;
    public String coverUrl;
    public String videoCover;
    public String videoUrl;
    public String originalUrl;
    public String videoAnimation;
    public String localVideoPath;
    public String link;
    public int linkType;
    public List<String> imagePaths = new ArrayList<>();
    public List<String> tagList;
    public int width;
    public int height;
    public int videoWidth;
    public int videoHeight;
    public long duration;
    public String roomId;
    public int roomState;
    public int viewers;

    // counts and state
    public long createTime;
    public long publishTime;
    public long likeNum;
    public int likeCount;
    public int commentNum;
    public int commentCount;
    public int reviewCount;
    public int reviewNum;
    public int replayCount;
    public boolean liked;
    public boolean isLiked;
    public boolean isAddComment;
    public List<CommentBO> comments = new ArrayList<>();
    public List<LikeBO> likes = new ArrayList<>();
    public List<LikeBO> likeList = likes;
    public List<LikeBO> userLikes = likes;
    public List<FollowNameTag> followNameTags = new ArrayList<>();

    public Object extra;
    public Object feedExtra;
    public Object playExtra;

    public FeedBO() {
    }

    /** Rebuilds a post that a screen was handed in its arguments. */
    protected FeedBO(Parcel in) {
        int kind = in.readInt();
        type = kind < 0 ? null : FeedType.values()[kind];
        int feedKind = in.readInt();
        feedType = feedKind < 0 ? null : FeedType.values()[feedKind];
        feedId = in.readString();
        vid = in.readString();
        videoId = in.readString();
        mediaType = in.readString();
        title = in.readString();
        description = in.readString();
        uid = in.readString();
        userId = in.readString();
        authorUid = in.readString();
        nickname = in.readString();
        avatarUrl = in.readString();
        face = in.readString();
        gender = in.readString();
        verifiedType = in.readString();
        level = in.readInt();
        imageUrl = in.readString();
        coverUrl = in.readString();
        videoCover = in.readString();
        videoUrl = in.readString();
        width = in.readInt();
        height = in.readInt();
        createTime = in.readLong();
        publishTime = in.readLong();
        likeCount = in.readInt();
        commentCount = in.readInt();
        liked = in.readInt() == 1;
        isLiked = liked;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type == null ? -1 : type.ordinal());
        dest.writeInt(feedType == null ? -1 : feedType.ordinal());
        dest.writeString(feedId);
        dest.writeString(vid);
        dest.writeString(videoId);
        dest.writeString(mediaType);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(uid);
        dest.writeString(userId);
        dest.writeString(authorUid);
        dest.writeString(nickname);
        dest.writeString(avatarUrl);
        dest.writeString(face);
        dest.writeString(gender);
        dest.writeString(verifiedType);
        dest.writeInt(level);
        dest.writeString(imageUrl);
        dest.writeString(coverUrl);
        dest.writeString(videoCover);
        dest.writeString(videoUrl);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(createTime);
        dest.writeLong(publishTime);
        dest.writeInt(likeCount);
        dest.writeInt(commentCount);
        dest.writeInt(liked || isLiked ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FeedBO> CREATOR = new Creator<FeedBO>() {
        @Override
        public FeedBO createFromParcel(Parcel in) {
            return new FeedBO(in);
        }

        @Override
        public FeedBO[] newArray(int size) {
            return new FeedBO[size];
        }
    };

    /** The cover of the post's video: its video cover, else its picture. */
    public String getVideoCoverUrl() {
        if (!TextUtils.isEmpty(videoCover)) {
            return videoCover;
        }
        return !TextUtils.isEmpty(coverUrl) ? coverUrl : imageUrl;
    }

    /** Whether the post is featured: its reply marks it with a feature. */
    public boolean isFeatured() {
        return !TextUtils.isEmpty(feature) && !"0".equals(feature);
    }

    /** A post that is still a file on this device, not yet published. */
    public boolean isLocal() {
        return !TextUtils.isEmpty(localVideoPath) && TextUtils.isEmpty(vid);
    }

    /** Only a published post, with its id, can be reported. */
    public boolean isReportable() {
        return !isLocal() && !TextUtils.isEmpty(vid);
    }

    public static VideoDataInfo fillVideoInfo(VideoDataInfo info, FeedBO feed) {
        return toVideoDataInfo(info, feed);
    }

    /** The post as the player's video: the given one (or a new one) filled from the post. */
    public static VideoDataInfo toVideoDataInfo(VideoDataInfo info, FeedBO feed) {
        if (info == null) {
            info = new VideoDataInfo("");
        }
        if (feed == null) {
            return info;
        }
        // set as the video's properties, which syncFields (run again as the player is opened)
        // copies into vid, videoId and the other fields that the player's list looks up
        info.props.access_vid(feed.vid, VideoDataInfo.MODE_SET);
        info.props.access_userid(!TextUtils.isEmpty(feed.uid) ? feed.uid : feed.userId, VideoDataInfo.MODE_SET);
        info.props.access_uname(!TextUtils.isEmpty(feed.nickname) ? feed.nickname : feed.userName, VideoDataInfo.MODE_SET);
        info.props.access_uface(feed.avatarUrl != null ? feed.avatarUrl : feed.face, VideoDataInfo.MODE_SET);
        info.props.access_videocapture(feed.getVideoCoverUrl(), VideoDataInfo.MODE_SET);
        info.props.access_videosource(feed.videoUrl, VideoDataInfo.MODE_SET);
        info.props.access_title(feed.title, VideoDataInfo.MODE_SET);
        info.syncFields();
        info.videoDesc = feed.description;
        info.feedExtra = feed.feedExtra;
        info.playExtra = feed.playExtra;
        // the short-video room loads the post by its id; a replay post plays as a replay
        info.feedId = feed.feedId;
        info.isShortVideo = feed.feedType == FeedType.SHORT_VIDEO || feed.feedType == FeedType.INS_VIDEO;
        return info;
    }
}
