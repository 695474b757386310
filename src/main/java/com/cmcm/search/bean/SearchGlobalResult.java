package com.cmcm.search.bean;

import com.cmcm.user.global.presenter.bo.CountryBo;

import java.util.ArrayList;

/**
 * The countries section of the search page.
 */
public class SearchGlobalResult {
    public final ArrayList<CountryBo> countryList = new ArrayList<>();
}
