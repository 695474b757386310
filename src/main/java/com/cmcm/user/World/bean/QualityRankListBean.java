package com.cmcm.user.World.bean;

/** One user of a rank's quality list: who, their rank, levels and diamonds. */
public class QualityRankListBean {
    public String uid;
    public String nickname;
    public String face;
    public String rank;
    public String level;
    public String anchorLevel;
    public String diamondNum;
    public String crownImage;
}
