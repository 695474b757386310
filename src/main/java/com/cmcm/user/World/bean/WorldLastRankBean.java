/*
 * Parses the previous round's ranking: a countdown, a link, and a list of ranked videos, each with
 * its own list of top contributors. Entries that are not JSON objects are skipped at both levels,
 * and absent arrays become empty lists. So after parse, rankList and every qualityRankList are
 * non-null.
 */
package com.cmcm.user.World.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorldLastRankBean {
    public long countdown;
    public List<RankListBean> rankList;
    public String link;

    public static WorldLastRankBean parse(JSONObject object) {
        if (object == null){
            return null;
        }

        WorldLastRankBean worldLastRankBean = new WorldLastRankBean();
        // optLong gives 0 when countdown is missing.
        worldLastRankBean.countdown = object.optLong("countdown");
        worldLastRankBean.link = object.optString("link");
        JSONArray array = object.optJSONArray("rank_list");
        List<RankListBean> list = new ArrayList<>();
        if (array != null && array.length() > 0){
            for (int i = 0 ;i < array.length(); i++){
                JSONObject rankJson = array.optJSONObject(i);
                // Non-object entries are dropped. For example, an array of three with one null
                // yields two RankListBeans.
                if (rankJson != null){
                    RankListBean rankListBean = new RankListBean();
                    rankListBean.vid=rankJson.optString("vid");
                    rankListBean.uid=rankJson.optString("uid");
                    rankListBean.diamondNum=rankJson.optString("diamond_num");
                    rankListBean.face=rankJson.optString("face");
                    rankListBean.nickname=rankJson.optString("nickname");
                    rankListBean.crownImage=rankJson.optString("crown_image");
                    JSONArray jsonArray = rankJson.optJSONArray("quality_rank_list");
                    // A new list is made for each rank entry, so no two entries share contributor
                    // lists.
                    List<QualityRankListBean> qualityRankListBeans = new ArrayList<>();
                    if (jsonArray != null && jsonArray.length() > 0){
                        for (int j = 0 ; j < jsonArray.length(); j++){
                            JSONObject qualityJson = jsonArray.optJSONObject(j);
                            if (qualityJson != null){
                                QualityRankListBean qualityRankListBean = new QualityRankListBean();
                                qualityRankListBean.uid = qualityJson.optString("uid");
                                qualityRankListBean.nickname = qualityJson.optString("nickname");
                                qualityRankListBean.face = qualityJson.optString("face");
                                qualityRankListBean.rank = qualityJson.optString("rank");
                                qualityRankListBean.level = qualityJson.optString("level");
                                qualityRankListBean.anchorLevel = qualityJson.optString("anchor_level");
                                qualityRankListBean.diamondNum = qualityJson.optString("diamond_num");
                                qualityRankListBean.crownImage = qualityJson.optString("crown_image");
                                qualityRankListBeans.add(qualityRankListBean);
                            }
                        }
                    }
                    rankListBean.qualityRankList = qualityRankListBeans;
                    list.add(rankListBean);
                }
            }
        }
        worldLastRankBean.rankList = list;
        return worldLastRankBean;
    }
}
