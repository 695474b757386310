package com.torrovex.cmvideo.chat.official.live.bo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The channels of an official live: each with its id, name and the host on it now, the channel
 * that plays now (currentPosition, also read as currentIndex) and whether the viewer follows the
 * official account (followState, also read as followStatus; 1 is followed).
 */
public class OfficialChannelListInfo {
    public final ArrayList<ChannelBean> channels = new ArrayList<>();
    public int currentPosition;
    /** The channel playing now, the one a follow applies to. */
    public String channelId = "";
    public int currentIndex;
    public int followState;
    public int followStatus;

    /** One channel and the host live on it. */
    public static class ChannelBean {
        public String channelId = "";
        public String name = "";
        public String vid = "";
        public String hostUid = "";
        public String hostName = "";
        public String hostFace = "";

        public static ChannelBean fromJson(JSONObject o) {
            ChannelBean bean = new ChannelBean();
            bean.channelId = o.optString("channel_id");
            bean.name = o.optString("name");
            bean.vid = o.optString("vid");
            bean.hostUid = o.optString("uid");
            bean.hostName = o.optString("nickname");
            bean.hostFace = o.optString("face");
            return bean;
        }
    }

    /** From the list's JSON: "list" of channels, "current" (the channel id playing now), "follow". */
    public static OfficialChannelListInfo fromJson(JSONObject o) {
        OfficialChannelListInfo info = new OfficialChannelListInfo();
        JSONArray list = o.optJSONArray("list");
        String current = o.optString("current");
        info.channelId = current;
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item != null) {
                ChannelBean bean = ChannelBean.fromJson(item);
                if (bean.channelId.equals(current)) {
                    info.currentPosition = info.channels.size();
                }
                info.channels.add(bean);
            }
        }
        info.currentIndex = info.currentPosition;
        info.followState = o.optInt("follow");
        info.followStatus = info.followState;
        return info;
    }
}
