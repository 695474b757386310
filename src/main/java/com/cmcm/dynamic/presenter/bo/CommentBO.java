package com.cmcm.dynamic.presenter.bo;

/**
 * One comment of a post: its author, its text, the comment or user it answers, and its like and
 * sending state.
 */
public class CommentBO {

    /** How a comment names another: AT_SOMEONE answers a user, AT_CONTENT quotes a comment. */
    public static class CommentType {
        public static final int NORMAL = 0;
        public static final int AT_SOMEONE = 1;
        public static final int AT_CONTENT = 2;
    }

    public int type = CommentType.NORMAL;
    public String id;
    public String commentId;
    public String replyId;
    public String content;
    public long createTime;
    public long publishTime;

    // the author
    public String uid;
    public String nickname;
    public String avatar;
    public String avatarUrl;
    public String gender;
    public int level;
    public int verifiedType;
    public String senderName;
    public int senderBadge;

    // the one answered
    public String atUid;
    public String atNickname;
    public int atLevel;
    public String replyUid;
    public String receiverName;

    public long likeCount;
    public boolean liked;
    public boolean hidden;
    public boolean deleted;
    public boolean sending;
    public boolean sent;
    public boolean resendRequested;
}
