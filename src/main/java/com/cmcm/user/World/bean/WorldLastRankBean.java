package com.cmcm.user.World.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorldLastRankBean {
    public long countdown;
    public List<RankListBean> rankList;
    public String link;

    /**
     * Returns null for a null object; otherwise rankList is never null.
     */
    public static WorldLastRankBean parse(JSONObject object) {
        if (object == null){
            return null;
        }

        WorldLastRankBean worldLastRankBean = new WorldLastRankBean();
        worldLastRankBean.countdown = object.optLong("countdown");
        worldLastRankBean.link = object.optString("link");
        JSONArray array = object.optJSONArray("rank_list");
        List<RankListBean> list = new ArrayList<>();
        if (array != null && array.length() > 0){
            for (int i = 0 ;i < array.length(); i++){
                JSONObject object1 = array.optJSONObject(i);
                // Non-object entries are skipped at both the rank level and the nested quality
                // level.
                if (object1 != null){
                    RankListBean rankListBean = new RankListBean();
                    rankListBean.vid=object1.optString("vid");
                    rankListBean.uid=object1.optString("uid");
                    rankListBean.diamondNum=object1.optString("diamond_num");
                    rankListBean.face=object1.optString("face");
                    rankListBean.nickname=object1.optString("nickname");
                    rankListBean.crownImage=object1.optString("crown_image");
                    JSONArray jsonArray = object1.optJSONArray("quality_rank_list");
                    List<QualityRankListBean> qualityRankListBeans = new ArrayList<>();
                    if (jsonArray != null && jsonArray.length() > 0){
                        for (int j = 0 ; j < jsonArray.length(); j++){
                            JSONObject object2 = jsonArray.optJSONObject(j);
                            if (object2 != null){
                                QualityRankListBean qualityRankListBean = new QualityRankListBean();
                                qualityRankListBean.uid = object2.optString("uid");
                                qualityRankListBean.nickname = object2.optString("nickname");
                                qualityRankListBean.face = object2.optString("face");
                                qualityRankListBean.rank = object2.optString("rank");
                                qualityRankListBean.level = object2.optString("level");
                                qualityRankListBean.anchorLevel = object2.optString("anchor_level");
                                qualityRankListBean.diamondNum = object2.optString("diamond_num");
                                qualityRankListBean.crownImage = object2.optString("crown_image");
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
