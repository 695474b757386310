package com.cmcm.user.personal.bo;

/**
 * One visitor of the user's profile: who (uid, name, logo, sex, level, verifiedType), when
 * (visitTime), and whether the user follows them (followState 1).
 */
public class FootprintsBo {
    public String uid;
    public String name;
    public String logo;
    public String sex;
    public long level;
    public int verifiedType;
    public int followState;
    public long visitTime;
}
