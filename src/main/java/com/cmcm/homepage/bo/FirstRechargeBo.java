package com.cmcm.homepage.bo;

import java.util.List;

/**
 * The first-recharge offer: its price, the gold it gives, the gifts that come with it and the
 * three lines of tips the dialog shows.
 */
public class FirstRechargeBo {
    public String price;
    public int firstTotalGold;
    public List<FirstRechargeGiftBo> presentList;
    public String tip1;
    public String tip2;
    public String tip3;
}
