/*
 * Holds one continent group: its name, rank and id, plus the countries listed under it, which
 * start as an empty list.
 */
package com.cmcm.user.World.bean;

import java.util.ArrayList;

public class ContinentBean {
    public String interName;
    public int interRank;
    public int interId;
    public ArrayList<CountryBean> countries = new ArrayList<CountryBean>();
}
