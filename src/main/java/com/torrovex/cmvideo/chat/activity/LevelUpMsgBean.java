package com.torrovex.cmvideo.chat.activity;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A level-up, parsed from the extra JSON of a system letter (type 3) or made by the room for a
 * free gift (type 1, count 1). The level-up dialogs read the level, the gold given, the percent of
 * users passed, the rights of this level and of the next one, and the bag reward. Its readers name
 * some values twice: level/upCount, userId/uid, title/nickname, icon/avatar, newUser/grade/
 * levelBadge, nextRights/upcomingRights, iconUrl/imageUrl; parse fills both names of each.
 */
public class LevelUpMsgBean {
    public int type;
    public int count;
    public int level;
    public int upCount;
    public int percent;
    public int gold;
    public int show = 1;

    public String userId;
    public String uid;
    public int sessionType;
    public int accountType;
    public String title;
    public String nickname;
    public String icon;
    public String avatar;
    public String desc;

    public int newUser;
    public int grade;
    public int levelBadge;

    public ArrayList<LevelRightBean> currentRights;
    public ArrayList<LevelRightBean> nextRights;
    public ArrayList<LevelRightBean> upcomingRights;
    public int nextRightsLevel;
    public ArrayList<LevelItemBean> items;

    public String rewardType;
    public String giftId;

    public static class LevelRightBean {
        public String name;
        public String iconUrl;
        public String imageUrl;
        public int type;
        public int effect;

        static LevelRightBean parse(JSONObject obj) {
            LevelRightBean bean = new LevelRightBean();
            bean.name = obj.optString("name");
            bean.iconUrl = obj.optString("icon");
            bean.imageUrl = bean.iconUrl;
            bean.type = obj.optInt("type");
            bean.effect = obj.optInt("effect");
            return bean;
        }
    }

    public static class LevelItemBean {
        public String text;
    }

    /** Null when the extra is empty or not JSON. */
    public static LevelUpMsgBean parse(String extra) {
        if (TextUtils.isEmpty(extra)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(extra);
            LevelUpMsgBean bean = new LevelUpMsgBean();
            bean.type = obj.optInt("type");
            bean.count = obj.optInt("count");
            bean.level = obj.optInt("level");
            bean.upCount = bean.level;
            bean.percent = obj.optInt("percent");
            bean.gold = obj.optInt("gold");
            bean.show = obj.optInt("show", 1);
            bean.userId = obj.optString("uid");
            bean.uid = bean.userId;
            bean.sessionType = obj.optInt("session_type");
            bean.accountType = obj.optInt("account_type");
            bean.title = obj.optString("title");
            bean.nickname = bean.title;
            bean.icon = obj.optString("icon");
            bean.avatar = bean.icon;
            bean.desc = obj.optString("desc");
            bean.newUser = obj.optInt("new_user");
            bean.grade = bean.newUser;
            bean.levelBadge = bean.newUser;
            bean.currentRights = parseRights(obj.optJSONArray("rights"));
            bean.nextRights = parseRights(obj.optJSONArray("next_rights"));
            bean.upcomingRights = bean.nextRights;
            bean.nextRightsLevel = obj.optInt("next_rights_level");
            JSONArray items = obj.optJSONArray("items");
            if (items != null) {
                bean.items = new ArrayList<>();
                for (int i = 0; i < items.length(); i++) {
                    LevelItemBean item = new LevelItemBean();
                    item.text = items.optString(i);
                    bean.items.add(item);
                }
            }
            bean.rewardType = obj.optString("reward_type");
            bean.giftId = obj.optString("gift_id");
            return bean;
        } catch (Exception e) {
            return null;
        }
    }

    private static ArrayList<LevelRightBean> parseRights(JSONArray array) {
        if (array == null) {
            return null;
        }
        ArrayList<LevelRightBean> rights = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj != null) {
                rights.add(LevelRightBean.parse(obj));
            }
        }
        return rights;
    }

    public boolean isValid() {
        return level > 0;
    }

    /** Whether the dialogs show this level-up; a message may carry it hidden (show 0). */
    public boolean shouldShow() {
        return show == 1;
    }

    public boolean isActive() {
        return shouldShow();
    }

    public boolean isLevelUp() {
        return shouldShow();
    }
}
