package com.cmcm.homepage.bo;

/**
 * One gift of the first-recharge offer: its icon, how many, and for how long (time).
 */
public class FirstRechargeGiftBo {
    public String icon;
    public int count;
    public long time;
}
