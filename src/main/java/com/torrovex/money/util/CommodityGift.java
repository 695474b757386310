package com.torrovex.money.util;

/**
 * A gift that comes with a commodity: its id, name, picture, count (account), gold value and status,
 * as Commodity reads them from the commodity's gift list.
 */
public class CommodityGift {
    public int account;
    public String id;
    public String name;
    public String img;
    public int status;
    public int gold;
}
