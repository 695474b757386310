package com.cmcm.user.admin.bean;

/**
 * Plain holder with public fields, one admin of the admin list (AdminListAdapter); nothing here fills it.
 */
public class AdminInfo {
    public String avatarUrl;
    public int level;
    public long joinTime;
    public String userId;
    public String userName;
    /** "0" female, "1" male. */
    public String gender;
    public int verifyType;
}
