package com.cmcm.user.World.bean;

/**
 * One country of the world page's country list: its code and name (countryCode and countryName
 * hold the same), its continent (interName, interId), whether it is a hot pick (isHot and hotFlag,
 * 1 for hot) and its number of lives.
 */
public class CountryBean {
    public String code = "";
    public String name = "";
    public String countryCode = "";
    public String countryName = "";
    public String interName = "";
    public int interId;
    public int isHot;
    public int hotFlag;
    public int count;
}
