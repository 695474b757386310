/*
 * Plain holder that QueryCommoditysMessage fills from the commodity-list reply; commodities starts
 * empty so parsing can append to it.
 */
package com.torrovex.money;

import com.torrovex.money.util.Commodity;

import java.util.ArrayList;
import java.util.List;

public class ProductInfo {

    public long endTime;
    public int alertType;
    public long gold = 0;
    public int isFirstRecharge;
    public int showSpGateway = 0;
    public long firstOrderExpireTime;
    public String homeUrl;
    public List<Commodity> commodities = new ArrayList<Commodity>();

}
