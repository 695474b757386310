package com.cmcm.dynamic.presenter.bo;

import org.json.JSONObject;

/**
 * A notice that a gift was sent on one of the user's short videos: who sent it, to whom, and the
 * gift with whether it was thanked (thankState 1).
 */
public class NoticeGiftBo {

    public static class GiftInfo {
        public String giftId;
        public String giftName;
        public String giftIcon;
        public int giftCount;
        public String videoId;
        public String secVuid;
        public long time;
        public int thankState;
    }

    public UserBO sender = new UserBO();
    public UserBO receiver = new UserBO();
    public GiftInfo giftInfo = new GiftInfo();

    /** One entry of the gift notice list: "sender" and "receiver" users, the gift under "gift". */
    public static NoticeGiftBo fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        NoticeGiftBo bo = new NoticeGiftBo();
        bo.sender = parseUser(json.optJSONObject("sender"));
        bo.receiver = parseUser(json.optJSONObject("receiver"));
        JSONObject gift = json.optJSONObject("gift");
        if (gift == null) {
            gift = new JSONObject();
        }
        bo.giftInfo.giftId = gift.optString("gift_id");
        bo.giftInfo.giftName = gift.optString("gift_name");
        bo.giftInfo.giftIcon = gift.optString("gift_icon");
        bo.giftInfo.giftCount = gift.optInt("gift_num");
        bo.giftInfo.videoId = gift.optString("vid");
        bo.giftInfo.secVuid = gift.optString("sec_vuid");
        bo.giftInfo.time = gift.optLong("time");
        bo.giftInfo.thankState = gift.optInt("thank_state");
        return bo;
    }

    private static UserBO parseUser(JSONObject json) {
        UserBO user = new UserBO();
        if (json != null) {
            user.uid = json.optString("uid");
            user.nickname = json.optString("nickname");
            user.face = json.optString("face");
            user.sex = json.optString("sex");
            user.isVerified = json.optString("is_verified");
        }
        return user;
    }
}
