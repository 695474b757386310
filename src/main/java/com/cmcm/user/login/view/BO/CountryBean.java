package com.cmcm.user.login.view.BO;

/**
 * One country of the phone login's country list: its name, dialling code and ISO code, the key
 * the list is sorted by, and whether it is the picked one.
 */
public class CountryBean {
    public String name = "";
    public String code = "";
    public String areaCode = "";
    public String sortKey = "";
    public boolean selected;
}
