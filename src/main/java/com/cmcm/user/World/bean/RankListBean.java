/*
 * Carries one entry of the last-round rank list, as filled by WorldLastRankBean.parse. Every
 * value, diamondNum included, is kept as a string.
 */
package com.cmcm.user.World.bean;

import java.util.List;

public class RankListBean {
    public String vid;
    public String uid;
    public String diamondNum;
    public String face;
    public String nickname;
    public String crownImage;
    public List<QualityRankListBean> qualityRankList ;
}
