package com.torrovex.cmvideo.chat.gift;

import com.cmcm.live.utils.CommonsSDK;

/**
 * Whom a gift goes to: the receiver (uid, name, face), the live or call it is sent in, the owner
 * of that room and the gift type (common, vcall or pk), with the receiver's levels and the room's
 * details that the send report carries. The constructor fills every name its callers use for the
 * same value (uid/userId, liveId/videoId/vcallId, avatarUrl/avatar/faceUrl, nickname/nickName).
 */
public class SendGiftTargetInfo {
    public String uid;
    public String userId;
    public String liveId;
    public String videoId;
    public String vcallId;
    public String avatarUrl;
    public String avatar;
    public String faceUrl;
    public String nickname;
    public String nickName;
    /** The pk id when the gift is sent in a pk game, else "". */
    public String tag;
    public String ownerUid;
    public CommonsSDK.GiftType giftType = CommonsSDK.GiftType.COMMON;

    public int anchorLevel;
    public int verified;
    public int verifyType;
    public String verifyInfo;
    public int userType;
    public long level;

    public int liveType;
    public int liveSource;
    public int roomType;
    public String region;
    public long broadcastCount;
    public int hostLevel;
    public String hostArea;
    public String hostCountry;
    public String hostLabel;
    public String hostLabelIcon;
    public String countryCode;
    public String sessionId;
    public String sourceTag;
    /** 1 when the viewer follows the room's owner. */
    public int followState;
    /** 1 in a multi-beam room. */
    public int beamMode;
    /** 1 when the app is a match product. */
    public int matchFlag;

    public SendGiftTargetInfo() {
    }

    public SendGiftTargetInfo(String uid, String liveId, String avatarUrl, String nickname, String tag,
                              String ownerUid, CommonsSDK.GiftType giftType) {
        this.uid = uid;
        this.userId = uid;
        this.liveId = liveId;
        this.videoId = liveId;
        this.vcallId = liveId;
        this.avatarUrl = avatarUrl;
        this.avatar = avatarUrl;
        this.faceUrl = avatarUrl;
        this.nickname = nickname;
        this.nickName = nickname;
        this.tag = tag;
        this.ownerUid = ownerUid;
        this.giftType = giftType;
    }
}
