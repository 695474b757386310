package com.cmcm.user.footprint.presenter.bo;

/**
 * A broadcaster the user visited: who (uid, name, logo, level, isVerified 1), whether they are
 * live (isLive 1), what the visit was (activeType) and when (time).
 */
public class StarFootprintBO {
    public String uid;
    public String name;
    public String logo;
    public int activeType;
    public int level;
    public int isLive;
    public int isVerified;
    public long time;
}
