package com.cmcm.user.World.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One period of the world leaderboard (rankType 1 total, 2 month, 3 week, 4 day) with its ranks
 * (the senders, receivers and rechargers of the period).
 */
public class WorldLeaderBean {
    public int rankType;
    public List<WorldRankDetailBean> ranks = new ArrayList<WorldRankDetailBean>();

    /** Parses each period's rank_type and its "ranks"; a null array gives an empty list. */
    public static List<WorldLeaderBean> parse(JSONArray array) {
        List<WorldLeaderBean> list = new ArrayList<WorldLeaderBean>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            WorldLeaderBean bean = new WorldLeaderBean();
            bean.rankType = item.optInt("rank_type");
            JSONArray ranks = item.optJSONArray("ranks");
            for (int j = 0; ranks != null && j < ranks.length(); j++) {
                WorldRankDetailBean rank = WorldRankDetailBean.parse(ranks.optJSONObject(j));
                if (rank != null) {
                    bean.ranks.add(rank);
                }
            }
            list.add(bean);
        }
        return list;
    }
}
