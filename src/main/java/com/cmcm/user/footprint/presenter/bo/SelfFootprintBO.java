package com.cmcm.user.footprint.presenter.bo;

/**
 * A user who visited the user's profile: who (uid, name, logo, sex, level), how the two relate
 * (relation) and when (time).
 */
public class SelfFootprintBO {
    public String uid;
    public String name;
    public String logo;
    public int sex;
    public int level;
    public int relation;
    public long time;
}
